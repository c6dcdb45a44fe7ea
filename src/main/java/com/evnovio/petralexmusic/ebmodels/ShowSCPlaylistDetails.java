/*
 * Carries one SoundCloudPlaylist, set once in the constructor; the final field cannot be
 * reassigned afterwards.
 */
package com.evnovio.petralexmusic.ebmodels;

import com.evnovio.ud.api_services.soundcloud.models.SoundCloudPlaylist;

public class ShowSCPlaylistDetails {
  public final SoundCloudPlaylist playlist;

  public ShowSCPlaylistDetails(SoundCloudPlaylist playlist) {
    this.playlist = playlist;
  }
}
