/*
 * A horizontal tab item made of a single-line TextView and a small round badge image beside it.
 * init() gives the item its index and text. setCount() redraws the badge, which is red for a
 * positive count and transparent otherwise. All sizes come from DensityUtils.dip2px, based on a
 * 6dp unit.
 */
package com.ue.asf.widget.sliding;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ue.asf.util.DensityUtils;

public class TabItemView extends LinearLayout {
    private ImageView badgeView;
    private TextView textView;
    private int index;
    private Context context;

    public TabItemView(Context context) {
        this(context, null);
    }

    public TabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        // The 6dp unit is used for half of it as top padding and twice it as badge width.
        int padding = DensityUtils.dip2px(context, 6);
        setPadding(0, padding / 2, 0, 0);
        setGravity(Gravity.CENTER_VERTICAL);
        // setGravity replaces the whole gravity value, so CENTER_HORIZONTAL is the one that stays
        // in effect.
        setGravity(Gravity.CENTER_HORIZONTAL);
        this.context = context;

        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // The item asks for 180dp of width and wraps its content in height.
        int itemWidth = DensityUtils.dip2px(context, 180);
        this.setLayoutParams(new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT));
        textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        textView.setFocusable(true);
        textView.setSingleLine();
        addView(textView);

        badgeView = new ImageView(context);
        // The badge is 12dp wide (twice the unit) and as tall as the item, matching the bitmap
        // drawn in setCount.
        badgeView.setLayoutParams(new LayoutParams(padding * 2, LayoutParams.MATCH_PARENT));
        badgeView.setPadding(0, 0, 0, 0);
        addView(badgeView);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // If the laid-out width is under 100dp, the params are replaced with a 100dp width and
        // full parent height, which also drops the 180dp request.
        int minWidth = DensityUtils.dip2px(context, 100);
        if (getWidth() < minWidth) {
            this.setLayoutParams(new LayoutParams(minWidth, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 初始化
     *
     * @param index 项目下标
     * @param text  文本数据
     */
    public void init(int index, String text) {
        this.index = index;
        textView.setText(text);
    }

    public int getIndex() {
        return index;
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * 设置字体大小
     *
     * @param size 大小
     */
    public void setTabTextSize(int size) {
        textView.setTextSize(size);
    }

    /**
     * 设置字体颜色
     *
     * @param color 颜色
     */
    public void setTabTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setCount(int count) {
        int padding = DensityUtils.dip2px(context, 6);
        // A 12dp square bitmap holds a circle of radius 6dp centred at (6dp, 6dp), so it fills the
        // square.
        Bitmap bitmap = Bitmap.createBitmap(padding * 2, padding * 2, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(bitmap);
        Paint paint = new Paint();
        if (count > 0) {
            paint.setColor(Color.rgb(255, 38, 38));
        } else {
            // Alpha 0 draws an invisible circle, so the badge keeps its space when the count is
            // zero or negative.
            paint.setColor(Color.argb(0, 255, 38, 38));
        }
        cv.drawCircle(padding, padding, padding, paint);
        cv.save();
        badgeView.setImageBitmap(bitmap);
    }

    /**
     * 设置文字四周的图标
     *
     * @param left   左侧的图标
     * @param top    顶部的图标
     * @param right  右侧的图标
     * @param bottom 底部的图标
     */
    public void setTabCompoundDrawables(Drawable left, Drawable top,
                                        Drawable right, Drawable bottom) {
        // setCompoundDrawables draws each drawable with its current bounds, so each one is first
        // sized to its intrinsic width and height; null sides are left empty.
        if (left != null) {
            final int leftW = left.getIntrinsicWidth();
            final int leftH = left.getIntrinsicHeight();
            left.setBounds(0, 0, leftW, leftH);
        }
        if (top != null) {
            final int topW = top.getIntrinsicWidth();
            final int topH = top.getIntrinsicHeight();
            top.setBounds(0, 0, topW, topH);

        }
        if (right != null) {
            final int rightW = right.getIntrinsicWidth();
            final int rightH = right.getIntrinsicHeight();
            right.setBounds(0, 0, rightW, rightH);
        }
        if (bottom != null) {
            final int bottomW = bottom.getIntrinsicWidth();
            final int bottomH = bottom.getIntrinsicHeight();
            bottom.setBounds(0, 0, bottomW, bottomH);
        }
        textView.setCompoundDrawables(left, top, right, bottom);
    }

    /**
     * 设置背景
     *
     * @param resid 背景资源id
     */
    public void setTabBackgroundResource(int resid) {
        // The background goes on the whole item, not only the text.
        this.setBackgroundResource(resid);
    }
}
