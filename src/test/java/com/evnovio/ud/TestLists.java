package com.evnovio.ud;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnovio.urbandenoiser.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What a list screen shows: the titles of the rows on the screen of the first list under a view.
 */
public class TestLists {

    public static List<String> titles(View root) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = list(root);
        // No list under the view gives an empty result. Only laid-out rows count, not the whole
        // adapter.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            // Every row must have an R.id.tv_title TextView.
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    /** Idles until the list shows these titles, in this order, and asserts it does. */
    public static void assertShows(View root, String... titles) throws InterruptedException {
        // The wait ends silently after 20 s, so the assert reports any mismatch.
        TestAudio.idleUntil(() -> titles(root).equals(Arrays.asList(titles)));
        assertEquals(Arrays.asList(titles), titles(root));
    }

    /** The row of the list that shows this title. */
    public static View row(View root, String title) {
        // A title not shown gives index -1.
        return list(root).getChildAt(titles(root).indexOf(title));
    }

    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        // The first RecyclerView found depth-first in child order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView list = list(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }
}
