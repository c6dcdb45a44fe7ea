/*
 * Carries one SpotifyPlaylistItem, set once in the constructor; the final field cannot be
 * reassigned afterwards.
 */
package com.evnovio.petralexmusic.ebmodels;

import com.evnovio.ud.api_services.spotifylibrary.models.SpotifyPlaylistItem;

public class ShowSpotifyPlaylistDetail {
  public final SpotifyPlaylistItem playlist;

  public ShowSpotifyPlaylistDetail(SpotifyPlaylistItem playlist) {
    this.playlist = playlist;
  }
}
