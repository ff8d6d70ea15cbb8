/*
 * Shows an image from a URL through the shared Universal Image Loader, which must be initialised
 * before any call.
 */
package com.ralrazo.mm.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 图片加载选项
 */
public class ImageOption {

    /**
     * 圆形头像
     */
    public static void loadRoundImageView(String url, ImageView imageView) {
        // A corner radius of 1000 px is more than half the side of any view under 2000 px, so such
        // a view shows the image as a circle or capsule.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(1000))
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
