/*
 * Starts playback of a clicked Spotify track by posting a data source with the whole list and the
 * clicked position on the default EventBus; clicks made while offline are ignored.
 */
package com.evnovio.ud.api_services.spotifylibrary;

import com.evnovio.ud.OnItemClickListener;
import com.evnovio.ud.models.ITrack;
import com.evnovio.ud.player.SpotifyDataSource;
import com.evnovio.ud.utils.ConnectionState;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SpotifySongClickListener implements OnItemClickListener<ITrack> {

    @Override
    public void onItemClicked(List<ITrack> data, int position) {
        if (ConnectionState.getInstance().isOnline()) {
            EventBus.getDefault().post(new SpotifyDataSource(data, position));
        }
    }
}
