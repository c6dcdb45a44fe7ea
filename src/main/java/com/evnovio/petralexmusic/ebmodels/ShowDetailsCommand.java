/*
 * Carries one Playlist, set once in the constructor and never reassigned afterwards.
 */
package com.evnovio.petralexmusic.ebmodels;

import com.evnovio.ud.models.Playlist;

public class ShowDetailsCommand {

  public final Playlist playlist;

  public ShowDetailsCommand(Playlist playlist) {
    this.playlist = playlist;
  }
}
