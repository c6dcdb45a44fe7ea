/*
 * Carries one Album, set once in the constructor and never reassigned.
 */
package com.evnovio.petralexmusic.ebmodels;

import com.evnovio.ud.models.Album;

public class ShowAlbumDetails {
  public final Album album;

  public ShowAlbumDetails(Album album) {
    this.album = album;
  }
}
