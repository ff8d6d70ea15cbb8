/*
 * Checks the feed's paging against the replacement server: the first page, further pages loaded at
 * the end of the list until a short page, pull-to-refresh, a screen closed before its answer,
 * relative request paths and a failed page. Support's class hooks run the server, and its @After
 * ends the screen.
 */
package com.ralrazo.mm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralrazo.mm.act.MainActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.ralrazo.mm.entity.FilmItem;
import com.ralrazo.mm.http.HttpClient;

import org.apache.http.Header;
import org.json.JSONObject;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FeedTest extends Support {
    private MainActivity main;
    private ListView list;

    private void start() {
        main = Support.startMain();
        list = Support.list(main);
    }

    /** Scrolls to the last row and lets the list come to rest, as a user's fling does. */
    private void scrollToEnd() {
        // At most 50 half-screen steps, stopping once the last row is visible; the looper idles
        // between steps so the list lays out its new rows.
        for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            list.scrollListBy(list.getHeight() / 2);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // scrollListBy reports no change of scroll state, so the list's own listener, read by
        // reflection, is told the list is at rest, as after a fling.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private int rows() {
        // Headers and footers are left out, so a first page of four items gives 4.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private String title(int position) {
        return ((FilmItem) list.getItemAtPosition(position + list.getHeaderViewsCount())).getTitle();
    }

    @Test
    public void firstPageFillsTheRows() {
        start();
        assertEquals(4, rows());
        // Child 1 is the first feed row, after the list header.
        TextView name = list.getChildAt(1).findViewById(R.id.userName);
        TextView count = list.getChildAt(1).findViewById(R.id.tvPlayCount);
        assertEquals("小樱", name.getText().toString());
        assertEquals("播放 137", count.getText().toString());
        assertEquals("樱花树下的配音", title(0));
    }

    @Test
    public void scrollingToTheEndPagesUntilAShortPage() {
        start();
        assertEquals(2, list.getFooterViewsCount());
        scrollToEnd();
        Support.waitFor(() -> rows() == 8);
        assertEquals("汤屋的夜晚", title(5));
        scrollToEnd();
        // The third page has one item, fewer than the 4 of each earlier page, so one footer goes
        // and 4 + 4 + 1 = 9 rows remain.
        Support.waitFor(() -> list.getFooterViewsCount() == 1);
        assertEquals(9, rows());
        assertEquals("魔法少女的愿望", title(8));
        scrollToEnd();
        Support.waitFor(() -> true);
        // After the short page, reaching the end asks for nothing more, so the page counter stays
        // at 3.
        assertEquals(3, (int) ReflectionHelpers.getField(main, "pg"));
    }

    @Test
    public void refreshRestartsAtPageOne() {
        start();
        scrollToEnd();
        Support.waitFor(() -> rows() == 8);
        PullToRefreshListView ptr = main.findViewById(R.id.listview);
        ((PullToRefreshBase.OnRefreshListener) ReflectionHelpers.getField(ptr, "mOnRefreshListener")).onRefresh(ptr);
        // A refresh replaces the rows with page 1 rather than adding to them.
        Support.waitFor(() -> rows() == 4);
        assertEquals("樱花树下的配音", title(0));
    }

    @Test
    public void leavingBeforeTheFirstPageDropsItsAnswer() {
        // The screen is ended before its first page answers; the 2 s of idling below let the
        // answer arrive after destroy, and the test passes if nothing throws.
        Robolectric.buildActivity(MainActivity.class).create().start().resume().pause().stop().destroy();
        long end = System.currentTimeMillis() + 2000;
        Support.waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void relativeCallsGoToTheReleaseServer() {
        JSONObject[] answer = new JSONObject[1];
        // A relative path is resolved against the app's base address, answered here by the
        // replacement server; page 3 holds one item.
        HttpClient.post("api/Simple/girl?pg=3", "", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                answer[0] = response;
            }
        });
        Support.waitFor(() -> answer[0] != null);
        assertEquals(1, answer[0].optJSONArray("data").length());
    }

    @Test
    public void failedPageToastsAndIsAskedAgain() throws Exception {
        start();
        // With the server down the next page request fails; the finally restarts it even when an
        // assertion fails.
        Support.stopServer();
        try {
            scrollToEnd();
            Support.waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals(main.getString(R.string.network_not_good), ShadowToast.getTextOfLatestToast());
        } finally {
            Support.startServer();
        }
        // The failed page is asked for again, so page 2 arrives and its first item is the fifth
        // row.
        scrollToEnd();
        Support.waitFor(() -> rows() == 8);
        assertEquals("魔女宅急便", title(4));
    }
}
