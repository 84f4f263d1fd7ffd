/*
 * Builds every child in code and keeps playback state in three flags: videoSet (the path has been
 * given to VideoView), prepared (position and duration can be read) and fullScreen. Play taps go
 * to startVideo, which sets the path once and starts; the prepared callback hides the cover and
 * starts a 500 ms progress loop that ends itself when playback stops. Full screen hides the page's
 * other views and stretches this one, and setOrientationPortrait restores both from saved state.
 * The battery and network receivers are registered only on request, and destroyVideo unregisters
 * them along with stopping playback.
 */
package com.obdafen.sc.scteacher.view.VideoView;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 视频播放器：Android 的 VideoView 加自己的控制栏。先显示封面和播放按钮，点击后开始播放；
 * 控制栏有播放/暂停、进度条、时间和全屏切换（全屏时横屏、隐藏页面上其它 View）。
 * 可选监听电量（显示在标题栏）和网络变化（通过 OnNetChangeListener 报告）。
 */
public class MNViderPlayer extends FrameLayout {

    private final VideoView videoView;
    private final ImageView thumbView;
    private final ImageView centerPlayButton;
    private final ProgressBar loadingView;
    private final TextView titleText;
    private final TextView batteryText;
    private final ImageView playButton;
    private final SeekBar seekBar;
    private final TextView timeText;
    private final TextView fullScreenButton;

    /**
     * Null until setDataSource is called; startVideo does nothing while it is null.
     */
    private String videoUrl;
    /**
     * True once the path has been given to VideoView. A new data source or an error clears it, so
     * the next play opens the path again.
     */
    private boolean videoSet;
    /**
     * Guards every read of position and duration, which are used only after onPrepared.
     */
    private boolean prepared;
    private boolean fullScreen;
    /**
     * Captured in onPrepared only to be passed to the network callbacks; it is null before
     * preparation and after destroyVideo.
     */
    private MediaPlayer mediaPlayer;
    /**
     * The layout width and height this view had before full screen, put back when leaving it.
     */
    private int portraitWidth;
    private int portraitHeight;
    /**
     * Views hidden for full screen, in the order found while walking up from this view; emptied
     * when portrait shows them again.
     */
    private final List<View> hiddenViews = new ArrayList<>();

    private OnCompletionListener onCompletionListener;
    private OnNetChangeListener onNetChangeListener;
    private BroadcastReceiver batteryReceiver;
    private BroadcastReceiver netReceiver;

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mediaPlayer);
    }

    public interface OnNetChangeListener {
        void onWifi(MediaPlayer mediaPlayer);

        void onMobile(MediaPlayer mediaPlayer);

        void onNoAvailable(MediaPlayer mediaPlayer);
    }

    /**
     * Reposts itself every 500 ms while the video plays. After a pause or the end it runs once
     * more and stops, so each start has to post it again.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (videoView.isPlaying()) {
                postDelayed(this, 500);
            }
        }
    };

    public MNViderPlayer(Context context) {
        this(context, null);
    }

    public MNViderPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);

        // Children are added in drawing order: the video at the back, then the cover, spinner and
        // centre button above it, then the two bars on top.
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        thumbView = new ImageView(context);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        centerPlayButton = new ImageView(context);
        centerPlayButton.setImageResource(android.R.drawable.ic_media_play);
        addView(centerPlayButton, new LayoutParams(dp(56), dp(56), Gravity.CENTER));

        LinearLayout topBar = new LinearLayout(context);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        // 0x66000000 is black at about 40% opacity (0x66 of 0xFF), so the video shows through both
        // bars.
        topBar.setBackgroundColor(0x66000000);
        topBar.setPadding(dp(10), dp(6), dp(10), dp(6));
        titleText = createText(context);
        titleText.setSingleLine(true);
        // Zero width with weight 1 gives the title whatever room the battery text leaves, cut to a
        // single line.
        topBar.addView(titleText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        batteryText = createText(context);
        batteryText.setVisibility(GONE);
        topBar.addView(batteryText);
        addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        LinearLayout bottomBar = new LinearLayout(context);
        bottomBar.setGravity(Gravity.CENTER_VERTICAL);
        bottomBar.setBackgroundColor(0x66000000);
        bottomBar.setPadding(dp(6), 0, dp(10), 0);
        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        bottomBar.addView(playButton, new LinearLayout.LayoutParams(dp(36), dp(36)));
        seekBar = new SeekBar(context);
        bottomBar.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        timeText = createText(context);
        // Placeholder until the first updateProgress after preparation.
        timeText.setText("00:00/00:00");
        bottomBar.addView(timeText);
        fullScreenButton = createText(context);
        fullScreenButton.setText("全屏");
        fullScreenButton.setPadding(dp(10), dp(8), 0, dp(8));
        bottomBar.addView(fullScreenButton);
        addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        setListeners();
    }

    private TextView createText(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        return textView;
    }

    private void setListeners() {
        // The centre and bar buttons share one handler that checks VideoView's own playing state,
        // so both buttons stay in step.
        OnClickListener playClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    pauseVideo();
                } else {
                    startVideo();
                }
            }
        };
        centerPlayButton.setOnClickListener(playClick);
        playButton.setOnClickListener(playClick);
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullScreen) {
                    setOrientationPortrait();
                } else {
                    setOrientationLandscape();
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking happens only when the finger lifts, and only after preparation. Progress
                // values are milliseconds because setMax uses the duration.
                if (prepared) {
                    videoView.seekTo(seekBar.getProgress());
                    updateProgress();
                }
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The cover and spinner are hidden here rather than at start, so they stay until
                // the player is ready.
                mediaPlayer = mp;
                prepared = true;
                loadingView.setVisibility(GONE);
                thumbView.setVisibility(GONE);
                // The duration in milliseconds becomes the seek bar's range; a 90 s video gives a
                // max of 90000.
                seekBar.setMax(videoView.getDuration());
                updateProgress();
                // Removing before posting keeps a single progress loop even if startVideo already
                // posted one.
                removeCallbacks(progressTask);
                post(progressTask);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The loop is stopped explicitly, and one final update shows the end position.
                removeCallbacks(progressTask);
                updateProgress();
                showPlayState(false);
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mp);
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // the next tap on play opens the video again; VideoView shows its own message
                videoSet = false;
                prepared = false;
                loadingView.setVisibility(GONE);
                showPlayState(false);
                // False leaves the error to VideoView's own handling, which the comment above
                // relies on for the message.
                return false;
            }
        });
    }

    /**
     * @param url      the video's address
     * @param title    shown in the top bar
     * @param thumbUrl the cover picture, shown until the video plays
     */
    public void setDataSource(String url, String title, String thumbUrl) {
        videoUrl = url;
        // Clearing both flags makes the next play call setVideoPath with the new url, and position
        // reads are skipped until it is prepared.
        videoSet = false;
        prepared = false;
        titleText.setText(title);
        thumbView.setVisibility(VISIBLE);
        // The cover is shown over the video again and loaded asynchronously.
        ImageLoader.getInstance().displayImage(thumbUrl, thumbView);
        showPlayState(false);
    }

    private void startVideo() {
        // With no source set, the tap is ignored.
        if (videoUrl == null) return;
        if (!videoSet) {
            videoSet = true;
            // The spinner shows from here until onPrepared or onError hides it.
            loadingView.setVisibility(VISIBLE);
            videoView.setVideoPath(videoUrl);
        }
        // before the video is prepared this only marks it to start once it is
        videoView.start();
        showPlayState(true);
        // Before preparation, the posted task runs once: it skips the update because prepared is
        // false, and it stops because isPlaying is still false, so onPrepared restarts the loop.
        removeCallbacks(progressTask);
        post(progressTask);
    }

    public void pauseVideo() {
        // The isPlaying check skips pause() when nothing is playing; the UI switches to paused
        // either way.
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        // Stops the loop at once rather than waiting for its next isPlaying check.
        removeCallbacks(progressTask);
        showPlayState(false);
    }

    /**
     * Releases the player and the listeners; the player is not used afterwards.
     */
    public void destroyVideo() {
        removeCallbacks(progressTask);
        // stopPlayback releases VideoView's player, so the stored reference is dropped as well.
        videoView.stopPlayback();
        // Each call does nothing when its receiver is not registered.
        setIsNeedBatteryListen(false);
        setIsNeedNetChangeListen(false);
        mediaPlayer = null;
    }

    private void showPlayState(boolean playing) {
        playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        // The centre button shows only while the video is not playing.
        centerPlayButton.setVisibility(playing ? GONE : VISIBLE);
    }

    private void updateProgress() {
        if (!prepared) return;
        int position = videoView.getCurrentPosition();
        int duration = videoView.getDuration();
        seekBar.setProgress(position);
        timeText.setText(formatTime(position) + "/" + formatTime(duration));
    }

    private String formatTime(int millis) {
        // Negative times show as 00:00. 125000 ms is 125 s, printed 02:05. Minutes are not
        // wrapped, so two hours print as 120:00. A fixed locale keeps the digit format independent
        // of the device language.
        int seconds = Math.max(millis, 0) / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * Full screen: landscape, no status bar, and every other view of the page hidden so this one
     * fills the window.
     */
    private void setOrientationLandscape() {
        Activity activity = getActivity();
        // With no Activity in the context chain nothing changes, and fullScreen stays false.
        if (activity == null) return;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View child = this;
        ViewParent parent = getParent();
        // Walks up from this view, hiding the other children of each ancestor, and stops once it
        // reaches the window's content view, so only views inside the page's content are hidden.
        while (parent instanceof ViewGroup && child.getId() != android.R.id.content) {
            ViewGroup group = (ViewGroup) parent;
            for (int i = 0; i < group.getChildCount(); i++) {
                View view = group.getChildAt(i);
                // Views that are already GONE are skipped, so leaving full screen does not reveal
                // them.
                if (view != child && view.getVisibility() != GONE) {
                    view.setVisibility(GONE);
                    hiddenViews.add(view);
                }
            }
            child = group;
            parent = group.getParent();
        }
        // Saves the size this view had in the page. The params object is edited in place and
        // applied again so that the parent measures again.
        ViewGroup.LayoutParams params = getLayoutParams();
        portraitWidth = params.width;
        portraitHeight = params.height;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(params);
        fullScreen = true;
        fullScreenButton.setText("退出全屏");
    }

    /**
     * Leaves full screen: portrait again, with the page and this view's size as they were.
     */
    public void setOrientationPortrait() {
        Activity activity = getActivity();
        // This method is public and guarded by fullScreen, so calling it outside full screen
        // changes nothing.
        if (activity == null || !fullScreen) return;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Every view hidden on the way in is shown again, and the list is then cleared.
        for (View view : hiddenViews) {
            view.setVisibility(VISIBLE);
        }
        hiddenViews.clear();
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = portraitWidth;
        params.height = portraitHeight;
        setLayoutParams(params);
        fullScreen = false;
        fullScreenButton.setText("全屏");
    }

    private Activity getActivity() {
        Context context = getContext();
        // Unwraps ContextWrapper layers until an Activity is found. A view built on an application
        // context gets null, and full screen then does nothing.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Shows the battery level in the top bar while true.
     */
    public void setIsNeedBatteryListen(boolean isNeedBatteryListen) {
        // Registers only once; a second call with true keeps the existing receiver, and false
        // unregisters it and hides the text.
        if (isNeedBatteryListen && batteryReceiver == null) {
            batteryReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                    // A missing level (-1) or a zero scale leaves the text as it was.
                    if (level >= 0 && scale > 0) {
                        batteryText.setVisibility(VISIBLE);
                        // Integer percent: level 45 of scale 50 gives 4500 / 50 = 90.
                        batteryText.setText("电量 " + level * 100 / scale + "%");
                    }
                }
            };
            // The battery broadcast is sticky, so the current level is delivered right after
            // registering.
            getContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } else if (!isNeedBatteryListen && batteryReceiver != null) {
            getContext().unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
            batteryText.setVisibility(GONE);
        }
    }

    /**
     * While true, a change of the network (not the state already current when listening starts) is
     * reported to the OnNetChangeListener.
     */
    public void setIsNeedNetChangeListen(boolean isNeedNetChangeListen) {
        if (isNeedNetChangeListen && netReceiver == null) {
            netReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The connectivity broadcast is sticky as well; its first delivery only
                    // repeats the state at registration and is skipped. The listener is read on
                    // each event, so it can be set before or after listening starts.
                    if (isInitialStickyBroadcast() || onNetChangeListener == null) return;
                    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    // No active network, or one that is not connected, counts as no network. Wi-Fi
                    // is told apart by its type, and every other connected type is reported as
                    // mobile.
                    NetworkInfo info = manager.getActiveNetworkInfo();
                    if (info == null || !info.isConnected()) {
                        // mediaPlayer is still null here if the video has not been prepared yet.
                        onNetChangeListener.onNoAvailable(mediaPlayer);
                    } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        onNetChangeListener.onWifi(mediaPlayer);
                    } else {
                        onNetChangeListener.onMobile(mediaPlayer);
                    }
                }
            };
            getContext().registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } else if (!isNeedNetChangeListen && netReceiver != null) {
            getContext().unregisterReceiver(netReceiver);
            netReceiver = null;
        }
    }

    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    public void setOnNetChangeListener(OnNetChangeListener onNetChangeListener) {
        this.onNetChangeListener = onNetChangeListener;
    }

    private int dp(int value) {
        // Converts dp to px, truncating: 56 dp at density 2.75 gives 154 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
