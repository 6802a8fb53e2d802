/*
 * Rounds bitmap corners with a mask: a filled round rectangle is drawn first, then the source
 * bitmap is drawn through it.
 */
package com.nornetor.thecamhi.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/** Bitmap helpers. */
public class BitmapUtils {

    /** A copy of bitmap with its corners rounded by radius pixels. */
    public static Bitmap setRoundedCorner(Bitmap bitmap, float radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        // SRC_IN keeps source pixels only where the rectangle already painted, so the corners
        // outside it stay transparent in the ARGB_8888 output; the mask must be drawn before this
        // step.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }
}
