/*
 * Shows a full-screen, focusable popup whose hint text is fixed to a network-interruption message,
 * centered over a given view. The window settings and the view are both prepared in the
 * constructor, so show can be called right away. When the popup closes, the optional
 * DismissListener is told.
 */
package com.ue.box.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mitara.gd_dx_teacher.R;

/**
 * 阻塞提示
 */
public class MessagePop extends PopupWindow {

    private String taskid;

    private Activity context;

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    private DismissListener dismissListener;

    public interface DismissListener{
        void dismiss();
    }

    /**
     * initPop sets the window behavior before initView inflates and attaches the content.
     */
    public MessagePop(Activity context) {
        super(context);
        this.context = context;
        initPop();
        initView();
    }

    /**
     * 初始化弹出窗口
     */
    private void initPop() {
        //设置是否在窗口外
        setOutsideTouchable(false);
        //设置弹出框可以接受触屏等
        setFocusable(true);
        //弹出框背景
        setBackgroundDrawable(new ColorDrawable());
        //设置宽高
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT in both directions makes the popup cover the whole window, so touches
        // behind it do not reach the page.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //关闭时通知监听并恢复透明度
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // The listener is optional; when it is null, dismissal only closes the popup.
                if(dismissListener != null){
                    dismissListener.dismiss();
                }
                setAlpha(1f);
            }
        });
    }

    /**
     * 初始化视图，相关事件监听
     */
    private void initView() {
        //获取布局
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_message, null);
        // The hint is always replaced with the fixed message, whatever text the layout holds.
        TextView tv_hint = view.findViewById(R.id.tv_hint);
        tv_hint.setText("网络异常中断，请检查网络链接！");
        setContentView(view);
    }


    /**
     * 展示弹框
     *
     * @param v
     */
    public void show(View v) {
        //设置出现的位置
        showAtLocation(v, Gravity.CENTER, 0, 0);
        setAlpha(0.5f);
    }



    /**
     * 屏幕背景透明度（未实现）
     *
     * @param bgAlpha 屏幕透明度0.0-1.0
     */
    private void setAlpha(float bgAlpha) {
    }


}
