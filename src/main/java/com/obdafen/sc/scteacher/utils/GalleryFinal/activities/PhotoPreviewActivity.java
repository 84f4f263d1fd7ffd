/*
 * Shows photos full screen in a swipeable pager, with four modes picked by the "type" intent
 * extra: browse a whole album, review already picked album photos, view a send list read-only, or
 * view network images such as an avatar. bindViews reads the extras, finds the views and fills
 * mPhotoList or urls, and init then builds the pager from those fields, so bindViews must run
 * before setListeners and init. In the album modes, selectedPhotoList and selectedPosition are
 * shared by page changes and the choose toggle, and the list goes back to the caller. For a
 * changeable avatar, the more button starts the camera-or-gallery and crop flow, onActivityResult
 * receives the image and uploadAvatar sends it as Base64.
 */
package com.obdafen.sc.scteacher.utils.GalleryFinal.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.model.PersonalAvatarModel;
import com.obdafen.sc.scteacher.model.ResponseModel;
import com.obdafen.sc.scteacher.network.ApiClient;
import com.obdafen.sc.scteacher.preferences.SCPreferences;
import com.obdafen.sc.scteacher.utils.BitmapCompressTools;
import com.obdafen.sc.scteacher.utils.Const;
import com.obdafen.sc.scteacher.utils.GalleryFinal.adapter.PhotoPreviewAdapter;
import com.obdafen.sc.scteacher.utils.GalleryFinal.model.PhotoInfoModel;
import com.obdafen.sc.scteacher.utils.ImgToBase64Utils;
import com.obdafen.sc.scteacher.utils.ToastUtil;
import com.obdafen.sc.scteacher.utils.UpDataAvatarUtils;
import com.obdafen.sc.scteacher.view.GFViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * <p>
 * Description: 图片预览，在提交之前可以对选中图片进行预览
 */

public class PhotoPreviewActivity extends BasePhotoActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private GFViewPager vpPhotoViewer;
    private TextView tvCommit, tvNumIndicator, tvBack;
    private LinearLayout llChoose;
    private ImageView ivChoose;
    private PhotoPreviewAdapter photoPreviewAdapter;
    /**
     * Local photos shown in the pager; stays null in network-URL mode, which is how init and
     * onPageSelected tell the modes apart.
     */
    private List<PhotoInfoModel> mPhotoList;
    /**
     * The caller's current picks, toggled here and returned as "result_list"; only set in the two
     * album modes.
     */
    private ArrayList<PhotoInfoModel> selectedPhotoList;
    /**
     * currentPosition is the starting page from the "position" extra, and the selected-album mode
     * never reads it, so it stays 0. selectedCount is the number already picked outside this
     * screen and counts against the cap of 9. selectedPosition is the page on screen, which the
     * choose toggle acts on.
     */
    private int currentPosition = 0, selectedCount, selectedPosition;
    private String type;
    /**
     * Network image addresses in URL mode; changeAvatar replaces them after an upload.
     */
    private List<String> urls;
    private boolean isAvator = false;
    private boolean canChangeAvatar = false;
    private ImageView ivAvatarMore;
    // 更换头像工具类
    private UpDataAvatarUtils upDataAvatarUtils = new UpDataAvatarUtils(this);

    @Override
    protected int setLayout() {
        return R.layout.activity_photo_preview;
    }

    @Override
    protected void takeResult(PhotoInfoModel resultPhoto) {

    }

    @Override
    protected void bindViews() {
        // Also finds every view, so setListeners and init depend on this having run.
        getIntentExtras();
    }

    /**
     * A missing "type" extra makes the switch in initType throw a NullPointerException, because
     * Java's switch on a null String does so.
     */
    public void getIntentExtras() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        initType(type, intent);
    }

    private void initType(String type, Intent intent) {

        // Views are found before the switch because each mode method changes their visibility; an
        // unknown type leaves both data lists null.
        ivAvatarMore = (ImageView) findViewById(R.id.iv_avatar_more);
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvNumIndicator = (TextView) findViewById(R.id.tv_num_indicator);
        tvCommit = (TextView) findViewById(R.id.tv_commit);
        vpPhotoViewer = (GFViewPager) findViewById(R.id.vp_picture_viewer);
        llChoose = (LinearLayout) findViewById(R.id.ll_choose);
        ivChoose = (ImageView) findViewById(R.id.iv_choose);

        switch (type) {
            case Const.REQUEST_PREVIEW_ALBUM_TYPE:
                initPreviewAlbumView(intent);
                break;
            case Const.REQUEST_PREVIEW_ALBUM_SELECTED_TYPE:
                initPreviewAlbumSelectedView(intent);
                break;
            case Const.REQUEST_PREVIEW_SEND_TYPE:
                initPreviewSendView(intent);
                break;
            case Const.REQUEST_PREVIEW_DYNAMIC_TYPE:
                initPreviewUrlsView(intent);
                break;
        }
    }


    @Override
    protected void setListeners() {
        tvBack.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
        llChoose.setOnClickListener(this);
        ivAvatarMore.setOnClickListener(this);
        vpPhotoViewer.addOnPageChangeListener(this);
    }

    /**
     * The counter is built left to right as int addition and then string concatenation: with
     * currentPosition 2 and 5 photos it reads "3/5".
     */
    @Override
    protected void init() {

        if (mPhotoList != null && mPhotoList.size() != 0) {
            if (type.equals(Const.REQUEST_PREVIEW_ALBUM_TYPE) ||
                    type.equals(Const.REQUEST_PREVIEW_ALBUM_SELECTED_TYPE)) {
                // Only the album modes have a selection list; this sets the mark for the first
                // photo and sets the commit label.
                showSelectedStatus(0);
                changeTVCommitStatus();
            }
            tvNumIndicator.setText(currentPosition + 1 + "/" + mPhotoList.size());
            photoPreviewAdapter = new PhotoPreviewAdapter(this, "local");
            photoPreviewAdapter.bindDatas(mPhotoList);
            vpPhotoViewer.setAdapter(photoPreviewAdapter);
            vpPhotoViewer.setCurrentItem(currentPosition);

        } else {
            // In URL mode the adapter was already attached in initPreviewUrlsView, so only the
            // start page is set here.
            vpPhotoViewer.setCurrentItem(currentPosition);
            // A changeable avatar gets a fixed title instead of a page counter.
            if (isAvator && canChangeAvatar) {
                tvNumIndicator.setText("个人头像");
            } else {
                tvNumIndicator.setText(currentPosition + 1 + "/" + urls.size());
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Records the page so the choose toggle acts on the photo on screen. The mark refresh is
        // skipped when nothing is selected, which also keeps showSelectedStatus from running on a
        // null list.
        if (mPhotoList != null && mPhotoList.size() != 0) {
            tvNumIndicator.setText(position + 1 + "/" + mPhotoList.size());
            selectedPosition = position;

            if (selectedPhotoList == null || selectedPhotoList.size() == 0) {
                return;
            }

            showSelectedStatus(selectedPosition);
        } else {
            // URL mode; urls must be non-null here.
            tvNumIndicator.setText(position + 1 + "/" + urls.size());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Whole-album browsing: the start page, current picks and prior count all come from the
     * caller.
     */
    @SuppressWarnings("unchecked")
    private void initPreviewAlbumView(Intent intent) {
        llChoose.setVisibility(View.VISIBLE);
        tvCommit.setVisibility(View.VISIBLE);
        mPhotoList = (List<PhotoInfoModel>) intent.getSerializableExtra("all_album_photos");
        currentPosition = intent.getIntExtra("position", 0);
        selectedPhotoList = (ArrayList<PhotoInfoModel>) intent.getSerializableExtra("selected_photo_list");
        selectedCount = intent.getIntExtra("selected_count", 0);
    }

    /**
     * Previews only the picked photos; no "position" is read, so the pager opens on the first one.
     */
    @SuppressWarnings("unchecked")
    private void initPreviewAlbumSelectedView(Intent intent) {
        llChoose.setVisibility(View.VISIBLE);
        tvCommit.setVisibility(View.VISIBLE);
        mPhotoList = (List<PhotoInfoModel>) intent.getSerializableExtra("selected_album_photo");
        selectedPhotoList = (ArrayList<PhotoInfoModel>) intent.getSerializableExtra("selected_photo_list");
        selectedCount = intent.getIntExtra("selected_count", 0);
    }

    /**
     * Read-only preview: the choose toggle and the commit button are hidden and no selection list
     * is loaded.
     */
    @SuppressWarnings("unchecked")
    private void initPreviewSendView(Intent intent) {
        llChoose.setVisibility(View.GONE);
        tvCommit.setVisibility(View.GONE);
        mPhotoList = (List<PhotoInfoModel>) intent.getSerializableExtra("send_list");
        currentPosition = intent.getIntExtra("position", 0);
    }

    /**
     * Unlike the local modes, the network adapter is attached here rather than in init.
     */
    private void initPreviewUrlsView(Intent intent) {
        llChoose.setVisibility(View.GONE);
        tvCommit.setVisibility(View.GONE);
        urls = intent.getStringArrayListExtra("urls");
        isAvator = intent.getBooleanExtra("isAvator", false);
        canChangeAvatar = intent.getBooleanExtra("canChangeAvatar", false);
        currentPosition = intent.getIntExtra("position", 0);
        photoPreviewAdapter = new PhotoPreviewAdapter(this, "network");
        photoPreviewAdapter.bindUrlDatas(urls);
        vpPhotoViewer.setAdapter(photoPreviewAdapter);
        tvBack.setVisibility(View.VISIBLE);
        // Three layouts: a changeable avatar shows the title and the more button, a read-only
        // avatar hides the counter and relabels the back button, and other URL lists show the page
        // counter.
        if (isAvator) { // 是否是头像


            if (canChangeAvatar) {// 是否可以更换头像
                tvNumIndicator.setVisibility(View.VISIBLE);
                ivAvatarMore.setVisibility(View.VISIBLE);
            } else {
                tvNumIndicator.setVisibility(View.GONE);
                tvBack.setText("返回");
            }
        } else {
            tvNumIndicator.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back://返回
                transList();
                break;
            case R.id.iv_avatar_more://修改头像
                upDataAvatarUtils.uploadHeadImage();
                break;
            case R.id.tv_commit://提交
                // Passes the picks to the base class's resultData, then closes.
                resultData(selectedPhotoList);
                finish();
                break;
            case R.id.ll_choose://图片选中
                photoItemClick(selectedPosition);
                break;
        }
    }


    @Override
    public void onBackPressed() {
        transList();
        super.onBackPressed();
    }

    /**
     * In the send and URL modes selectedPhotoList was never set, so "result_list" carries null.
     */
    public void transList() {
        Intent intent = new Intent();
        intent.putExtra("result_list", selectedPhotoList);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * contains relies on PhotoInfoModel equality, while removal matches by photo path and drops
     * only the first match. Adding is refused once the picks reach 9 - selectedCount: with
     * selectedCount 3 and 6 picks, 6 >= 6 shows the toast and returns.
     */
    private void photoItemClick(int position) {
        PhotoInfoModel photoInfoModel = mPhotoList.get(position);
        boolean isCheck;
        if (!selectedPhotoList.contains(photoInfoModel)) {
            if (selectedPhotoList.size() >= 9 - selectedCount) {
                ToastUtil.showToast(this, "\u6700\u591a\u53ea\u80fd\u9009\u53d69\u5f20\u56fe\u7247");
                return;
            }
            selectedPhotoList.add(photoInfoModel);
            isCheck = true;
        } else {
            try {
                for (Iterator it = selectedPhotoList.iterator(); it.hasNext(); ) {
                    PhotoInfoModel pi = (PhotoInfoModel) it.next();
                    if (pi != null && TextUtils.equals(pi.getPhotoPath(), photoInfoModel.getPhotoPath())) {
                        it.remove();
                        break;
                    }
                }
            } catch (Exception e) {
            }
            isCheck = false;
        }


        if (isCheck) {
            ivChoose.setImageResource(R.drawable.icon_photo_selected);
        } else {
            ivChoose.setImageResource(R.drawable.icon_photo_unselected);
        }
        changeTVCommitStatus();
    }


    /**
     * Grey "done" style when empty; otherwise the label includes the count, for example 4 picks
     * give "已选4完成". setBackground needs API 16, hence the annotation.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void changeTVCommitStatus() {
        if (selectedPhotoList.size() == 0) {
            tvCommit.setBackground(getResources().getDrawable(R.drawable.dialog_btn_select));
            tvCommit.setText("完成");
        } else {
            tvCommit.setBackground(getResources().getDrawable(R.drawable.dialog_btn_normal));
            tvCommit.setText("已选" + selectedPhotoList.size() + "完成");

        }
    }

    /**
     * Needs mPhotoList and selectedPhotoList non-null and position inside mPhotoList.
     */
    private void showSelectedStatus(int position) {//改变photo选择状态
        PhotoInfoModel photoInfoModel = mPhotoList.get(position);
        if (selectedPhotoList.contains(photoInfoModel)) {
            ivChoose.setImageResource(R.drawable.icon_photo_selected);
        } else {
            ivChoose.setImageResource(R.drawable.icon_photo_unselected);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case 100:// 启动拍照
                if (resultCode == RESULT_OK) {
                    // The camera result intent is not read; the image is taken from the temp file
                    // prepared by upDataAvatarUtils.
                    Uri uri = Uri.fromFile(upDataAvatarUtils.getTempFile());
                    upDataAvatarUtils.gotoClipActivity(uri);
                }
                break;
            case 101://  选择图片
                if (resultCode == RESULT_OK) {
                    // Assumes data is non-null whenever the result is RESULT_OK.
                    Uri uri = data.getData();
                    upDataAvatarUtils.gotoClipActivity(uri);
                }
                break;
            case 102:// 修改头像

                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        // Compression returns a file path, which is then read and encoded to
                        // Base64 for the upload body.
                        final String path = BitmapCompressTools.compress(uri.getPath());
                        final String base64 = ImgToBase64Utils.bitmap2StBase64(path);
                        // The dialog is dismissed in onResponse and in onFailure.
                        showProgressDialog(this, "正在上传...");
                        uploadAvatar(base64);
                    }
                }
                break;
            // No result code is handled for this request.
            case 312:
                switch (resultCode) {

                }
                break;
        }
    }

    /**
     * 上传头像
     *
     * @param base64
     */
    private void uploadAvatar(String base64) {

        // Asynchronous Retrofit call; on Android its callbacks run on the main thread, so views
        // can be touched directly.
        Call<ResponseModel<PersonalAvatarModel>> getChangeHeadpic = ApiClient.getInstance().getChangeHeadpic(base64);
        getChangeHeadpic.enqueue(new Callback<ResponseModel<PersonalAvatarModel>>() {
            @Override
            public void onResponse(Call<ResponseModel<PersonalAvatarModel>> call, Response<ResponseModel<PersonalAvatarModel>> response) {
                dissmissProgressDialog();

                // A null body means the server reply could not be used. A non-zero status_code
                // only closes the dialog, with no message and no change.
                if (response.body() == null) {
                    ToastUtil.showToast(activity, R.string.net_unusual);
                    return;
                } else {
                    if (response.body().getStatus_code() == 0) {
                        String avatarUrl = response.body().getData().getUrl();
                        // The new address is saved to preferences first, then the pager is rebuilt
                        // to show it.
                        SCPreferences.getInstance().saveUserIcon(avatarUrl);
                        changeAvatar(avatarUrl);
                        ToastUtil.showToast(PhotoPreviewActivity.this, "上传成功");
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseModel<PersonalAvatarModel>> call, Throwable t) {
                dissmissProgressDialog();
                ToastUtil.showToast(activity, getString(R.string.check_net));
                return;
            }
        });


    }


    public void changeAvatar(String avatarUrl) {

        // Each comma-separated part becomes one page, so a single address without commas gives one
        // page. Arrays.asList returns a fixed-size list.
        String[] arr = avatarUrl.split(",");
        urls = Arrays.asList(arr);
        // A fresh adapter replaces the old one, so the pager drops its previous pages.
        photoPreviewAdapter = new PhotoPreviewAdapter(this, "network");
        photoPreviewAdapter.bindUrlDatas(urls);
        vpPhotoViewer.setAdapter(photoPreviewAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
