/*
 * Turns a click on a cloud track into a SimpleDataSource built from the whole list and the clicked
 * position, and posts it on the default EventBus. It does so only when the list is non-null and
 * the app is online.
 */
package com.evnovio.ud.base;

import com.evnovio.ud.OnItemClickListener;
import com.evnovio.ud.models.ITrack;
import com.evnovio.ud.player.SimpleDataSource;
import com.evnovio.ud.utils.ConnectionState;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CloudSongClickListener implements OnItemClickListener<ITrack> {

    @Override
    public void onItemClicked(List<ITrack> data, int pos) {
        if (data == null || !ConnectionState.getInstance().isOnline()) {
            return;
        }
        EventBus.getDefault().post(new SimpleDataSource(data, pos));
    }
}
