/*
 * Shows a full-screen, focusable popup from layout_dialog with two buttons labelled by the
 * constructor's strings. Each press goes to the OnClickListener given through setOnClickListener.
 * A button press closes the popup only if the listener calls dismiss. show centers it over any
 * view of the target window.
 */
package com.ue.box.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.mitara.gd_dx_teacher.R;

/**
 * 阻塞提示
 */
public class PromptPop extends PopupWindow {

    private Button mBtLeft, mBtRight;

    private OnClickListener mListener;

    /**
     * The listener has to be set before the popup is shown, because both click handlers call it
     * without a null check.
     */
    public void setOnClickListener(OnClickListener mListener) {
        this.mListener = mListener;
    }

    public interface OnClickListener {
        /**
         * 左边点击
         */
        void leftClick();

        /**
         * 右边点击
         */
        void rightClick();
    }


    /**
     * The labels are stored before initView reads them; reversing the order would show the text
     * null on both buttons.
     */
    public PromptPop(Activity context, String leftName, String rightName) {
        super(context);
        this.context = context;
        this.leftName = leftName;
        this.rightName = rightName;


        initPop();
        initView();
    }

    private String leftName;
    private String rightName;
    private String taskid;
    private Activity context;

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
        // MATCH_PARENT in both directions covers the whole window, so only the two buttons take
        // input while the popup is open.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                PromptPop.this.dismiss();
                setAlpha(1f);
            }
        });

    }

    /**
     * 初始化视图，相关事件监听
     */
    private void initView() {
        //获取布局
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog, null);
        setContentView(view);
        mBtLeft = view.findViewById(R.id.bt_left);
        mBtRight = view.findViewById(R.id.bt_right);
        // Appending an empty string turns a null name into the text null, so setText never
        // receives null.
        mBtLeft.setText(leftName + "");
        mBtRight.setText(rightName + "");
        mBtLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing a button before setOnClickListener throws NullPointerException here.
                mListener.leftClick();
            }
        });
        mBtRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.rightClick();
            }
        });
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
