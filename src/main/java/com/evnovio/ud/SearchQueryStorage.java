/*
 * Shares the search text and the filter text across the app through one lazily created,
 * process-wide instance holding two LiveData values. Setters post from any thread, and observers
 * receive the values on the main thread.
 */
package com.evnovio.ud;

import androidx.lifecycle.MutableLiveData;

public class SearchQueryStorage {
  private static volatile SearchQueryStorage sInstance;
  private MutableLiveData<String> mQuery;
  private MutableLiveData<String> mFilterQuery;

  private SearchQueryStorage() {
    mQuery = new MutableLiveData<>();
    mFilterQuery = new MutableLiveData<>();
  }

  /**
   * Double-checked locking with the volatile field ensures only one instance is created even when
   * first calls race.
   */
  public static SearchQueryStorage getInstance() {
    if (sInstance == null) {
      synchronized (SearchQueryStorage.class) {
        if (sInstance == null) {
          sInstance = new SearchQueryStorage();
        }
      }
    }
    return sInstance;
  }

  public void setSearchQuery(String query) {
    mQuery.postValue(query);
  }

  public void setFilterQuery(String filterQuery) {
    mFilterQuery.postValue(filterQuery);
  }

  /**
   * The getter returns the mutable object itself, so callers can also set values directly rather
   * than going through the posting setters.
   */
  public MutableLiveData<String> getQuery() {
    return mQuery;
  }

  public MutableLiveData<String> getFilterQuery() {
    return mFilterQuery;
  }
}
