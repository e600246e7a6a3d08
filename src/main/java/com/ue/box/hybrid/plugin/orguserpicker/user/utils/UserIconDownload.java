package com.ue.box.hybrid.plugin.orguserpicker.user.utils;

import android.content.Context;
import android.widget.ImageView;

import com.mitara.gd_dx_teacher.R;
import com.ue.asf.bitmap.ImageDownloader;
import com.ue.box.util.ResourceUtils;

import xsf.util.StringHelper;

/**
 * Avatar loader: fixed 100x100 size, with the org_user drawable used while loading, on error and
 * when there is no image.
 */
public class UserIconDownload extends ImageDownloader {

    private static ResourceUtils utils = ResourceUtils.getInstance();

    public UserIconDownload(Context context) {
        super(context, true);
        this.setWidth(100);
        this.setHeight(100);
        this.setType(1);
        this.setLoadingImage(utils.getDrawableId(R.drawable.org_user));
        this.setErrorImage(utils.getDrawableId(R.drawable.org_user));
        this.setNoImage(utils.getDrawableId(R.drawable.org_user));
    }

    // 地址为空时不加载
    @Override
    public void display(ImageView imageView, String url) {
        // A null or empty url skips loading and shows the org_user placeholder, so a reused view
        // drops the avatar it showed before.
        if (StringHelper.isNotNullAndEmpty(url)) {
            super.display(imageView, url);
        } else {
            imageView.setImageResource(utils.getDrawableId(R.drawable.org_user));
        }
    }
}
