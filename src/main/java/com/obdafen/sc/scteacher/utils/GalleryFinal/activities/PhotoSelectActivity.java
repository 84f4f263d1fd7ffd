/*
 * Lets the user pick photos from a folder-grouped grid of local images, up to 9 minus a count
 * passed in the start intent. init wires a folder ListView and a three-column RecyclerView to
 * shared lists. getPhotos then loads the folders on a worker thread and fills photoFolderList and
 * mCurPhotoList on the main thread, and the handler refreshes the views shortly after. The grid
 * adapter holds the live selection and reports each add or remove through selectedCount, which
 * keeps curSelectedCount and the commit label in step. Preview results and restored state replace
 * the whole selection and count it again.
 */
package com.obdafen.sc.scteacher.utils.GalleryFinal.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.utils.Const;
import com.obdafen.sc.scteacher.utils.DividerGridItemDecoration;
import com.obdafen.sc.scteacher.utils.GalleryFinal.GalleryFinal;
import com.obdafen.sc.scteacher.utils.GalleryFinal.PhotoTools;
import com.obdafen.sc.scteacher.utils.GalleryFinal.adapter.FolderListAdapter;
import com.obdafen.sc.scteacher.utils.GalleryFinal.adapter.PhotoListRecyclerAdapter;
import com.obdafen.sc.scteacher.utils.GalleryFinal.model.PhotoFolderInfo;
import com.obdafen.sc.scteacher.utils.GalleryFinal.model.PhotoInfoModel;
import com.obdafen.sc.scteacher.utils.StringUtils;
import com.obdafen.sc.scteacher.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片
 */


public class PhotoSelectActivity extends BasePhotoActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PhotoListRecyclerAdapter.OnItemClickListener, PhotoListRecyclerAdapter.AddSelectedCountListener {

    private ListView lvFolderList;
    private FolderListAdapter folderListAdapter;
    private LinearLayout llFolferPanel;

    private TextView tvBack;
    private TextView tvCommit;
    private TextView tvPreview;
    private TextView tvFolder;
    private TextView tvEmpty;

    /**
     * Folders shown in the side panel. Index 0 is the folder shown on load, and picking it clears
     * mPhotoTargetFolder.
     */
    private List<PhotoFolderInfo> photoFolderList;
    /**
     * Handed to the grid adapter and to the photo query. bindSelectedPhotoList keeps it only when
     * it is non-empty, so after init the adapter's own list holds the selections made by tapping.
     * Read that list through getSelectedPhotoList, not this field.
     */
    private ArrayList<PhotoInfoModel> mSelectPhotoList;
    /**
     * Photos of the folder on screen. The grid adapter holds this same list, so it is cleared and
     * refilled in place and never reassigned.
     */
    private ArrayList<PhotoInfoModel> mCurPhotoList;

    private RecyclerView rvPhotoList;
    private PhotoListRecyclerAdapter photoListRecyclerAdapter;

    private final int HANLDER_TAKE_PHOTO_EVENT = 1000;
    private final int HANDLER_REFRESH_LIST_EVENT = 1002;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onRestoreInstanceState. Only the selected list is
        // saved, not curSelectedCount, which is counted again from it on restore.
        outState.putSerializable("selectPhotoMap", photoListRecyclerAdapter.getSelectedPhotoList());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mSelectPhotoList = (ArrayList<PhotoInfoModel>) savedInstanceState.getSerializable("selectPhotoMap");
        // init() has already bound the adapter to the empty list, so it is bound again here.
        photoListRecyclerAdapter.bindSelectedPhotoList(mSelectPhotoList);
        photoListRecyclerAdapter.notifyDataSetChanged();
        curSelectedCount = mSelectPhotoList.size();
        refreshSelectCount();
    }

    /**
     * Only HANDLER_REFRESH_LIST_EVENT does work. It redraws both lists and the commit label, then
     * shows the empty view if the first folder has no photos, because that folder is the one the
     * grid starts with.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HANLDER_TAKE_PHOTO_EVENT) {

            } else if (msg.what == HANDLER_REFRESH_LIST_EVENT) {
                refreshSelectCount();
                photoListRecyclerAdapter.notifyDataSetChanged();
                folderListAdapter.notifyDataSetChanged();
                if (photoFolderList.get(0).getPhotoList() == null || photoFolderList.get(0).getPhotoList().size() == 0) {
                    tvEmpty.setVisibility(View.VISIBLE);
                    tvEmpty.setText("没有照片");
                } else {
                    tvEmpty.setVisibility(View.GONE);
                }
                rvPhotoList.setEnabled(true);
            }
        }
    };
    /**
     * Photos already chosen before this screen opened, read from the selected_count extra (0 if
     * absent). Room left on this screen is 9 minus this value.
     */
    private int selectedCount;
    /**
     * Photos picked on this screen. It moves by one on each adapter callback and is reset from the
     * list size on restore and on a preview result.
     */
    private int curSelectedCount = 0;

    @Override
    protected void takeResult(PhotoInfoModel photoInfoModel) {

    }

    @Override
    protected void bindViews() {
        lvFolderList = (ListView) findViewById(R.id.lv_folder_list);
        llFolferPanel = (LinearLayout) findViewById(R.id.ll_folder_panel);
        tvBack = (TextView) findViewById(R.id.iv_back);
        tvCommit = (TextView) findViewById(R.id.tv_commit);
        tvPreview = (TextView) findViewById(R.id.tv_preview);
        tvFolder = (TextView) findViewById(R.id.iv_floder);
        tvEmpty = (TextView) findViewById(R.id.tv_empty_view);
        rvPhotoList = (RecyclerView) findViewById(R.id.rv_photo_list);
    }

    @Override
    protected void setListeners() {
        lvFolderList.setOnItemClickListener(this);
        tvBack.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
        tvPreview.setOnClickListener(this);
        tvFolder.setOnClickListener(this);
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_photo_select;
    }

    @Override
    protected void init() {
        // No target folder until a folder other than the first is picked.
        mPhotoTargetFolder = null;

        photoFolderList = new ArrayList<>();
        folderListAdapter = new FolderListAdapter(this, photoFolderList);
        lvFolderList.setAdapter(folderListAdapter);
        selectedCount = getIntent().getIntExtra("selected_count", 0);
        mCurPhotoList = new ArrayList<>();

        rvPhotoList.setLayoutManager(new GridLayoutManager(this, 3));
        rvPhotoList.addItemDecoration(new DividerGridItemDecoration(this));
        mSelectPhotoList = new ArrayList<>();
        // The adapter gets mCurPhotoList by reference, and it gets the commit view so it can
        // restyle it when the selection empties or fills.
        photoListRecyclerAdapter = new PhotoListRecyclerAdapter(this, mCurPhotoList, selectedCount, tvCommit);
        photoListRecyclerAdapter.bindSelectedPhotoList(mSelectPhotoList);
        rvPhotoList.setAdapter(photoListRecyclerAdapter);
        photoListRecyclerAdapter.setOnItemClickListener(this);
        photoListRecyclerAdapter.setAddSelectedCountListener(this);
        // Shows the plain label before any photo loads, because curSelectedCount starts at 0.
        refreshSelectCount();

        //刷新列表
        getPhotos();

    }

    private void refreshAdapter() {
        // Called on the main thread once the lists are filled. The handler does the view updates
        // 100 ms later.
        mHandler.sendEmptyMessageDelayed(HANDLER_REFRESH_LIST_EVENT, 100);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_commit:
                // Commit does nothing while the selection is empty.
                if (photoListRecyclerAdapter.getSelectedPhotoList().size() != 0) {
                    resultData(photoListRecyclerAdapter.getSelectedPhotoList());
                }
                break;
            case R.id.iv_floder:
                // Toggles the folder panel and pairs each visibility change with its flip
                // animation.
                if (llFolferPanel.getVisibility() == View.VISIBLE) {
                    llFolferPanel.setVisibility(View.GONE);
                    llFolferPanel.setAnimation(AnimationUtils.loadAnimation(this, R.anim.gf_flip_horizontal_out));
                } else {
                    llFolferPanel.setVisibility(View.VISIBLE);
                    llFolferPanel.setAnimation(AnimationUtils.loadAnimation(this, R.anim.gf_flip_horizontal_in));
                }
                break;
            case R.id.tv_preview:
                if (photoListRecyclerAdapter.getSelectedPhotoList().size() != 0) {
                    // The request code must match onActivityResult. The preview starts at index 0
                    // and shows only the selected photos.
                    GalleryFinal.openPreviewPhoto(PhotoSelectActivity.this, Const.REQUEST_OPEN_ALBUM_PREVIEW, photoListRecyclerAdapter.getSelectedPhotoList(), 0, selectedCount);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Only the folder list is routed here; clicks from any other AdapterView are ignored.
        switch (adapterView.getId()) {
            case R.id.lv_folder_list:
                folderItemClick(position);
                break;
        }
    }

    private void folderItemClick(int position) {
        llFolferPanel.setVisibility(View.GONE);
        // Refills the shared list in place so the adapter sees the new folder. A folder with a
        // null list leaves the grid empty.
        mCurPhotoList.clear();
        PhotoFolderInfo photoFolderInfo = photoFolderList.get(position);
        if (photoFolderInfo.getPhotoList() != null) {
            mCurPhotoList.addAll(photoFolderInfo.getPhotoList());
        }
        photoListRecyclerAdapter.notifyDataSetChanged();

        // The first folder clears the target. Any other folder uses the parent directory of its
        // cover photo, so a cover at /sdcard/DCIM/Camera/a.jpg gives /sdcard/DCIM/Camera. The
        // target is null if the cover or its path is missing.
        if (position == 0) {
            mPhotoTargetFolder = null;
        } else {
            PhotoInfoModel photoInfoModel = photoFolderInfo.getCoverPhoto();
            if (photoInfoModel != null && !StringUtils.isEmpty(photoInfoModel.getPhotoPath())) {
                mPhotoTargetFolder = new File(photoInfoModel.getPhotoPath()).getParent();
            } else
                mPhotoTargetFolder = null;
        }

        tvFolder.setText(photoFolderInfo.getFolderName());
        // Records the picked folder so the folder adapter moves its check mark to that row.
        folderListAdapter.setSelectFolder(photoFolderInfo);
        folderListAdapter.notifyDataSetChanged();
        if (mCurPhotoList.size() == 0) {
            tvEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText("没有照片");
        } else {
            tvEmpty.setVisibility(View.GONE);
        }
    }

    public void refreshSelectCount() {
        // Shows picked over room left. With 3 photos chosen before and 2 picked here the label
        // reads (2/6); with none picked only the plain label shows.
        tvCommit.setText(curSelectedCount == 0 ? "完成" : "完成" + "(" + curSelectedCount + "/" + (9 - selectedCount) + ")");
    }

    private void getPhotos() {
        tvEmpty.setText("waiting...");
        // Runs the query off the main thread. photoFolderList and mCurPhotoList, which the adapters
        // show, are filled back on the main thread, which then posts the refresh.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // The query receives mSelectPhotoList as the field stands when the thread
                    // runs. Any exception falls to the catch, which closes the screen.
                    final List<PhotoFolderInfo> allFolderList = PhotoTools.getAllPhotoFolder(PhotoSelectActivity.this, mSelectPhotoList);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            photoFolderList.clear();
                            photoFolderList.addAll(allFolderList);
                            // At first the grid shows only the first folder's photos, which
                            // matches the handler's empty check.
                            if (allFolderList.size() > 0 && allFolderList.get(0).getPhotoList() != null) {
                                mCurPhotoList.addAll(allFolderList.get(0).getPhotoList());
                            }
                            refreshAdapter();
                        }
                    });
                } catch (Exception e) {
                    //没有授权访问本地图片
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(PhotoSelectActivity.this, "没有授权读取本地图片文件");
                            finish();
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    public void photoItemClick(View v, int position) {
        // Previews from the clicked position within the current folder. The preview's result then
        // replaces the selection.
        GalleryFinal.openPreviewPhoto(PhotoSelectActivity.this, Const.REQUEST_OPEN_ALBUM_PREVIEW, position, mCurPhotoList, photoListRecyclerAdapter.getSelectedPhotoList(), selectedCount);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for the preview request is handled. A cancelled preview keeps the current
        // selection.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Const.REQUEST_OPEN_ALBUM_PREVIEW:
                    //更新筛选结果
                    ArrayList<PhotoInfoModel> transList = (ArrayList<PhotoInfoModel>) data.getSerializableExtra("result_list");
                    // Copies into the existing list and binds it again, because an empty result
                    // makes the adapter switch to a new list of its own.
                    mSelectPhotoList.clear();
                    mSelectPhotoList.addAll(transList);
                    photoListRecyclerAdapter.bindSelectedPhotoList(mSelectPhotoList);
                    photoListRecyclerAdapter.notifyDataSetChanged();
                    curSelectedCount = mSelectPhotoList.size();
                    refreshSelectCount();
                    break;
            }
        }
    }

    @Override
    public void selectedCount(boolean isAdd) {
        // The adapter calls this after each add or remove, so the count moves by one; for example,
        // 2 becomes 3 on an add.
        if (isAdd) {
            curSelectedCount = curSelectedCount + 1;
        } else {
            curSelectedCount = curSelectedCount - 1;
        }
        refreshSelectCount();
    }
}
