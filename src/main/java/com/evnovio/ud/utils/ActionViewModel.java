/*
 * Holds a ViewModel whose one-shot actions are integer codes carried in Action objects. Outside
 * code sees the stream only as read-only LiveData, while subclasses post through the protected
 * field, optionally after a delay. TaskAction pairs a code with a Runnable for the observer to
 * run.
 */
package com.evnovio.ud.utils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

public class ActionViewModel extends ViewModel {

    protected AsyncActionLiveData<Action> mAction = new AsyncActionLiveData<>();


    public class Action {
        private int mAction;

        public Action(int action) {
            this.mAction = action;
        }

        public int getValue() {
            return mAction;
        }
    }


    public class TaskAction extends Action {
        private final Runnable mRunnable;

        public TaskAction(int action) {
            super(action);
            // The no-op default means getRunnable never returns null for actions built with this
            // constructor.
            mRunnable = () -> {
            };
        }

        public TaskAction(int action, Runnable runnable) {
            super(action);
            this.mRunnable = runnable;
        }

        public Runnable getRunnable() {
            return mRunnable;
        }
    }

    public LiveData<Action> getAction() {
        return mAction;
    }
}
