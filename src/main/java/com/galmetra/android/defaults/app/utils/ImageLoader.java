/*
 * Loads an image URL into an ImageView with Glide, showing the same resource while loading and
 * when loading fails.
 */
package com.galmetra.android.defaults.app.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {

    public static void setImageView(ImageView imageView, String url, int placeholderRes, Context context) {
        Glide.with(context).load(url).placeholder(placeholderRes).error(placeholderRes).into(imageView);
    }
}
