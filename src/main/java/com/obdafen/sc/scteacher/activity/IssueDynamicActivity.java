/*
 * Lets the user write a post of up to 1000 characters with photos and an anonymity switch, then
 * publish it to a topic. Publishing runs in stages: onClick validates the input and either posts
 * the text alone or starts compressImgs, which base64-encodes every photo on a background thread
 * and signals the handler. The handler uploads each image, the upload callbacks count results in
 * shared counters, and isPostImgsSucc joins the returned URLs and calls postDynamicData. A
 * successful publish builds a TopicDynamicModel that finishActivity fills in and broadcasts as a
 * sticky EventBus event before deleting a cache directory and closing.
 */
package com.obdafen.sc.scteacher.activity;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.adapter.RVSelectedPhotoAdapter;
import com.obdafen.sc.scteacher.dialog.PicsPickerDialog;
import com.obdafen.sc.scteacher.event.AddtopicDynamicModeEvent;
import com.obdafen.sc.scteacher.model.ImgModel;
import com.obdafen.sc.scteacher.model.IssueDynamicModel;
import com.obdafen.sc.scteacher.model.ResponseModel;
import com.obdafen.sc.scteacher.model.SelectedImgsModel;
import com.obdafen.sc.scteacher.model.TopicDynamicCommentModel;
import com.obdafen.sc.scteacher.model.TopicDynamicModel;
import com.obdafen.sc.scteacher.network.ApiClient;
import com.obdafen.sc.scteacher.preferences.SCPreferences;
import com.obdafen.sc.scteacher.utils.BitmapCompressTools;
import com.obdafen.sc.scteacher.utils.Const;
import com.obdafen.sc.scteacher.utils.GalleryFinal.GalleryFinal;
import com.obdafen.sc.scteacher.utils.GalleryFinal.model.PhotoInfoModel;
import com.obdafen.sc.scteacher.utils.ImgToBase64Utils;
import com.obdafen.sc.scteacher.utils.StringUtils;
import com.obdafen.sc.scteacher.utils.ToastUtil;
import com.obdafen.sc.scteacher.view.SwitchButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class IssueDynamicActivity extends BaseActivity implements GalleryFinal.OnHanlderResultCallback
        , View.OnClickListener
        , RVSelectedPhotoAdapter.OnSelectedPhotoItemClickListener {

    private PicsPickerDialog picsPickerDialog;
    private EditText etDynamic;
    private TextView tvHint;
    private RVSelectedPhotoAdapter rvSelectedPhotoAdapter;
    private RecyclerView rvSelectedPhotoList;
    /**
     * Holds the photos chosen so far. It is created as an ArrayList in initData, which the cast in
     * onSelectedPhotoClick relies on.
     */
    private List<PhotoInfoModel> selectedPhotos;
    private String dynamicStr;
    /**
     * Filled by the compression thread with one entry per photo in photo order, and cleared by
     * isPostImgsSucc.
     */
    private List<SelectedImgsModel> selectedImgsModelList;
    private SwitchButton sbAnony;
    private TextView tvNum;
    private int topicId;

    /**
     * This directory is removed with all its contents whenever the activity closes through
     * finishActivity.
     */
    private static final String deleteDirPath = "/storage/emulated/0/com.obdafen.sc.scteacher/cache/compress";
    public static final int COMPRESS_IMGS_COMPLETE = 1001;

    /**
     * compressCount counts photos compressed. totalCount counts finished uploads, with or without
     * a body or a network failure. succPostCount counts uploads with status 0. isPostImgsSucc,
     * called once the last upload has finished, resets all three.
     */
    private int totalCount = 0;
    private int compressCount = 0;
    private int succPostCount = 0;
    private Call<ResponseModel<ImgModel>> imgsCall;
    private Call<ResponseModel<IssueDynamicModel>> issueDynamicCall;
    /**
     * 1 for a named post and 2 for an anonymous one; the switch sets it, and finishActivity uses
     * it to choose the name, avatar and type.
     */
    private int isAnony = 1;
    private TopicDynamicModel topicDynamicModel;

    /**
     * Created along with the activity, so its messages run on that thread rather than on the
     * compression thread; once compression reports completion, it starts one upload per compressed
     * image.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case COMPRESS_IMGS_COMPLETE:
                    for (int i = 0; i < selectedImgsModelList.size(); i++) {
                        postImgsData(selectedImgsModelList.get(i));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void bindViews() {
        etDynamic = (EditText) findViewById(R.id.et_dynamic);
        tvHint = (TextView) findViewById(R.id.tv_hint);
        rvSelectedPhotoList = (RecyclerView) findViewById(R.id.rv_slelected_photo_list);
        sbAnony = (SwitchButton) findViewById(R.id.sb_anony);
        tvNum = (TextView) findViewById(R.id.tv_num);
    }

    @Override
    protected void setListeners() {
        rightTextBtn.setOnClickListener(this);
        leftImgBtn.setOnClickListener(this);
        etDynamic.addTextChangedListener(new TextWatcher() {
            CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                temp = charSequence;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // temp is the sequence captured in beforeTextChanged, and the hint shows only when
                // it is empty.
                if (temp.length() == 0) {
                    tvHint.setVisibility(View.VISIBLE);
                } else {
                    tvHint.setVisibility(View.GONE);
                }

                // The red counter appears once 20 or fewer of the 1000 characters remain, e.g. 985
                // characters shows 15; a negative remainder is shown as it is.
                if (1000 - temp.length() <= 20) {
                    tvNum.setVisibility(View.VISIBLE);
                    tvNum.setText(Html.fromHtml("<p><font color=\"#ff0000\">" + (1000 - temp.length()) + "</p>"));
                } else {
                    tvNum.setVisibility(View.GONE);
                }
            }
        });

        sbAnony.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                if (isCheck) {
                    isAnony = 2;
                } else {
                    isAnony = 1;
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The topic the post belongs to; it is 0 when the extra is missing and is sent unchanged
        // with the post.
        topicId = getIntent().getIntExtra("topic_id", 0);
        centerTextBtn.setText("发动态");
        rightTextBtn.setTextColor(Color.parseColor("#1da5ea"));
        rightTextBtn.setText("发布");
        leftImgBtn.setImageResource(R.drawable.icon_back);
        selectedPhotos = new ArrayList<>();
        picsPickerDialog = new PicsPickerDialog(this, this);

        // Four photos per grid row.
        rvSelectedPhotoList.setLayoutManager(new GridLayoutManager(this, 4));
        rvSelectedPhotoAdapter = new RVSelectedPhotoAdapter(this);
        rvSelectedPhotoAdapter.bindData(selectedPhotos);
        rvSelectedPhotoList.setAdapter(rvSelectedPhotoAdapter);
        rvSelectedPhotoAdapter.setOnSelectedPhotoItemClickListener(this);

        selectedImgsModelList = new ArrayList<>();
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_issuse_dynamic;
    }

    @Override
    public void onHanlderSuccess(int reqeustCode, List<PhotoInfoModel> resultList) {
        // The camera adds only the first result, while the album and its preview add the whole
        // list. These request codes are unrelated to the handler message of the same value.
        switch (reqeustCode) {
            case Const.REQUEST_OPEN_CAMERA_CODE:
                selectedPhotos.add(resultList.get(0));
                rvSelectedPhotoAdapter.notifyDataSetChanged();
                break;
            case Const.REQUEST_OPEN_ALBUM_CODE:
                selectedPhotos.addAll(resultList);
                rvSelectedPhotoAdapter.notifyDataSetChanged();
                break;
            case Const.REQUEST_OPEN_ALBUM_PREVIEW:
                selectedPhotos.addAll(resultList);
                rvSelectedPhotoAdapter.notifyDataSetChanged();
                break;
            default:

                break;
        }
        // Runs for every request code, including unknown ones, so the list is rebound and the
        // picker closed either way.
        rvSelectedPhotoAdapter.bindData(selectedPhotos);
        rvSelectedPhotoAdapter.notifyDataSetChanged();
        picsPickerDialog.dismiss();
    }

    @Override
    public void onHanlderFailure(int requestCode, String errorMsg) {
        picsPickerDialog.dismiss();
    }

    @Override
    public void onSelectedPhotoClick(View view, int position) {
        // Positions 9 and above are ignored. A position equal to the photo count, one past the
        // last photo, opens the picker with the current count; a lower position previews the list
        // starting at that photo.
        if (position < 9) {
            if (position == selectedPhotos.size()) {
                picsPickerDialog.setSelectedPhotos(selectedPhotos.size());
                picsPickerDialog.show();
            } else {
                GalleryFinal.openPreviewSendPhoto(this, (ArrayList<PhotoInfoModel>) selectedPhotos, position);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Clears the image loader's memory cache before leaving, the same as the left action bar
        // button does.
        ImageLoader.getInstance().clearMemoryCache();
        finishActivity();
        super.onBackPressed();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_left_icon:
                ImageLoader.getInstance().clearMemoryCache();
                finishActivity();
                break;
            case R.id.actionbar_right_text:
                dynamicStr = etDynamic.getText().toString();
                dynamicStr = StringUtils.ridEmpty(dynamicStr);

                // Validation uses the text cleaned by StringUtils.ridEmpty, but the post sends the
                // field's raw text. The text may be empty when photos are present, and more than
                // 1000 characters is refused.
                if (TextUtils.isEmpty(dynamicStr) && selectedPhotos.size() == 0) {
                    ToastUtil.showToast(this, "请输入动态内容");
                } else if (dynamicStr.length() > 1000) {
                    ToastUtil.showToast(this, "内容最多1000字");
                } else {
                    // The publish button stays disabled while a request is in flight, and each
                    // failure path turns it back on.
                    rightTextBtn.setClickable(false);
                    showProgressDialog(this, "发布中...");
                    // Without photos the post goes straight out with an empty URL string;
                    // otherwise compression starts the upload chain.
                    if (selectedPhotos.size() == 0) {
                        postDynamicData(isAnony, etDynamic.getText().toString(), "");
                    } else {
                        compressImgs();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 对图片进行压缩
     */
    private void compressImgs() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Photos are handled one at a time in list order, so each entry's position matches
                // its index. compressCount reaches the list size after the last photo, e.g. the
                // third of three, and only then is the completion message sent.
                for (int i = 0; i < selectedPhotos.size(); i++) {
                    SelectedImgsModel selectedImgsModel = new SelectedImgsModel();
                    String compressPicStr = BitmapCompressTools.compress(selectedPhotos.get(i).getPhotoPath());
                    String base = ImgToBase64Utils.bitmap2StBase64(compressPicStr);

                    selectedImgsModel.setPosition(i);
                    selectedImgsModel.setPicBaseStr(base);
                    selectedImgsModelList.add(selectedImgsModel);
                    compressCount++;

                    if (compressCount == selectedPhotos.size()) {
                        Message message = Message.obtain();
                        message.what = COMPRESS_IMGS_COMPLETE;
                        handler.sendMessage(message);
                    }
                }
            }
        }).start();
    }

    /**
     * 发送图片数据
     *
     * @param selectedImgsModel
     */
    private void postImgsData(final SelectedImgsModel selectedImgsModel) {
        // Each call replaces imgsCall, so the field holds only the most recent upload.
        imgsCall = ApiClient.getInstance().postImgs(selectedImgsModel.getPicBaseStr());
        imgsCall.enqueue(new retrofit2.Callback<ResponseModel<ImgModel>>() {
            @Override
            public void onResponse(Call<ResponseModel<ImgModel>> call, Response<ResponseModel<ImgModel>> response) {
                // totalCount rises on every outcome, so the batch is judged once, when the last
                // upload finishes, whatever order the uploads finish in.
                totalCount++;

                // A missing body counts as a failed upload. This branch leaves the button
                // disabled, but the batch-failure path re-enables it.
                if (response.body() == null) {
                    ToastUtil.showToast(activity, R.string.net_unusual);
                } else if (response.body().getStatus_code() == 0) {
                    succPostCount++;
                    // The URL is stored on the entry itself, so the joined list keeps photo order
                    // rather than finish order.
                    selectedImgsModel.setPicUrl(response.body().getData().getUrl());
                } else {
                    rightTextBtn.setClickable(true);
                    ToastUtil.showToast(IssueDynamicActivity.this, R.string.net_unusual);
                }

                // Exactly one of these two checks fires per batch. With three photos, two
                // successes and one non-zero status give totalCount 3 and succPostCount 2, so the
                // batch fails.
                if (succPostCount == selectedPhotos.size() && totalCount == selectedPhotos.size()) {
                    isPostImgsSucc(true);
                }

                if (succPostCount != selectedPhotos.size() && totalCount == selectedPhotos.size()) {
                    isPostImgsSucc(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<ImgModel>> call, Throwable t) {
                totalCount++;
                rightTextBtn.setClickable(true);
                ToastUtil.showToast(IssueDynamicActivity.this, R.string.check_net);
                // When this was the last upload to finish, the attempt ends as failed.
                if (totalCount == selectedPhotos.size()) {
                    isPostImgsSucc(false);
                }
            }
        });
    }

    /**
     * 发送动态
     *
     * @param content
     * @param picUrls
     */
    private void postDynamicData(int isAnony, final String content, final String picUrls) {
        // The progress dialog closes as the request starts, not when it returns.
        dissmissProgressDialog();
        issueDynamicCall = ApiClient.getInstance().postDynamic(isAnony, content, picUrls, topicId);
        issueDynamicCall.enqueue(new retrofit2.Callback<ResponseModel<IssueDynamicModel>>() {
            @Override
            public void onResponse(Call<ResponseModel<IssueDynamicModel>> call, Response<ResponseModel<IssueDynamicModel>> response) {
                if (response.body() == null) {
                    rightTextBtn.setClickable(true);
                    ToastUtil.showToast(activity, R.string.net_unusual);
                } else if (response.body().getStatus_code() == 0) {
                    // topicDynamicModel is set only here, so finishActivity broadcasts a new post
                    // only after the server accepts it.
                    topicDynamicModel = new TopicDynamicModel();
                    List<String> list = new ArrayList<>();

                    // picUrls holds the comma-joined URLs, e.g. "u1,u2" becomes ["u1","u2"]. An
                    // empty string leaves the empty list.
                    if (!TextUtils.isEmpty(picUrls)) {
                        String[] pics = picUrls.split(",");
                        list = Arrays.asList(pics);
                    }

                    topicDynamicModel.setContent(content);
                    topicDynamicModel.setPic(list);
                    // The server's id for the new post is copied into the local model.
                    topicDynamicModel.setD_id(response.body().getData().getD_id());
                    finishActivity();
                } else {
                    rightTextBtn.setClickable(true);
                    ToastUtil.showToast(IssueDynamicActivity.this, R.string.net_unusual);
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<IssueDynamicModel>> call, Throwable t) {
                rightTextBtn.setClickable(true);
                ToastUtil.showToast(IssueDynamicActivity.this, R.string.check_net);
            }
        });
    }

    /**
     * 判断图片是否发送成功
     *
     * @param isSucc
     */
    private void isPostImgsSucc(boolean isSucc) {
        if (isSucc) {
            StringBuilder urlBuilder = new StringBuilder();

            // URLs are joined in list order with a trailing comma, which the substring then
            // removes, e.g. "a,b," becomes "a,b".
            for (SelectedImgsModel selectedImgsModel : selectedImgsModelList) {
                urlBuilder.append(selectedImgsModel.getPicUrl() + ",");
            }
            String urlStr = urlBuilder.toString();
            postDynamicData(isAnony, etDynamic.getText().toString(), urlStr.substring(0, urlStr.length() - 1));
        } else {
            // On failure the progress dialog is closed here, since postDynamicData is not reached.
            dissmissProgressDialog();
            rightTextBtn.setClickable(true);
            ToastUtil.showToast(this, "发送失败，请重试");
        }

        // Resetting the counters and the list lets a retry start a fresh batch. On success this
        // runs after the post request is sent, when its URL string is already built.
        succPostCount = 0;
        totalCount = 0;
        compressCount = 0;
        selectedImgsModelList.clear();
    }

    /**
     * 做一些关闭此页面前的操作
     */
    private void finishActivity() {
        // This is null when leaving without a successful publish, and then only the cache cleanup
        // and finish run.
        if (topicDynamicModel != null) {
            // The new post starts with no likes, no comments and a fixed time label, matching a
            // freshly created item.
            topicDynamicModel.setIs_like(Const.UN_LIKE);
            topicDynamicModel.setLike_num(0);
            topicDynamicModel.setComment_num("0");
            topicDynamicModel.setTime("刚刚");
            topicDynamicModel.setType(String.valueOf(isAnony));
            // Anonymous posts get a fixed avatar and display name, while named posts take both
            // from the stored login profile.
            topicDynamicModel.setHead_pic(isAnony == 2 ?
                    "http://api.sample.example/themes/default/images/hidename.png" : SCPreferences.getInstance().getLoginModelInfo().head_url);
            // The stored login id must be numeric, or parseInt throws NumberFormatException.
            topicDynamicModel.setU_id(Integer.parseInt(SCPreferences.getInstance().getLoginModelInfo().id));
            topicDynamicModel.setU_name(isAnony == 2 ? "匿名用户" : SCPreferences.getInstance().getLoginModelInfo().nickname);

            TopicDynamicCommentModel topicDynamicCommentModel = new TopicDynamicCommentModel();
            topicDynamicCommentModel.setSize("0");
            topicDynamicCommentModel.setData(new ArrayList<>());

            topicDynamicModel.setComment(topicDynamicCommentModel);

            AddtopicDynamicModeEvent addtopicDynamicModeEvent = new AddtopicDynamicModeEvent();
            addtopicDynamicModeEvent.setTopicDynamicModel(topicDynamicModel);
            // Posted sticky, so a subscriber that registers after this activity closes still
            // receives the new post.
            EventBus.getDefault().postSticky(addtopicDynamicModeEvent);
        }

        File file = new File(deleteDirPath);
        System.out.println("----->deleteDirPath " + deleteDirPath);
        DeleteFile(file);
        finish();
    }

    /**
     * Deletes recursively: a file is deleted directly, and a directory has its children deleted
     * first and then itself; a missing path does nothing.
     */
    public void DeleteFile(File file) {

        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
                return;
            }
            if (file.isDirectory()) {
                File[] childFile = file.listFiles();
                // A null listing is handled like an empty directory, so the delete is attempted
                // without recursion.
                if (childFile == null || childFile.length == 0) {
                    file.delete();
                    return;
                }
                for (File f : childFile) {
                    DeleteFile(f);
                }
                file.delete();
            }
        }
    }
}
