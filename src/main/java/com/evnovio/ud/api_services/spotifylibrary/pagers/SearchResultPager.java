/*
 * Base for pagers driven by a string: getFirstPage stores it with the page size and resets the
 * offset, and getNextPage sends the same string again with the offset one page further on. Paging
 * stops at MAX_LIMIT; for page size 20, the offset reaches 300 after fifteen further pages, and
 * the next call reports an error.
 */
package com.evnovio.ud.api_services.spotifylibrary.pagers;

import kaaes.spotify.webapi.android.SpotifyService;

public abstract class SearchResultPager<T> {
    protected final SpotifyService mSpotifyService;
    private static final int MAX_LIMIT = 300;
    private int mPageSize;
    private int mCurrentOffset;
    private String mSearch;

    public SearchResultPager(SpotifyService spotifyService) {
        this.mSpotifyService = spotifyService;
    }

    public void getFirstPage(String search, int pageSize, CompleteListener<T> listener) {
        this.mSearch = search;
        this.mCurrentOffset = 0;
        this.mPageSize = pageSize;
        getData(search, mCurrentOffset, mPageSize, listener);
    }

    public void getNextPage(CompleteListener<T> listener) {
        if (mCurrentOffset < MAX_LIMIT) {
            mCurrentOffset += mPageSize;
            getData(mSearch, mCurrentOffset, mPageSize, listener);
        } else
            listener.onError(new Exception("Limit for requested music units is exceeded"));
    }

    abstract void getData(String search, int offset, int pageSize, CompleteListener<T> listener);
}
