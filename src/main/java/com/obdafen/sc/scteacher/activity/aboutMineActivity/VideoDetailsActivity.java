/*
 * Plays one video. initData reads video_id (0 when absent) and video_icon from the intent.
 * getVideoInfo fetches the details through ApiClient, and a successful reply sets the title and
 * play count and hands the source, title and icon to the MNViderPlayer. The player is sized to
 * screen width at a 375:220 ratio. The activity pauses the player in onPause and destroys it in
 * onDestroy. Back leaves full screen before it closes the screen.
 */
package com.obdafen.sc.scteacher.activity.aboutMineActivity;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdafen.sc.scteacher.R;
import com.obdafen.sc.scteacher.activity.BaseActivity;
import com.obdafen.sc.scteacher.model.ResponseModel;
import com.obdafen.sc.scteacher.model.VideoInfoModel;
import com.obdafen.sc.scteacher.network.ApiClient;
import com.obdafen.sc.scteacher.utils.DeviceUtil;
import com.obdafen.sc.scteacher.utils.LogUtil;
import com.obdafen.sc.scteacher.utils.ToastUtil;
import com.obdafen.sc.scteacher.view.VideoView.MNViderPlayer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoDetailsActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = "VideoDetailsActivity";
    private int video_id;
    private String video_icon;

    private MNViderPlayer video_player;
    private TextView video_title,play_num;

    @Override
    protected int setLayout() {
        return R.layout.activity_video_details;
    }

    @Override
    protected void bindViews() {
        video_player = (MNViderPlayer) findViewById(R.id.video_player);
        video_title = findViewById(R.id.video_title);
        play_num = findViewById(R.id.play_num);

        int imgWidth = DeviceUtil.getScreenWidth(this);
        // Multiplying before the integer division keeps precision: a 1080 px wide screen gives
        // 1080 * 220 = 237600, / 375 = 633 px high.
        int imgHeight = DeviceUtil.getScreenWidth(this) * 220 / 375;
        ViewGroup.LayoutParams params = video_player.getLayoutParams();
        params.width = imgWidth;
        params.height = imgHeight;
        video_player.setLayoutParams(params);
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A missing extra yields 0, which is sent to the request unchanged.
        video_id = getIntent().getIntExtra("video_id", 0);
        video_icon = getIntent().getStringExtra("video_icon");

        getVideoInfo(video_id, video_icon);
    }

    /**
     * video_icon is final so the anonymous callback can pass it on to initPlayer.
     */
    private void getVideoInfo(int v_id, final String video_icon) {
        Call<ResponseModel<VideoInfoModel>> getVideoInfo = ApiClient.getInstance().getVideoInfo(v_id);
        getVideoInfo.enqueue(new Callback<ResponseModel<VideoInfoModel>>() {
            @Override
            public void onResponse(Call<ResponseModel<VideoInfoModel>> call, Response<ResponseModel<VideoInfoModel>> response) {
                // A null body shows the network toast. A body with a non-zero status code is
                // ignored, so the title, play count and player stay unset. A failed call shows the
                // check-network toast.
                if (response.body() == null) {
                    ToastUtil.showToast(activity, R.string.net_unusual);
                } else if (response.body().getStatus_code() == 0) {
                    VideoInfoModel videoInfoModel = response.body().getData();
                    video_title.setText(videoInfoModel.getTitle());
                    // Concatenating with "" turns the play count into text before it is shown.
                    play_num.setText(""+videoInfoModel.getVv());
                    initPlayer(videoInfoModel,video_icon);
                }
            }

            @Override
            public void onFailure(Call<ResponseModel<VideoInfoModel>> call, Throwable t) {
                ToastUtil.showToast(VideoDetailsActivity.this, R.string.check_net);
            }
        });
    }

    /**
     * Battery and network listening are enabled before the data source is set. The completion
     * handler only logs. Switching to mobile data or losing the network shows a toast, and Wi-Fi
     * does nothing.
     */
    private void initPlayer(final VideoInfoModel videoInfoModel, final String video_icon) {
        video_player.setIsNeedBatteryListen(true);
        video_player.setIsNeedNetChangeListen(true);
        video_player.setDataSource(videoInfoModel.getVideo(), videoInfoModel.getTitle(), video_icon);
        video_player.setOnCompletionListener(new MNViderPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                LogUtil.e(TAG,"播放完成----");
            }
        });
        video_player.setOnNetChangeListener(new MNViderPlayer.OnNetChangeListener() {
            @Override
            public void onWifi(MediaPlayer mediaPlayer) {

            }

            @Override
            public void onMobile(MediaPlayer mediaPlayer) {
                ToastUtil.showToast(VideoDetailsActivity.this,"请注意,当前网络状态切换为3G/4G网络");
            }

            @Override
            public void onNoAvailable(MediaPlayer mediaPlayer) {
                ToastUtil.showToast(VideoDetailsActivity.this,"当前网络不可用,检查网络设置");
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (video_player.isFullScreen()) { //如果为全屏,则按返回退出全屏
            video_player.setOrientationPortrait();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume below does not call the player, so pausing here is not undone by this class
        // when the screen returns.
        video_player.pauseVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (video_player != null) {
            video_player.destroyVideo(); //在activity销毁时,释放播放器资源,很关键
            // Clearing the field makes the null check above skip destroyVideo on any later call.
            video_player = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }
}
