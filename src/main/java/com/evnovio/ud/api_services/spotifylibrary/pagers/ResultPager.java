/*
 * Base for pagers over the user's library: it holds the service, the page size and the current
 * offset, and subclasses only build and send one request in getData. getFirstPage starts at offset
 * 0, and each getNextPage moves on by one page until the offset has reached MAX_LIMIT_SONGS.
 */
package com.evnovio.ud.api_services.spotifylibrary.pagers;

import kaaes.spotify.webapi.android.SpotifyService;

public abstract class ResultPager<T> {
  protected final SpotifyService mSpotifyService;
  protected int mPageSize;
  protected int mCurrentOffset;
  protected final int MAX_LIMIT_SONGS = 1000;

  public ResultPager(SpotifyService spotifyService) {
    this.mSpotifyService = spotifyService;
  }

  public void getFirstPage(int pageSize, CompleteListener<T> listener) {
    this.mCurrentOffset = 0;
    this.mPageSize = pageSize;
    getData(mCurrentOffset, mPageSize, listener);
  }

  public void getNextPage(CompleteListener<T> listener) {
    if (mCurrentOffset < MAX_LIMIT_SONGS) {
      mCurrentOffset += mPageSize;
      getData(mCurrentOffset, mPageSize, listener);
    } else
      listener.onError(new Exception("Limit for requested music units is exceeded"));
  }

  abstract void getData(int offset, int pageSize, CompleteListener<T> listener);
}
