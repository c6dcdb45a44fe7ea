/*
 * Holds a player state snapshot built by two factories: createDummy for the idle state before
 * anything is prepared, and createOnSinglePeriod for one loaded track. copyWithPlaybackState keeps
 * the timeline, position and track selection and replaces only the state. positionUs is the one
 * field that can change on an existing instance. Every instance has a null manifest, isLoading
 * false and empty track groups.
 */
package com.evnovio.ud.api_services.spotifylibrary;

import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.SinglePeriodTimeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectorResult;

/**
 * Snapshot of PlayerSpotify's playback: timeline, state, position, loading and tracks. Copies
 * share the timeline, so a changed timeline means a new track.
 */
public class PlaybackInfo {

    public final Timeline timeline;
    public final Object manifest;
    public final int playbackState;
    /**
     * The only non-final field. A copy takes its value at the moment of copying.
     */
    public long positionUs;
    public final boolean isLoading;
    public final TrackGroupArray trackGroups;
    public final TrackSelectorResult trackSelectorResult;

    /**
     * Private, so each instance comes from a factory or a copy.
     */
    private PlaybackInfo(Timeline timeline, int playbackState, long positionUs,
                         TrackSelectorResult trackSelectorResult) {
        this.timeline = timeline;
        this.manifest = null;
        this.playbackState = playbackState;
        this.positionUs = positionUs;
        this.isLoading = false;
        this.trackGroups = TrackGroupArray.EMPTY;
        this.trackSelectorResult = trackSelectorResult;
    }

    /** Nothing prepared yet: an empty timeline, idle. */
    public static PlaybackInfo createDummy(long startPositionUs, TrackSelectorResult emptyTrackSelectorResult) {
        // Timeline.EMPTY with STATE_IDLE means there is nothing to play yet, while the start
        // position is kept.
        return new PlaybackInfo(Timeline.EMPTY, Player.STATE_IDLE, startPositionUs, emptyTrackSelectorResult);
    }

    /** One seekable track of durationUs, ready at positionUs. */
    public static PlaybackInfo createOnSinglePeriod(long durationUs, long positionUs,
                                                    TrackSelectorResult trackSelectorResult) {
        // The arguments give the duration in microseconds, seekable true, dynamic false, live
        // false, no manifest, and Uri.EMPTY as the media item.
        Timeline timeline = new SinglePeriodTimeline(durationUs, true, false, false, null,
                MediaItem.fromUri(Uri.EMPTY));
        return new PlaybackInfo(timeline, Player.STATE_READY, positionUs, trackSelectorResult);
    }

    public PlaybackInfo copyWithPlaybackState(int playbackState) {
        // positionUs is copied at call time, so later changes to either instance do not reach the
        // other.
        return new PlaybackInfo(timeline, playbackState, positionUs, trackSelectorResult);
    }
}
