/*
 * Plays a media URL passed in the intent's "URL" extra in a VideoView with standard media
 * controls. With a positive layout id, the view comes from that layout. Otherwise a VideoView is
 * created in code and becomes the whole content. Playback starts at once, toasts report
 * preparation, errors and completion, and the lifecycle overrides suspend, resume and pause the
 * view as the activity stops, starts and is destroyed.
 */
package com.ue.asf.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * <p>
 * Title: VideoViewActivity.java
 * </p>
 * <p>
 * Description: 播放媒体Activity
 * </p>
 * 
 */
public class VideoViewActivity extends BaseActivity
{
    /** 播放控件 */
    protected VideoView videoView;
    /** 布局ID */
    private int layoutId;
    /** 媒体播放控件ID */
    private int videoViewId;
    
    /**
     * Leaves layoutId at 0, which makes onCreate create its own VideoView.
     */
    public VideoViewActivity(){};
    public VideoViewActivity(int layoutId,int videoViewId){
        this.layoutId = layoutId;
        this.videoViewId = videoViewId;
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);        
        // 绑定布局资源文件
        if (layoutId > 0) {
            setContentView(layoutId);
            // videoViewId must be a VideoView inside layoutId, or later calls on videoView fail.
            videoView = (VideoView) findViewById(videoViewId);
        }
        else {
            videoView = new VideoView(this);
            setContentView(videoView);
        }
        MediaController mediaCon = new MediaController(this);
        videoView.setMediaController(mediaCon);
        final VideoViewActivity activity = this;
        // 取得传递过来的数据
        Bundle bundle = this.getIntent().getExtras();
        // Without a "URL" extra, nothing is set or started, and the view stays empty.
        if (bundle != null && bundle.containsKey("URL")) {
            String url = bundle.getString("URL");
            showToast("准备播放文件:" + url);
            videoView.setVideoURI(Uri.parse(url));
            videoView.requestFocus();
            // The listeners below are attached after start() is called, within the same onCreate
            // call.
            videoView.start();
        }
        // 错误事件处理
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener(){
            public final boolean onError(MediaPlayer mp, int what, int extra)
            {
                activity.showToast("播放错误...");
                // Returning false leaves the error unhandled here, so VideoView's own error
                // handling still runs after the toast.
                return false;
            }
            
        });
        // prepared 事件处理
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
            public final void onPrepared(MediaPlayer mp)
            {
                activity.showToast("媒体文件加载完毕，准备播放");
            }            
        });
        // 播放完毕触发事件
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
            public final void onCompletion(MediaPlayer mp)
            {
                activity.showToast("播放完毕");
            }            
        });        
    }

    @Override
    protected void onDestroy()
    {
        // Pauses before the parent's destroy runs.
        videoView.pause();        
        super.onDestroy();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Follows super.onStart, which reverses the suspend done in onStop when the activity
        // returns.
        videoView.resume();
    }

    @Override
    protected void onStop()
    {
        videoView.suspend();
        super.onStop();
    }
}
