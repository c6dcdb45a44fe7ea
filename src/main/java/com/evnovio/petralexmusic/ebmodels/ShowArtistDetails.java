/*
 * Carries one Artist, set once in the constructor and never reassigned.
 */
package com.evnovio.petralexmusic.ebmodels;

import com.evnovio.ud.models.Artist;

public class ShowArtistDetails {
  public final Artist artist;

  public ShowArtistDetails(Artist artist) {
    this.artist = artist;
  }
}
