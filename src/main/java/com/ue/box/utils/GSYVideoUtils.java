/*
 * Plays a list of video URIs in a system VideoView inside a FrameLayout box, which is added to the
 * RelativeLayout given to init at a size and offset converted from dp to pixels. The single
 * instance comes from getInstance. init must run before play, because play returns early while the
 * activity or layout is null. play removes any earlier box, builds a new one with an optional
 * loading spinner and media controller, and starts the first path. Each completion either moves
 * the index forward modulo the list size or replays the same path. play and stop do their view
 * work through runOnUiThread and share remove for teardown.
 */
package com.ue.box.utils;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.util.List;

/**
 * 视频播放工具类: 在网页上方指定位置和大小的框中用系统 VideoView 播放视频列表
 */

public class GSYVideoUtils {

    /**
     * Keeping the instance in a nested class delays its creation until getInstance first touches
     * it, and class initialization creates it only once.
     */
    public static class VideoUtilsHolder {
        public static final GSYVideoUtils INSTANCE = new GSYVideoUtils();
    }

    public static GSYVideoUtils getInstance() {
        return VideoUtilsHolder.INSTANCE;
    }

    private Activity activity;
    private RelativeLayout videoPlayer;
    /**
     * box, videoView, videoPathList and index describe the current playback and are replaced on
     * each play; remove uses a non-null box to tell that a player is on screen.
     */
    private FrameLayout box;
    private VideoView videoView;
    private List<String> videoPathList;
    /**
     * Position in videoPathList of the path now playing; each play resets it to 0.
     */
    private int index;

    /**
     * 播放初始化: 视频框放在 videoPlayer (网页所在的布局) 中
     */
    public void init(Activity context, RelativeLayout videoPlayer){
        this.activity = context;
        this.videoPlayer = videoPlayer;
    }

    /**
     * 播放视频: 宽高和边距为网页的 CSS 像素 (dp); isSingleOrSuccessive 为 true 时依次循环播放列表, 否则重复第一个;
     * videoPlayIsShowLoading 缓冲时显示加载圈, videoPlayIsEnablePart 显示进度条
     */
    public void play(final List<String> videoPathList, final boolean isSingleOrSuccessive,
                     final int videoPlayWidth, final int videoPlayHeight,
                     final int videoPlayMarginLeft, final int videoPlayMarginTop,
                     final boolean videoPlayIsShowLoading, final boolean videoPlayIsEnablePart){
        // Without init there is no activity to post to and no layout to add to, so the call is
        // dropped without notice.
        if (activity == null || videoPlayer == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing the previous box first keeps at most one player in the layout, so
                // repeated play calls replace the player instead of stacking new ones.
                remove();
                float density = activity.getResources().getDisplayMetrics().density;
                // Example: width 320 and height 180 at density 2.0 give a 640 by 360 pixel box;
                // the casts truncate any fraction.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (videoPlayWidth * density), (int) (videoPlayHeight * density));
                lp.leftMargin = (int) (videoPlayMarginLeft * density);
                lp.topMargin = (int) (videoPlayMarginTop * density);
                box = new FrameLayout(activity);
                videoView = new VideoView(activity);
                box.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                final ProgressBar loading = new ProgressBar(activity);
                // When loading is disabled the spinner is still added but GONE, so the listeners
                // below can set it GONE again with no visible change.
                loading.setVisibility(videoPlayIsShowLoading ? View.VISIBLE : View.GONE);
                box.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                if (videoPlayIsEnablePart) {
                    MediaController controller = new MediaController(activity);
                    controller.setAnchorView(videoView);
                    videoView.setMediaController(controller);
                }
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        loading.setVisibility(View.GONE);
                    }
                });
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (isSingleOrSuccessive) {
                            // Example: with three paths and index 2, (2 + 1) % 3 wraps to 0. When
                            // isSingleOrSuccessive is false the index stays the same, so the same
                            // path replays. An empty list fails earlier, at get(0) in start.
                            index = (index + 1) % GSYVideoUtils.this.videoPathList.size();
                        }
                        // Passing null when loading is disabled keeps start from showing the
                        // hidden spinner.
                        start(videoPlayIsShowLoading ? loading : null);
                    }
                });
                videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        loading.setVisibility(View.GONE);
                        // Returning true marks the error as handled, so VideoView shows no error
                        // dialog and does not call the completion listener; playback stops on that
                        // item.
                        return true;
                    }
                });
                videoPlayer.addView(box, lp);
                // The list and index are set after the listeners and before start, which reads
                // both. The field holds the caller's list by reference.
                GSYVideoUtils.this.videoPathList = videoPathList;
                index = 0;
                // The first item starts with null, so the spinner keeps the visibility chosen
                // above.
                start(null);
            }
        });
    }

    /**
     * Loads videoPathList[index] as a URI and begins playback, showing the spinner first when one
     * is passed. It runs on the main thread because it is only called from the posted runnable and
     * the player callbacks.
     */
    private void start(View loading) {
        if (loading != null) {
            loading.setVisibility(View.VISIBLE);
        }
        videoView.setVideoURI(Uri.parse(videoPathList.get(index)));
        videoView.start();
    }

    /**
     * Stops the player before detaching it, then drops both references so a later play or stop
     * finds nothing to clear.
     */
    private void remove() {
        if (box != null) {
            videoView.stopPlayback();
            videoPlayer.removeView(box);
            box = null;
            videoView = null;
        }
    }

    /**
     * 停止播放, 移除视频框
     */
    public void stop(){
        // Before init there is nothing to remove, so nothing is posted.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    remove();
                }
            });
        }
    }
}
