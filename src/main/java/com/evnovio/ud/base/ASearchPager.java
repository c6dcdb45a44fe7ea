/*
 * Pages through search results by offset, and subclasses perform the actual fetch in getData.
 * getFirstPage must run first, because it stores the query and page size that getNextPage reuses.
 * Requests stop once the offset reaches MAX_LIMIT.
 */
package com.evnovio.ud.base;

import com.evnovio.ud.api_services.spotifylibrary.pagers.CompleteListener;

public abstract class ASearchPager<T> {

    private static final int MAX_LIMIT = 300;

    private int mCurrentOffset;
    private int mPageSize;
    private String mSearch;

    public void getFirstPage(String searchStr, int pageSize, CompleteListener<T> listener){
        mSearch = searchStr;
        mCurrentOffset = 0;
        mPageSize = pageSize;
        getData(searchStr, mCurrentOffset, pageSize, listener);
    }

    public void getNextPage( CompleteListener<T> listener){
        // The check runs before the increment, so with a page size of 40 the offset goes 280 and
        // then 320. The offset can therefore pass MAX_LIMIT by up to one page, and only the next
        // call reports the error.
        if(mCurrentOffset < MAX_LIMIT) {
            mCurrentOffset += mPageSize;
            getData(mSearch, mCurrentOffset, mPageSize, listener);
        } else {
            listener.onError(new Exception("Limit for requested music units is exceeded"));
        }

    }


    protected abstract void getData(String search, int offset, int size, CompleteListener<T> completeListener);
}
