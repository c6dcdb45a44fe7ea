/*
 * Carries one SpotifyArtistItem, set once in the constructor; the final field cannot be reassigned
 * afterwards.
 */
package com.evnovio.petralexmusic.ebmodels;

import com.evnovio.ud.api_services.spotifylibrary.models.SpotifyArtistItem;

public class ShowSpotifyArtistDetails {
  public final SpotifyArtistItem artist;

  public ShowSpotifyArtistDetails(SpotifyArtistItem artist) {
    this.artist = artist;
  }
}
