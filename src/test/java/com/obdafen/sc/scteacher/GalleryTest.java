package com.obdafen.sc.scteacher;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdafen.sc.scteacher.activity.IssueDynamicActivity;
import com.obdafen.sc.scteacher.utils.GalleryFinal.GalleryFinal;
import com.obdafen.sc.scteacher.utils.GalleryFinal.activities.PhotoEditActivity;
import com.obdafen.sc.scteacher.utils.GalleryFinal.activities.PhotoSelectActivity;
import com.obdafen.sc.scteacher.utils.GalleryFinal.model.PhotoFolderInfo;
import com.obdafen.sc.scteacher.utils.GalleryFinal.model.PhotoInfoModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking photos from the device's gallery or camera for a dynamic (job B9). */
public class GalleryTest extends AppTest {

    /** The device's MediaStore: a table of images that answers the app's own query. */
    public static class Media extends ContentProvider {
        /**
         * Static because Robolectric constructs the provider itself; the tests reach the table
         * only through this field, which device() replaces before every test.
         */
        static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Passes the app's projection, selection, arguments and sort order straight to SQL on
            // the images table; the uri is ignored, and grouping and having are null.
            return db.query("images", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The same MediaStore, read without the storage permission. */
    public static class Denied extends Media {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Raises the SecurityException type a provider throws when read permission is missing,
            // so the album's permission branch can be driven.
            throw new SecurityException("Permission Denial: reading MediaStore requires READ_EXTERNAL_STORAGE");
        }
    }

    private IssueDynamicActivity issue;
    private ActivityController<PhotoSelectActivity> album;

    @Before
    public void device() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // SQLiteDatabase.create(null) gives a new in-memory database, so photos from one test
        // never reach the next.
        Media.db = SQLiteDatabase.create(null);
        // Only these five columns exist, so the album's query succeeds only if its projection,
        // selection and sort order stay within them.
        Media.db.execSQL("CREATE TABLE images (_id INTEGER, _data TEXT, bucket_id TEXT, bucket_display_name TEXT, date_modified INTEGER)");
        Robolectric.setupContentProvider(Media.class, "media");
        logIn(MEMBER_PHONE);
        issue = start(IssueDynamicActivity.class, new Intent(RuntimeEnvironment.getApplication(), IssueDynamicActivity.class).putExtra("topic_id", 3));
    }

    @Test
    public void albumListsDevicePhotosNewestFirstByFolderAndReturnsTheSelection() {
        photo(1, "Camera", 100);
        photo(2, "Camera", 300);
        photo(3, "WeiXin", 200);
        PhotoSelectActivity s = album(0);
        ListView folders = (ListView) s.findViewById(R.id.lv_folder_list);
        // Three entries for two buckets: entry 0 holds every photo, then one entry per bucket,
        // Camera at 1 and WeiXin at 2.
        assertEquals(3, folders.getAdapter().getCount());
        List<PhotoInfoModel> all = folder(folders, 0).getPhotoList();
        // The photos are ordered by date_modified, descending: 300 (id 2), 200 (id 3), 100 (id 1),
        // so index 0 is 2.jpg and index 2 is 1.jpg, across buckets.
        assertEquals("/sdcard/DCIM/Camera/2.jpg", all.get(0).getPhotoPath());
        assertEquals("/sdcard/DCIM/Camera/1.jpg", all.get(2).getPhotoPath());
        assertEquals("Camera", folder(folders, 1).getFolderName());

        RecyclerView grid = (RecyclerView) s.findViewById(R.id.rv_photo_list);
        cell(grid, 0).findViewById(R.id.iv_check).performClick();
        cell(grid, 1).findViewById(R.id.iv_check).performClick();
        TextView commit = (TextView) s.findViewById(R.id.tv_commit);
        assertEquals("完成(2/9)", commit.getText().toString());
        // Switching to the WeiXin entry narrows the grid to its one photo and shows the folder
        // name in the header, while the two ticks made in the all-photos entry still count at
        // commit.
        shadowOf(folders).performItemClick(2);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("WeiXin", ((TextView) s.findViewById(R.id.iv_floder)).getText().toString());

        commit.performClick();
        assertTrue(s.isFinishing());
        // Two picked photos plus the trailing "+" cell that plus() taps make 3.
        assertEquals(3, selected().getItemCount());
    }

    @Test
    public void selectionStopsAtNinePicturesInAll() {
        photo(1, "Camera", 100);
        photo(2, "Camera", 200);
        // Opening with 8 already chosen leaves room for one more of the nine, so the counter's
        // limit reads 1 and a second tick is refused with a toast, leaving the count unchanged.
        PhotoSelectActivity s = album(8);
        RecyclerView grid = (RecyclerView) s.findViewById(R.id.rv_photo_list);
        TextView commit = (TextView) s.findViewById(R.id.tv_commit);
        cell(grid, 0).findViewById(R.id.iv_check).performClick();
        assertEquals("完成(1/1)", commit.getText().toString());
        cell(grid, 1).findViewById(R.id.iv_check).performClick();
        assertEquals("最多只能选取9张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(1/1)", commit.getText().toString());

        // Feeds nine copies of one photo into the issue screen's result callback with request code
        // 2001, the code album() passes; the adapter count of nine means one cell per photo, with
        // no "+" cell after them.
        issue.onHanlderSuccess(2001, Collections.nCopies(9, folder((ListView) s.findViewById(R.id.lv_folder_list), 0).getPhotoList().get(0)));
        assertEquals(9, selected().getItemCount());
    }

    @Test
    public void emptyGalleryAndMissingStorageAreShown() {
        PhotoSelectActivity s = album(0);
        assertEquals("没有照片", ((TextView) s.findViewById(R.id.tv_empty_view)).getText().toString());

        // With storage removed, the album entry only toasts and no activity is started.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        plus();
        ShadowDialog.getLatestDialog().findViewById(R.id.pic_album).performClick();
        assertEquals("没有SD卡", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(issue).getNextStartedActivity());
    }

    @Test
    public void albumWithoutTheStoragePermissionSaysSoAndCloses() {
        // Re-registers the authority with Denied before opening, so the album's first query
        // throws.
        Robolectric.setupContentProvider(Denied.class, "media");
        PhotoSelectActivity s = album(0);
        assertEquals("没有授权读取本地图片文件", ShadowToast.getTextOfLatestToast());
        assertTrue(s.isFinishing());
    }

    @Test
    public void selectionAndCounterOutliveARotation() {
        photo(1, "Camera", 100);
        photo(2, "Camera", 200);
        PhotoSelectActivity s = album(0);
        cell((RecyclerView) s.findViewById(R.id.rv_photo_list), 1).findViewById(R.id.iv_check).performClick();
        // recreate() stands in for a rotation; the album loads again, so loaded() must wait once
        // more before the counter is read.
        s = album.recreate().get();
        loaded();
        TextView commit = (TextView) s.findViewById(R.id.tv_commit);
        assertEquals("完成(1/9)", commit.getText().toString());
        commit.performClick();
        // One ticked photo plus the "+" cell make 2, showing that the tick survived the
        // recreation.
        assertEquals(2, selected().getItemCount());
    }

    @Test
    public void cameraPhotoIsAddedAndACancelledShotAddsNothing() throws Exception {
        PhotoEditActivity edit = camera();
        ShadowActivity.IntentForResult shot = shadowOf(edit).getNextStartedActivityForResult();
        // The capture request carries an "output" Uri; the test creates the file at that path so a
        // photo exists when the result arrives.
        File f = new File(((Uri) shot.intent.getParcelableExtra("output")).getPath());
        f.createNewFile();
        // A RESULT_OK with an empty Intent: the photo comes from the output path, not from the
        // result data.
        shadowOf(edit).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        assertTrue(edit.isFinishing());
        // One camera photo plus the "+" cell make 2.
        assertEquals(2, selected().getItemCount());

        edit = camera();
        // A cancelled shot returns null data; the edit screen must still finish, leave the count
        // at 2 and not leave the latest dialog showing.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(edit.isFinishing());
        assertEquals(2, selected().getItemCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps "+" and the camera entry. */
    private PhotoEditActivity camera() {
        plus();
        ShadowDialog.getLatestDialog().findViewById(R.id.pic_camera).performClick();
        Intent i = next(issue, PhotoEditActivity.class);
        assertTrue(i.getBooleanExtra("take_photo_action", false));
        return start(PhotoEditActivity.class, i);
    }

    /** Opens the album as the picker does and waits for its photos. */
    private PhotoSelectActivity album(int chosen) {
        // A count of 0 goes through the issue screen's "+" cell and dialog. Any other count calls
        // openGalleryMuti directly, with request code 2001 and the issue screen as handler.
        if (chosen == 0) {
            plus();
            ShadowDialog.getLatestDialog().findViewById(R.id.pic_album).performClick();
        } else {
            GalleryFinal.openGalleryMuti(issue, chosen, 2001, issue);
        }
        Intent i = next(issue, PhotoSelectActivity.class);
        // The started intent must carry the number already chosen, which sets how many more the
        // album allows.
        assertEquals(chosen, i.getIntExtra("selected_count", -1));
        // The controller is kept in the album field so that a test can recreate the activity.
        album = Robolectric.buildActivity(PhotoSelectActivity.class, i).setup();
        loaded();
        return album.get();
    }

    /** Waits for the album's loader thread to end. */
    private static void loaded() {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Matches threads whose class name starts with PhotoSelectActivity's name, which
                // covers its nested and anonymous classes (named like Outer$1); the wait ends once
                // no such thread is alive.
                for (Thread t : Thread.getAllStackTraces().keySet()) {
                    if (t.getClass().getName().startsWith(PhotoSelectActivity.class.getName())) return false;
                }
                return true;
            }
        });
        // the loader hands the photos to the screen 100 ms later
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    /** Taps the "+" cell after the chosen photos. */
    private void plus() {
        RecyclerView rv = (RecyclerView) issue.findViewById(R.id.rv_slelected_photo_list);
        // The "+" cell is the adapter's last position, so count - 1 reaches it however many photos
        // come before it.
        cell(rv, rv.getAdapter().getItemCount() - 1).findViewById(R.id.iv_photo).performClick();
    }

    private RecyclerView.Adapter selected() {
        return ((RecyclerView) issue.findViewById(R.id.rv_slelected_photo_list)).getAdapter();
    }

    private static View cell(RecyclerView rv, int pos) {
        // RecyclerView creates view holders only during layout, so it is measured and laid out at
        // 1080x1920 before each lookup; otherwise findViewHolderForAdapterPosition could return
        // null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static PhotoFolderInfo folder(ListView folders, int pos) {
        return (PhotoFolderInfo) folders.getAdapter().getItem(pos);
    }

    private static void photo(int id, String bucket, long modified) {
        ContentValues v = new ContentValues();
        v.put("_id", id);
        // For example, photo(2, "Camera", 300) stores /sdcard/DCIM/Camera/2.jpg, the path the
        // album test expects.
        v.put("_data", "/sdcard/DCIM/" + bucket + "/" + id + ".jpg");
        // bucket_id is derived from the name's hashCode, so rows with the same bucket name share
        // one id and fall into one folder.
        v.put("bucket_id", bucket.hashCode());
        v.put("bucket_display_name", bucket);
        v.put("date_modified", modified);
        Media.db.insert("images", null, v);
    }
}
