/*
 * Carries one SpotifyAlbum, set once in the constructor; the final field cannot be reassigned
 * afterwards.
 */
package com.evnovio.petralexmusic.ebmodels;

import com.evnovio.ud.api_services.spotifylibrary.models.SpotifyAlbum;

public class ShowSpotifyAlbumDetails {
  public final SpotifyAlbum album;

  public ShowSpotifyAlbumDetails(SpotifyAlbum album) {
    this.album = album;
  }
}
