package com.evnovio.ud;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnovio.urbandenoiser.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What a list screen shows: the titles of its rows on the screen.
 */
public class TestLists {

    public static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    /** Idles until the list shows these titles, in this order, and asserts it does. */
    public static void assertShows(RecyclerView list, String... titles) throws InterruptedException {
        TestAudio.idleUntil(() -> titles(list).equals(Arrays.asList(titles)));
        assertEquals(Arrays.asList(titles), titles(list));
    }
}
