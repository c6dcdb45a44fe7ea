package com.evnovio.ud.utils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

/**
 * Exposes one-shot UI actions; subclasses push Action objects into mAction, and views observe
 * getAction().
 */
public class ActionViewModel extends ViewModel {

    protected AsyncActionLiveData<Action> mAction = new AsyncActionLiveData<>();


    public class Action {
        private int mAction;

        public Action(int mAction) {
            this.mAction = mAction;
        }

        public int getValue() {
            return mAction;
        }
    }


    /**
     * The single-argument constructor stores a no-op runnable, so getRunnable never returns null
     * from that path.
     */
    public class TaskAction extends Action {
        private final Runnable mRannable;

        public TaskAction(int action) {
            super(action);
            mRannable = () -> {
            };
        }

        public TaskAction(int action, Runnable rannable) {
            super(action);
            this.mRannable = rannable;
        }

        public Runnable getRunnable() {
            return mRannable;
        }
    }

    public LiveData<Action> getAction() {
        return mAction;
    }
}
