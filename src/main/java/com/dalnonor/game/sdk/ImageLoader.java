/*
 * Wraps Glide loads into an ImageView, always using the activity from ActivityProvider as the
 * request's context: a plain load, a center-cropped load with corners rounded by
 * RoundedCornerTransform, and a circle-cropped load with a placeholder.
 */
package com.dalnonor.game.sdk;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoader {
    public static void load(ImageView imageView, String url) {
        Glide.with(ActivityProvider.getCurrentActivity()).load(url).into(imageView);
    }

    public static void loadRounded(ImageView imageView, String url, int cornerRadius) {
        // CenterCrop runs before the corner transform, so corners are rounded on the already
        // cropped bitmap; cornerRadius is in dp.
        Glide.with(ActivityProvider.getCurrentActivity())
                .load(url)
                .transform(new CenterCrop(),
                        new RoundedCornerTransform(cornerRadius))
                .into(imageView);
    }

    public static void loadCircle(ImageView imageView, int placeholderResId, String url) {
        // Circle images skip the disk cache but stay in the memory cache.
        RequestOptions options = RequestOptions.circleCropTransform()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(false);

        Glide.with(ActivityProvider.getCurrentActivity())
                .load(url)
                .placeholder(placeholderResId)
                .apply(options)
                .into(imageView);
    }
}
