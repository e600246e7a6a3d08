package com.ue.box.utils;

import android.app.Activity;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * 视频播放工具类
 */

public class GSYVideoUtils {

    public static class VideoUtilsHolder {
        public static final GSYVideoUtils INSTANCE = new GSYVideoUtils();
    }

    public static GSYVideoUtils getInstance() {
        return VideoUtilsHolder.INSTANCE;
    }

    /**
     * 播放初始化
     */
    public void init(Activity context, RelativeLayout videoPlayer){
    }

    /**
     * 播放视频
     */
    public void play(List<String> videoPathList, boolean isSingleOrSuccessive,
                     int videoPlayWidth, int videoPlayHeight,
                     int videoPlayMarginLeft, int videoPlayMarginTop,
                     boolean videoPlayIsShowLoading, boolean videoPlayIsEnablePart){

    }

    /**
     * 停止播放
     */
    public void stop(){

    }
}
