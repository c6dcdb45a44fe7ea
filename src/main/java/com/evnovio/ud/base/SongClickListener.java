/*
 * Turns a click in a track list into a SimpleDataSource starting at the clicked index and posts it
 * on the EventBus; a null list posts nothing.
 */
package com.evnovio.ud.base;

import com.evnovio.ud.OnItemClickListener;
import com.evnovio.ud.models.ITrack;
import com.evnovio.ud.player.SimpleDataSource;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SongClickListener implements OnItemClickListener<ITrack> {
    @Override
    public void onItemClicked(List<ITrack> collection, int index) {
        if (collection != null) {
            EventBus.getDefault().post(new SimpleDataSource(collection, index));
        }
    }
}
