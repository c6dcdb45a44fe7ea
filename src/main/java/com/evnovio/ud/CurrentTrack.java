/*
 * Keeps the current ITrack as observable LiveData in one lazily created, process-wide instance.
 * Writers call setCurrentTrack from any thread; readers observe getCurrentTrack, which is exposed
 * read-only.
 */
package com.evnovio.ud;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.evnovio.ud.models.ITrack;

public class CurrentTrack {
  private MutableLiveData<ITrack> mCurrentTrack;
  private static volatile CurrentTrack sInstance;

  private CurrentTrack() {
    mCurrentTrack = new MutableLiveData<>();
  }

  public static CurrentTrack getInstance() {
    // Double-checked locking: the volatile field plus the second null check inside the lock keep
    // two threads from both creating an instance.
    if (sInstance == null) {
      synchronized (CurrentTrack.class) {
        if (sInstance == null) {
          sInstance = new CurrentTrack();
        }
      }
    }
    return sInstance;
  }

  public LiveData<ITrack> getCurrentTrack() {
    return mCurrentTrack;
  }

  public void setCurrentTrack(ITrack track) {
    // postValue may be called off the main thread. Delivery happens later on the main thread, and
    // if two posts arrive before it runs, observers receive only the last one.
    mCurrentTrack.postValue(track);
  }
}
