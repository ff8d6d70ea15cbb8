/*
 * Wraps an IjkVideoView, inflated from a layout, in a FrameLayout together with a loading view, a
 * seek bar, a thin progress bar, time labels, a play button, a cover image and an end panel that
 * shows two random recommendations. setPara gives the view a 16:9 height and starts playback when
 * the stored play mode allows it. Taps on the container pass through registerDoubleClickListener
 * to a handler that toggles pause and play. Player callbacks (prepared, buffering, completion,
 * error, info) update the overlays and forward events to OnEventListener. A self-reposting
 * SHOW_PROGRESS message refreshes the seek bar and time labels every 50 ms. The host is expected
 * to forward onPause, onResume and onDestory, and audioMedia, when set, is paused, started and
 * seeked alongside the video.
 */
package com.ralrazo.mm.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralrazo.mm.R;
import com.ralrazo.mm.config.Config;
import com.ralrazo.mm.entity.FilmItem;
import com.ralrazo.mm.entity.PlayVideo;
import com.ralrazo.mm.util.AudioMedia;
import com.ralrazo.mm.util.CommonUtils;
import com.ralrazo.mm.util.SP;
import com.ralrazo.mm.util.TextUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.Locale;
import java.util.Random;

import tv.danmaku.ijk.media.IjkVideoView;
import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频播放view
 */
public class AttentionVideoView2 extends FrameLayout {


    /**
     * Message code for the progress loop; removeMessages with this code is how every pause, drag,
     * completion and destroy path stops the loop.
     */
    private int SHOW_PROGRESS = 4132;
    private int HIDE_TIME = 4000;

    private Context mContext;

    private IjkVideoView ijkVideoView;
    private View container;
    /**
     * Shown when a tap pauses playback and hidden again when a tap resumes it.
     */
    private View video_pause_cover;
    RelativeLayout palyer_control_layout;
    private View completeContainer;
    private VideoLoadingView progress;
    ImageView palyer_control_paly;
    private ImageView playbtn;
    private SeekBar video_seekbar;
    private ProgressBar video_progressbar;
    /**
     * Records whether the player was running at the moment a seek-bar drag began.
     */
    private boolean isPlayingWhenMoveSeekBar;
    private TextView time_left;
    private TextView time;
    private ImageView video_bg;

    private ImageView img1;
    private ImageView img2;
    private TextView tv1;
    private TextView tv2;
    private TextView btnReplay;

    /**
     * URL bound to this view. setVideoPic and stopPlayback set it to null, so the next tap reads
     * the URL again from the FilmItem tag.
     */
    private String path;

    private AttentionVideoView2 mAttentionVideoView2;

    private OnEventListener onEventListener;

    /**
     * Kept so the cover can be loaded again if preparation finishes while needPauseLoading is
     * true.
     */
    private String videoImgUrl;


    /**
     * Set by onPause while the video is still preparing, so onPrepared pauses at once instead of
     * starting playback; a play tap clears it.
     */
    private boolean needPauseLoading;

    /**
     * True from a start request until onPrepared runs.
     */
    private boolean isLoadingStart;
    /**
     * Becomes true on the first rendered frame; inside this class only setRenderingStart can clear
     * it.
     */
    private boolean isRenderingStart;

    /**
     * Drives the progress loop: each SHOW_PROGRESS message schedules the next one 50 ms later
     * whether or not the player is running, and only refreshes the bar while it plays. The loop
     * ends only when the pending message is removed.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOW_PROGRESS) {
                if (ijkVideoView.isPlaying()) {
                    setSeekbar();
                }

                // A new message is obtained instead of sending msg again, because the Looper
                // recycles a message after it has been dispatched.
                msg = handler.obtainMessage(SHOW_PROGRESS);
                handler.sendMessageDelayed(msg, 50);
            }
        }
    };
    /**
     * Set once the player reports it is prepared.
     */
    private boolean isPrepared = false;

    public boolean isNeedPauseLoading() {
        return needPauseLoading;
    }

    public void setNeedPauseLoading(boolean needPauseLoading) {
        this.needPauseLoading = needPauseLoading;
    }

    /**
     * initView has to run before setListener, because the listeners are attached to views that
     * initView looks up.
     */
    public AttentionVideoView2(Context context) {
        super(context);
        mContext = context;
        initView();
        setListener();
    }

    public AttentionVideoView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
        setListener();

    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }


    public boolean isLoadingStart() {
        return isLoadingStart;
    }

    public void setLoadingStart(boolean loadingStart) {
        isLoadingStart = loadingStart;
    }

    public ImageView getPlaybtn() {
        return playbtn;
    }

    public void setPlaybtn(ImageView playbtn) {
        this.playbtn = playbtn;
    }

    public RelativeLayout getPalyer_control_layout() {
        return palyer_control_layout;
    }

    /**
     * 播放进度更新
     *
     */
    private void setSeekbar() {
        // Maps the player position onto the seek bar's scale. With a max of 1000, a position of
        // 30000 ms and a duration of 120000 ms the progress is 250. Multiplying by 1L keeps the
        // product in a long: 1000 × 3,000,000 ms would overflow an int.
        if (ijkVideoView != null && video_seekbar != null && ijkVideoView.getCurrentPosition() >= 0) {
            if (video_progressbar == null)
                return;
            // A zero duration means the media is not ready yet, and it would also divide by zero
            // in the next step.
            if (ijkVideoView.getDuration() == 0)
                return;
            // Once progress is moving, the loading view is no longer needed.
            progress.setVisibility(View.GONE);
            long pos = 1L * video_seekbar.getMax() * ijkVideoView.getCurrentPosition() / ijkVideoView.getDuration();
            video_seekbar.setProgress((int) pos);
            video_progressbar.setProgress((int) pos);
            time.setText(generateTime(ijkVideoView.getDuration()));
            // The position can be reported past the duration, so the elapsed label is clamped to
            // the total.
            if (ijkVideoView.getCurrentPosition() >= ijkVideoView.getDuration()) {
                time_left.setText(generateTime(ijkVideoView.getDuration()));
            } else {
                time_left.setText(generateTime(ijkVideoView.getCurrentPosition()));
            }
        }
    }


    /**
     * 设置音量大小
     *
     * @param left  左声道
     * @param right 右声道
     */
    public void setVolumn(float left, float right) {
        if (ijkVideoView != null) {
            ijkVideoView.setVolumn(left, right);
        }
    }

    /**
     * Returns the view to its idle cover state. The cover image is loaded with memory and disk
     * caching, and the controls, thin bar and end panel are hidden. Both labels are reset and the
     * play button is shown. With an empty URL the cover is made visible but no image is loaded
     * into it.
     */
    public void setVideoPic(String url) {
        videoImgUrl = url;
        video_bg.setVisibility(View.VISIBLE);
        if (!TextUtil.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, video_bg, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true).build());
        }
        palyer_control_layout.setVisibility(View.GONE);
        video_progressbar.setVisibility(View.GONE);
        completeContainer.setVisibility(View.GONE);
        time.setText("00:00");
        time_left.setText("00:00");
        playbtn.setVisibility(View.VISIBLE);
        // Clearing path makes the next tap take the URL from the tag.
        path = null;
    }

    /**
     * Playtype 1 turns on frame capture in onPause and the frame restore in onResume.
     */
    public void setPara(String path) {
        ijkVideoView.setPlaytype(1);
        // 16:9 height from the screen width, for example 1080 × 9 / 16 = 607. Both layout params
        // must already exist here.
        container.getLayoutParams().height = Config.screen_width * 9 / 16;
        this.getLayoutParams().height = Config.screen_width * 9 / 16;
        this.path = path;
        int playmode = (int) SP.getParam(mContext, "playmode", Config.PLAY_WITH_WIFI);
        // Autoplay happens only in PLAY_WITH_ALL mode, or in PLAY_WITH_WIFI mode while on Wi-Fi.
        // Otherwise only path is stored and the play button is left as it is, so a tap has to
        // start playback.
        if (playmode == Config.PLAY_WITH_ALL || (playmode == Config.PLAY_WITH_WIFI && (CommonUtils.isWifiConnected(mContext)))) {
            playbtn.setVisibility(View.GONE);
            ijkVideoView.setVideoPath(path);

            ijkVideoView.start();

            // Starts the progress loop; setSeekbar will not act until the duration is known.
            Message msg = handler.obtainMessage(SHOW_PROGRESS);
            handler.sendMessageDelayed(msg, 50);
            palyer_control_layout.setVisibility(View.GONE);
            completeContainer.setVisibility(View.GONE);
            startLoading();
            isLoadingStart = true;
        }
    }

    public boolean isRenderingStart() {
        return isRenderingStart;
    }

    public void setRenderingStart(boolean renderingStart) {
        isRenderingStart = renderingStart;
    }

    private void startLoading() {
        progress.setVisibility(View.VISIBLE);
        progress.startLoading();
    }

    public void refreshView() {
    }

    /**
     * Stops both players, puts back the cover and play button, and clears path. A visible loading
     * view first has its loading finished and is then hidden.
     */
    public void stopPlayback() {
        if (ijkVideoView != null)
            ijkVideoView.stopPlayback();
        if (audioMedia != null) {
            audioMedia.stop();
            audioMedia.release();
        }
        video_bg.setVisibility(VISIBLE);
        playbtn.setVisibility(View.VISIBLE);
        video_progressbar.setVisibility(View.GONE);
        if (progress.getVisibility() == VISIBLE) {
            progress.LoadingSuccess();
            progress.setVisibility(View.GONE);
        }
        path = null;
    }


    private void initView() {
        // Inflated with no parent and then added as the only child of this FrameLayout.
        container = LayoutInflater.from(mContext).inflate(R.layout.dialectshow_videoview, null);
        progress = (VideoLoadingView) container.findViewById(R.id.progressView);
        palyer_control_layout = (RelativeLayout) container.findViewById(R.id.palyer_control_layout);
        video_seekbar = (SeekBar) container.findViewById(R.id.video_seekbar);
        video_progressbar = (ProgressBar) container.findViewById(R.id.video_progressbar);
        ijkVideoView = (IjkVideoView) container.findViewById(R.id.videoView);
        video_pause_cover = container.findViewById(R.id.video_pause_cover);
        time = (TextView) container.findViewById(R.id.time);
        time_left = (TextView) container.findViewById(R.id.time_left);
        playbtn = (ImageView) container.findViewById(R.id.playbtn);
        video_bg = (ImageView) container.findViewById(R.id.video_bg);
        completeContainer = container.findViewById(R.id.completeContainer);
        img1 = (ImageView) container.findViewById(R.id.img1);
        img2 = (ImageView) container.findViewById(R.id.img2);
        tv1 = (TextView) container.findViewById(R.id.tv1);
        tv2 = (TextView) container.findViewById(R.id.tv2);
        btnReplay = (TextView) container.findViewById(R.id.btnReplay);

        this.addView(container);
    }

    private void setListener() {
        ijkVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(IMediaPlayer mp) {
                // The tag must be a FilmItem here, because its title and name are read for the log
                // line.
                FilmItem item = (FilmItem) getTag();
                Log.d("mytest", "onPrepared :needPauseLoading=" + needPauseLoading + ",title=" + item.getTitle() + ",user name=" + item.getName());
                isPrepared = true;
                isLoadingStart = false;
                progress.LoadingSuccess();
                // A pause was requested while preparing (see onPause), so the player is paused as
                // soon as it is ready, and the cover and play button are restored.
                if (needPauseLoading) {
                    ijkVideoView.pause();
                    progress.LoadingSuccess();
                    progress.setVisibility(View.GONE);
                    video_bg.setVisibility(View.VISIBLE);
                    playbtn.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(videoImgUrl, video_bg, new DisplayImageOptions.Builder().cacheInMemory(true).resetViewBeforeLoading(true).build());
                } else {
                    // Waits 1000 ms before clearing the overlays so the cover stays up until
                    // playback is under way. If the player is not playing by then, nothing is
                    // hidden.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (isPlaying()) {
                                progress.setVisibility(View.GONE);
                                if (video_bg.getVisibility() == View.VISIBLE) {
                                    video_bg.setVisibility(View.GONE);
                                }
                                palyer_control_layout.setVisibility(View.GONE);
                                playbtn.setVisibility(View.GONE);
                                time_left.setText("00:00");
                            }
                        }
                    }, 1000);

                }
            }
        });
        ijkVideoView.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                // The buffer percentage (0–100) is multiplied by 10, so 45% becomes 450. This
                // fills the whole bar only when the seek bar's max is 1000.
                video_seekbar.setSecondaryProgress(percent * 10);
            }
        });
        // This tap handler runs about 350 ms after a single tap (see registerDoubleClickListener).
        // If the player is running it pauses; otherwise it resumes or restarts.
        registerDoubleClickListener(container, new OnDoubleClickListener() {

            @Override
            public void OnSingleClick(View v) {
                // With no bound path, the URL is taken from the FilmItem tag; if there is still
                // none, the tap does nothing.
                if (TextUtils.isEmpty(path)) {
                    Object tag = getTag();
                    if (tag != null && tag instanceof FilmItem) {
                        FilmItem item = (FilmItem) tag;
                        path = item.getVideoUrl();
                    }
                }

                if (!TextUtils.isEmpty(path)) {
                    if (ijkVideoView.isPlaying()) {
                        int playmode = (int) SP.getParam(mContext, "playmode", Config.PLAY_WITH_WIFI);
                        // The isPlaying field is cleared on this path only when the play mode is
                        // PLAY_WITH_NONE.
                        if (playmode == Config.PLAY_WITH_NONE) {
                            isPlaying = false;
                        }
                        ijkVideoView.pause();
                        if (audioMedia != null) {
                            audioMedia.pause();
                        }
                        // Stopping the loop here keeps the bar frozen while paused.
                        handler.removeMessages(SHOW_PROGRESS);
                        video_seekbar.invalidate();
                        if (onEventListener != null) {
                            onEventListener.onPause();
                        }
                        video_progressbar.setVisibility(View.GONE);
                        palyer_control_layout.setVisibility(View.VISIBLE);
                        playbtn.setVisibility(View.VISIBLE);


                        video_pause_cover.setVisibility(View.VISIBLE);
                    } else {// 播放
                        needPauseLoading = false;
                        video_pause_cover.setVisibility(View.GONE);
                        // When both the control layer and the loading view are hidden, nothing has
                        // been loaded yet, so the path is set and the loading animation starts.
                        if (palyer_control_layout.getVisibility() == View.GONE && progress.getVisibility() == View.GONE) {
                            ijkVideoView.setVideoPath(path);
                            startLoading();
                        }

                        // An elapsed label of "00:00", or one equal to the total, means playback
                        // has not moved or has reached the end (completion writes the duration
                        // into time_left). Either case is treated as a fresh start, which needs
                        // the network.
                        if(time_left.getText().equals("00:00") || time_left.getText().equals(time.getText())){
                            if(!CommonUtils.isNetworkAvailable(mContext)){
                                Toast.makeText(mContext, "亲，请检查下您的网络状况~", Toast.LENGTH_SHORT).show();
                            } else {
                                playbtn.setVisibility(View.GONE);
                                // The path is set only if the loading view is not already showing
                                // and the player has no path.
                                if(progress.getVisibility() != View.VISIBLE&&TextUtils.isEmpty(ijkVideoView.getVideoPath())){
                                    ijkVideoView.setVideoPath(path);
                                }
                                ijkVideoView.start();

                                final Message msg = handler.obtainMessage(SHOW_PROGRESS);
                                handler.sendMessageDelayed(msg, 50);
                                palyer_control_layout.setVisibility(View.GONE);
                                isLoadingStart = true;
                            }
                        }else{
                            // Resuming mid-video: the play button is swapped for the thin progress
                            // bar.
                            if (playbtn.getVisibility() == View.VISIBLE) {
                                video_progressbar.setVisibility(View.VISIBLE);
                                palyer_control_layout.setVisibility(View.GONE);
                                playbtn.setVisibility(View.GONE);
                            }
                        }

                        // Repeats the start-or-end test. This time the loading animation is always
                        // shown, and the path is set again only when the loading view was hidden.
                        if(time_left.getText().equals("00:00") || time_left.getText().equals(time.getText())){
                            if(!CommonUtils.isNetworkAvailable(mContext)){
                                Toast.makeText(mContext, "亲，请检查下您的网络状况~", Toast.LENGTH_SHORT).show();
                            } else {
                                playbtn.setVisibility(View.GONE);
                                if(progress.getVisibility() == View.GONE){
                                    ijkVideoView.setVideoPath(path);
                                }
                                progress.startLoading();
                                progress.setVisibility(View.VISIBLE);

                                ijkVideoView.start();

                                final Message msg = handler.obtainMessage(SHOW_PROGRESS);
                                handler.sendMessageDelayed(msg, 50);
                                palyer_control_layout.setVisibility(View.GONE);
                                isLoadingStart = true;
                            }
                        }else{
                            if (playbtn.getVisibility() == View.VISIBLE) {
                                video_progressbar.setVisibility(View.VISIBLE);
                                palyer_control_layout.setVisibility(View.GONE);
                                playbtn.setVisibility(View.GONE);
                            }
                        }

                        if (playbtn.getVisibility() == View.VISIBLE) {
                            video_progressbar.setVisibility(View.VISIBLE);
                            palyer_control_layout.setVisibility(View.GONE);
                            playbtn.setVisibility(View.GONE);
                        }

                        // needPauseLoading was set false at the top of this branch, so this block
                        // runs on every play tap. It starts the player, posts a PlayVideo event
                        // carrying this view on the default EventBus, resumes audio, restarts the
                        // loop and reports onPlay.
                        if (!needPauseLoading) {
                            ijkVideoView.start();
                            EventBus.getDefault().post(new PlayVideo(AttentionVideoView2.this));
                            if (audioMedia != null) {
                                audioMedia.start();
                            }
                            Message msg = handler.obtainMessage(SHOW_PROGRESS);
                            handler.sendMessageDelayed(msg, 50);
                            if (onEventListener != null) {
                                onEventListener.onPlay();
                            }
                        }


                    }
                }
            }

            @Override
            public void OnDoubleClick(View v) {
            }
        });
        video_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // The seek is applied only when the finger lifts; during the drag only the label
            // moves.
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekVideo();

                if (onEventListener != null) {
                    onEventListener.onStopTrackingTouch();
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                // The player is paused and the loop stopped so that progress ticks do not move the
                // thumb under the finger.
                isPlayingWhenMoveSeekBar = ijkVideoView.isPlaying();
                ijkVideoView.pause();
                handler.removeMessages(SHOW_PROGRESS);
                if (audioMedia != null) {
                    audioMedia.pause();
                }
                if (onEventListener != null) {
                    onEventListener.onStartTrackingTouch();
                }
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the label, as a preview of the target time. For example,
                // progress 500 of 1000 on a 90000 ms video gives 45000 ms, shown as "00:45".
                if (fromUser) {
                    long target = 1L * progress * ijkVideoView.getDuration() / seekBar.getMax();
                    if (target >= ijkVideoView.getDuration()) {
                        time_left.setText(generateTime(ijkVideoView.getDuration()));
                    } else {
                        time_left.setText(generateTime(target));
                    }
                }
            }
        });

        ijkVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {

            public void onCompletion(IMediaPlayer mp) {
                // The loop is stopped and the bar pinned to its max so it does not fall back.
                handler.removeMessages(SHOW_PROGRESS);
                video_seekbar.setProgress(video_seekbar.getMax());
                isPlaying = false;
                if (audioMedia != null && audioMedia.isPlaying()) {
                    audioMedia.stop();
                    // Companion audio is stopped and rewound only if it was still playing.
                    audioMedia.seekTo(0);
                }
                if (onEventListener != null) {
                    onEventListener.onCompletion();
                }
                // The elapsed label is set to the full duration, which makes the next tap take the
                // restart path.
                time_left.setText(generateTime(ijkVideoView.getDuration()));
                video_progressbar.setVisibility(View.GONE);
                showCompleteView();
            }
        });
        ijkVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {

            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // Resets the bar and the label, rewinds and stops the player, then notifies the
                // listener.
                video_seekbar.setProgress(0);
                time_left.setText("00:00/");
                ijkVideoView.seekTo(0);

                ijkVideoView.stopPlayback();
                if (onEventListener != null) {
                    onEventListener.onError();
                }
                return false;
            }
        });
        ijkVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {

            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                switch (what) {
                    // Buffering start and end are received but cause no change.
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:// 开始缓冲
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:// 缓冲结束
                        break;
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:// 视频开始整备中
                        // The first rendered frame marks real playback and is forwarded as
                        // onStarToPlay.
                        isRenderingStart = true;
                        if (onEventListener != null) {
                            onEventListener.onStarToPlay();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }

        });
        // Hides the end panel and clicks the container, so the tap handler runs after the
        // single-click delay. Because time_left equals the total at this point, it takes the
        // restart path.
        btnReplay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                completeContainer.setVisibility(View.GONE);
                container.performClick();
            }
        });
        OnClickListener showClick = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a FilmItem tag is handled: an analytics event is logged, type_op is set to
                // 0, and the item is posted on the default EventBus for a subscriber to handle.
                Object tag = getTag();
                if (tag != null && tag instanceof FilmItem) {
                    MobclickAgent.onEvent(mContext, "recommend", "推荐视频");
                    FilmItem item = (FilmItem) tag;
                    item.setType_op(0);
                    EventBus.getDefault().post(item);
                }
            }
        };
        img1.setOnClickListener(showClick);
        img2.setOnClickListener(showClick);
        tv1.setOnClickListener(showClick);
        tv2.setOnClickListener(showClick);
        // Registering a listener makes the panel clickable, so taps on its empty area stop here
        // and do not reach the container's play and pause handler.
        completeContainer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * The recommendations are chosen once per view instance and then reused on every completion.
     */
    private boolean imgInited = false;
    /**
     * Frame captured in onPause and shown again in onResume; it keeps its previous value if a
     * capture fails.
     */
    private Bitmap bitmap;

    /**
     * 显示播放完成后的控制层
     */
    private void showCompleteView() {
        completeContainer.setVisibility(View.VISIBLE);
        if (!imgInited) {
            // imgs and txts are parallel arrays: image i goes with text i, so one index picks a
            // matching pair.
            int[] imgs = {R.drawable.img1, R.drawable.img2, R.drawable.img3, R.drawable.img4,
                    R.drawable.img5, R.drawable.img6, R.drawable.img7, R.drawable.img8};
            int[] txts = {R.string.wujiesao_txt1, R.string.wujiesao_txt2,
                    R.string.wujiesao_txt3, R.string.wujiesao_txt4,
                    R.string.wujiesao_txt5, R.string.wujiesao_txt6, R.string.wujiesao_txt7, R.string.wujiesao_txt8};
            Random random = new Random();
            // Draws two different indices from 0–7. The loop draws again while they are equal,
            // which takes 8/7 draws on average.
            int index1 = random.nextInt(8);
            int index2 = random.nextInt(8);
            while (index2 == index1) {
                index2 = random.nextInt(8);
            }
            img1.setImageResource(imgs[index1]);
            img2.setImageResource(imgs[index2]);
            tv1.setText(txts[index1]);
            tv2.setText(txts[index2]);
            imgInited = true;
        }
    }

    /**
     * Pauses the player and audio, stops the loop, reports onPause and shows the control layer and
     * play button.
     */
    private void showControlLayout() {
        isPlaying = false;
        ijkVideoView.pause();
        if (audioMedia != null) {
            audioMedia.pause();
        }
        handler.removeMessages(SHOW_PROGRESS);
        video_seekbar.invalidate();
        if (onEventListener != null) {
            onEventListener.onPause();
        }
        video_progressbar.setVisibility(View.GONE);
        palyer_control_layout.setVisibility(View.VISIBLE);
        playbtn.setVisibility(View.VISIBLE);
    }

    /**
     * The inverse of showControlLayout: it resumes the player and audio, restarts the loop,
     * reports onPlay and brings back the thin bar.
     */
    private void hideControlLayout() {
        ijkVideoView.start();
        if (audioMedia != null) {
            audioMedia.start();
        }
        Message msg = handler.obtainMessage(SHOW_PROGRESS);
        handler.sendMessageDelayed(msg, 50);

        if (onEventListener != null) {
            onEventListener.onPlay();
        }
        video_progressbar.setVisibility(View.VISIBLE);
        playbtn.setVisibility(View.GONE);
        palyer_control_layout.setVisibility(View.GONE);
    }

    /**
     * Separate from the isPlaying() method, which asks the player directly. This field is only set
     * true in play() and cleared on pause and completion paths.
     */
    private boolean isPlaying = false;

    private void seekVideo() {
        if (ijkVideoView != null && ijkVideoView.getDuration() >= 0) {
            try {
                // Converts thumb progress to milliseconds, for example 250 of 1000 on a 120000 ms
                // video gives 30000. Audio is seeked to the same position.
                int pos = (int) (1L * video_seekbar.getProgress() * ijkVideoView.getDuration() / video_seekbar.getMax());
                ijkVideoView.seekTo(pos);
                if (audioMedia != null) {
                    audioMedia.seekTo(pos);
                }
                // Reads the position right after seeking, and clamps the label to the duration as
                // setSeekbar does.
                if (ijkVideoView.getCurrentPosition() >= ijkVideoView.getDuration()) {
                    time_left.setText(generateTime(ijkVideoView.getDuration()));
                } else {
                    time_left.setText(generateTime(ijkVideoView.getCurrentPosition()));
                }
            } catch (Exception e) {
                // Any failure during the seek is printed and swallowed, so a drag never throws out
                // of the listener.
                e.printStackTrace();
            }
        }
    }

    /**
     * Milliseconds are floored to whole seconds. 125400 ms gives 125 s, shown as "02:05"; 3725000
     * ms gives "01:02:05". The hour field appears only when it is non-zero, and Locale.US keeps
     * the digits ASCII.
     */
    private static String generateTime(long time) {
        int totalSeconds = (int) Math.floor(time / 1000.0);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds) : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public boolean isPlaying() {
        return ijkVideoView.isPlaying();
    }

    /**
     * Preparation is judged only by whether the loading view is visible.
     */
    public boolean isPreparing() {
        return progress.getVisibility() == View.VISIBLE;
    }

    /**
     * Acts only while the player is running and changes only the player and overlays. The loop
     * keeps ticking, but setSeekbar is skipped while the player is paused.
     */
    public void pause() {
        if (ijkVideoView.isPlaying()) {
            ijkVideoView.pause();
            video_progressbar.setVisibility(View.GONE);
            palyer_control_layout.setVisibility(View.VISIBLE);
            playbtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pauses the player only; overlays, loop and audio are left unchanged.
     */
    public void pauseToOtherActivity() {
        ijkVideoView.pause();
    }

    public void onPause() {
        //截屏代码
        if (ijkVideoView.getPlaytype() == 1) {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            try {
                media.setDataSource(mContext, Uri.parse(path));
                bitmap = media.getFrameAtTime(ijkVideoView.getCurrentPosition() * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            } catch (IllegalArgumentException ex) {
            } catch (RuntimeException re) {
            } finally {
                try {
                    // The retriever is released in every case, and release errors are ignored.
                    media.release();
                } catch (Exception ex) {
                }
            }
        }
        if (ijkVideoView.isPlaying()) {
            isPlaying = false;
            ijkVideoView.pause();
            if (audioMedia != null) {
                audioMedia.pause();
            }
            handler.removeMessages(SHOW_PROGRESS);
            video_seekbar.invalidate();
            if (onEventListener != null) {
                onEventListener.onPause();
            }
        } else if (isPreparing()) {
            setNeedPauseLoading(true);
        }
        // Whatever the player state, the view is left showing the cover and the play button.
        video_progressbar.setVisibility(View.GONE);
        palyer_control_layout.setVisibility(View.GONE);
        video_bg.setVisibility(View.VISIBLE);
        playbtn.setVisibility(View.VISIBLE);
    }

    /**
     * Stops playback and audio, then removes every pending handler message, which ends the
     * progress loop.
     */
    public void onDestory() {
        if (ijkVideoView.isPlaying()) {
            ijkVideoView.pause();
        }
        ijkVideoView.stopPlayback();
        if (audioMedia != null) {
            audioMedia.stop();
            audioMedia.release();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void onResume() {
        if (ijkVideoView.getPlaytype() == 1) {
            video_bg.setVisibility(View.VISIBLE);
            // Shows the frame captured in onPause. If no capture succeeded, bitmap may be null,
            // which clears the image.
            video_bg.setImageBitmap(bitmap);
        }
    }

    /**
     * Does nothing if the player is already running. Overlays and audio are not touched.
     */
    public void play() {
        if (!ijkVideoView.isPlaying()) {
            isPlaying = true;
            video_seekbar.invalidate();
            ijkVideoView.start();
            handler.sendMessageDelayed(handler.obtainMessage(SHOW_PROGRESS), 50);
            if (onEventListener != null) {
                onEventListener.onPlay();
            }
        }
    }

    /**
     * Callbacks fired from the tap handler, seek bar, completion, error and first-frame paths; a
     * listener is optional, and every call site checks it for null.
     */
    public static interface OnEventListener {
        void onPlay();

        void onPause();

        void onStartTrackingTouch();

        void onStopTrackingTouch();

        void onCompletion();

        void onError();

        void onStarToPlay();

        void onDoubleClick();
    }

    public void setOnEventListener(OnEventListener onEventListener) {
        this.onEventListener = onEventListener;
    }

    AudioMedia audioMedia;

    private class AnimationImp implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

    }

    public static interface OnDoubleClickListener {
        /**
         * 单击事件
         *
         * @param v
         */
        void OnSingleClick(View v);

        /**
         * 双击事件
         *
         * @param v
         */
        void OnDoubleClick(View v);
    }

    /**
     * Tells single taps from double taps on the view. The first tap clears waitDouble and starts a
     * thread that sleeps 350 ms. If no second tap came, the thread resets the flag and posts the
     * view to the Handler, which calls OnSingleClick. A second tap within the window sets the flag
     * back to true and calls OnDoubleClick at once, so the sleeping thread then drops the single
     * tap. With a null listener no click listener is set.
     */
    public static void registerDoubleClickListener(View view, final OnDoubleClickListener listener) {
        if (listener != null) {
            view.setOnClickListener(new OnClickListener() {
                private static final int DOUBLE_CLICK_TIME = 350;// 两次点击间隔不能少于

                // volatile so the UI thread and the sleeping thread see each other's writes to the
                // flag.
                private volatile boolean waitDouble = true;

                @SuppressLint("HandlerLeak")
                private Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        listener.OnSingleClick((View) msg.obj);
                    }
                };

                @Override
                public void onClick(final View v) {
                    if (waitDouble) {
                        waitDouble = false;
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    sleep(DOUBLE_CLICK_TIME);// 延迟350ms，干扰掉双击动作
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (!waitDouble) {
                                    waitDouble = true;
                                    Message msg = handler.obtainMessage();
                                    msg.obj = v;
                                    handler.sendMessage(msg);
                                }
                            }
                        }.start();
                    } else {
                        waitDouble = true;
                        listener.OnDoubleClick(v);
                    }
                }
            });
        }
    }

}
