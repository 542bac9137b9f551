/*
 * Glide bitmap transformation that redraws a bitmap with rounded corners, taking the radius in dp
 * and converting it to pixels once at construction. transform hands each bitmap to roundBitmap,
 * which draws it through a shader into an ARGB_8888 bitmap of the same size, so only the rounded
 * rectangle receives pixels.
 */
package com.dalnonor.game.sdk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

import jp.wasabeef.glide.transformations.BitmapTransformation;

public class RoundedCornerTransform extends BitmapTransformation {
    private float cornerRadius;

    public RoundedCornerTransform(int dp) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        // Uses the system display density, e.g. 8 dp at density 2.0 gives a 16 px radius.
        cornerRadius = dp * scale;
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The output size follows the source bitmap, not outWidth or outHeight; a pooled bitmap of
        // that size is reused when available, otherwise a new one is created.
        Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        //画布
        Canvas canvas = new Canvas(result);
        //创建着色器
        Paint paint = new Paint();
        // The shader paints the source one-to-one inside the rectangle, which matches the bitmap
        // bounds, so the clamp mode never stretches edge pixels.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        //把圆角矩形画到画布上
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        return result;
    }

    @Override
    protected Bitmap transform(Context context, BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
        return roundBitmap(pool, bitmap);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }

    @Override
    public boolean equals(Object o) {
        return false;
    }

    @Override
    public int hashCode() {
        return 0;
    }
}
