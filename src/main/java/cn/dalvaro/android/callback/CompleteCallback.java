package cn.dalvaro.android.callback;

/**
 * 完成回调
 *
 */
public interface CompleteCallback {
    /**
     * 完成
     */
    void onComplete();
}
