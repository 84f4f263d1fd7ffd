/*
 * Exercises the My Collections screen against the test server that AppTest provides. Each test
 * logs in, seeds collections through the real ApiClient, starts MyCollectionActivity and polls its
 * list or error page until the expected state appears. The helpers open, list, title and text read
 * rows and labels from the activity's own views and adapter, so every check goes through what the
 * screen renders. After the screen acts, the server's db() is read back to confirm what was
 * actually stored.
 */
package com.obdafen.sc.scteacher;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.obdafen.sc.scteacher.activity.aboutMineActivity.MyCollectionActivity;
import com.obdafen.sc.scteacher.network.ApiClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.obdafen.sc.scteacher.MemberZoneTest.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** My Collections (job A7) and its empty and offline views. */
public class CollectionTest extends AppTest {

    /**
     * Seeds collections by calling the API synchronously with execute(), in the given order, and
     * fails at once if any reply's status_code is not 0, so the screen is never opened over
     * half-seeded data.
     */
    private void collect(int... ids) throws Exception {
        for (int id : ids) {
            assertEquals(0, ApiClient.getInstance().postCollectNews(id).execute().body().status_code);
        }
    }

    /** Opens My Collections and waits until it shows the given number of rows, or the empty view for 0. */
    private static MyCollectionActivity open(final int rows) {
        final MyCollectionActivity a = start(MyCollectionActivity.class);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A count of 0 leaves no rows to count, so the condition switches to the error
                // page, which the callers use both for an empty result and for a failed load.
                return rows == 0 ? a.findViewById(R.id.error_page).getVisibility() == View.VISIBLE
                        : list(a).getAdapter().getCount() == rows;
            }
        });
        return a;
    }

    private static ListView list(MyCollectionActivity a) {
        return (ListView) a.findViewById(R.id.list);
    }

    private static String title(MyCollectionActivity a, int row) {
        ListView lv = list(a);
        // Builds a fresh row view from the adapter, passing null as convertView, rather than
        // reading a laid-out child, so any row can be read whether or not it is on screen.
        return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.title)).getText().toString();
    }

    private static String text(MyCollectionActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // A7: list the user's collections, tick two in edit mode and remove them in one request
    @Test
    public void removeSeveralCollections() throws Exception {
        logIn(MEMBER_PHONE);
        // News 12 is collected second, so it sits in the middle row whichever way the list is
        // ordered; deleting rows 0 and 2 must then leave only nid 12.
        collect(13, 12, 6);
        final MyCollectionActivity a = open(3);
        assertEquals("教育部发布新版课程标准", title(a, 0));
        a.findViewById(R.id.my_collection_edit).performClick();
        assertEquals("取消", text(a, R.id.my_collection_edit));
        shadowOf(list(a)).performItemClick(0);
        shadowOf(list(a)).performItemClick(2);
        // The delete button's label carries the number of ticked rows, here the two rows ticked
        // just above.
        assertEquals("删除 (2)", text(a, R.id.btn_delete));
        a.findViewById(R.id.btn_delete).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The toast is the signal that the delete reply has arrived, so the row count and
                // labels are checked only after it appears.
                return "取消成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(1, list(a).getAdapter().getCount());
        assertEquals("学会召开第三次理事会", title(a, 0));
        assertEquals("编辑", text(a, R.id.my_collection_edit));
        // Reading the server's collects confirms that both ticked items were removed there, not
        // just hidden in the list.
        JSONArray held = server.db().getJSONArray("collects");
        assertEquals(1, held.size());
        assertEquals(12, held.getJSONObject(0).getIntValue("nid"));
    }

    // A7: the error page's retry loads the list and closes its dialog; the list pages on past page 1
    @Test
    public void retryAfterAFailedLoadThenNextPage() throws Exception {
        logIn(MEMBER_PHONE);
        collect(13, 12, 11, 10, 9, 8, 7);
        // Points the API base at a path the server answers with 404, so the first load fails and
        // open(0) waits for the error page; the base is restored before the retry tap so the retry
        // reaches the real endpoints.
        base(server.baseUrl() + "missing/"); // the server answers 404
        final MyCollectionActivity a = open(0);
        base(server.baseUrl());
        a.findViewById(R.id.text_err).performClick();
        // Seven items are collected but only five rows appear after the retry, because the first
        // page holds five; scrolling to the end then loads the other two, giving 7.
        waitUntil(rows(a, 5));
        assertFalse(a.getProgressDialog().isShowing());
        scrollToEnd(list(a), 1);
        waitUntil(rows(a, 7));
    }

    private static Callable<Boolean> rows(final MyCollectionActivity a, final int rows) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list(a).getAdapter().getCount() == rows;
            }
        };
    }

    // Rules: no collections -> the empty view; offline -> the cached list of the last visit
    @Test
    public void emptyViewAndOfflineCache() throws Exception {
        logIn(MEMBER_PHONE);
        // A fresh login with nothing collected must show the empty text and hide the edit button.
        MyCollectionActivity a = open(0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.error_page).getVisibility());
        assertEquals("您还没有收藏", text(a, R.id.text_err));
        assertEquals(View.GONE, a.findViewById(R.id.my_collection_edit).getVisibility());

        collect(13);
        // This visit with one row is the "last visit" the offline open relies on; the item is then
        // cancelled on the server, so its list is empty afterwards.
        open(1);
        assertEquals(0, ApiClient.getInstance().postCancleCollectionNew("13").execute().body().status_code);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the device counts as offline, so the next open must still
        // show the one cached row with its old title and keep the error page hidden.
        shadowOf(cm).setActiveNetworkInfo(null);
        a = open(1);
        assertEquals("2018年学会年会在京召开", title(a, 0));
        assertEquals(View.GONE, a.findViewById(R.id.error_page).getVisibility());
    }
}
