/*
 * Supplies pages of SoundCloud track search results to the ASearchPager base class, which picks
 * the query, offset and limit and calls getData. Each page is fetched asynchronously through the
 * Retrofit service, and the list is passed to the listener.
 */
package com.evnovio.ud.api_services.soundcloud.pager;

import androidx.annotation.NonNull;

import com.evnovio.ud.api_services.soundcloud.scwebapi.SoundCloudService;
import com.evnovio.ud.api_services.soundcloud.scwebapi.models.Track;
import com.evnovio.ud.api_services.spotifylibrary.pagers.CompleteListener;
import com.evnovio.ud.base.ASearchPager;
import com.evnovio.ud.utils.Logger;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchTrackPager extends ASearchPager<List<Track>> {
    private final SoundCloudService mCloudService;

    public SearchTrackPager(@NonNull SoundCloudService cloudService) {
        mCloudService = cloudService;
    }

    @Override
    protected void getData(String query, int offset, int limit, @NonNull final CompleteListener<List<Track>> listener) {

        // The service takes limit before offset, the reverse of this method's parameter order.
        Call<List<Track>> request = mCloudService.searchTracks(query, limit, offset);
        request.enqueue(new Callback<List<Track>>() {
            @Override
            public void onResponse(@NonNull Call<List<Track>> call, @NonNull Response<List<Track>> response) {
                List<Track> tracks = response.body();
                // A null body, as Retrofit gives for an unsuccessful response, and a failure both
                // end without calling the listener, so the caller gets no result for that page.
                if (tracks != null) {
                    listener.onComplete(tracks);
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<Track>> call, @NonNull Throwable t) {
                Logger.e("SearchTrackPager::onFailure -> " + t.getMessage());
            }
        });
    }
}
