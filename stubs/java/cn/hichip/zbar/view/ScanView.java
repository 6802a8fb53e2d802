// Stand-in for the QR scanning library's scan overlay (cn.hichip.zbar, not served by Maven Central):
// draws the scan frame's corners, an optional border, the scan line and the hint text; it does no decoding.
package cn.hichip.zbar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ScanView extends View {
    /** Frame shapes for setType: a square for QR codes, a wide frame for barcodes. */
    public static final int TYPE_QRCODE = 1;
    public static final int TYPE_BARCODE = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frame = new RectF();
    private int type = TYPE_QRCODE;
    private int cornerColor = Color.GREEN;
    private int cornerStrokeWidth = 4;
    private int cornerLength = 24;
    private int borderVisibility = View.VISIBLE;
    private int lineColor = Color.GREEN;
    private int textWidth = 250;
    private int textHeight = 30;
    private String text = "";
    private int textSize = 16;
    private int textBackgroundColor = Color.TRANSPARENT;
    private int textColor = Color.WHITE;

    public ScanView(Context context) {
        this(context, null);
    }

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    public void setCornerColor(int color) {
        cornerColor = color;
        invalidate();
    }

    /** In dp. */
    public void setCornerStrokewidth(int width) {
        cornerStrokeWidth = width;
        invalidate();
    }

    /** In dp. */
    public void setCornerLength(int length) {
        cornerLength = length;
        invalidate();
    }

    /** View.VISIBLE draws a thin border around the frame. */
    public void setBorderVisibility(int visibility) {
        borderVisibility = visibility;
        invalidate();
    }

    /** The stand-in's scan line stands still across the middle of the frame, so it has no speed. */
    public void setLineSpeed(int speed) {
    }

    public void setLineColor(int color) {
        lineColor = color;
        invalidate();
    }

    /** The stand-in draws every style as a plain line. */
    public void setScanLineStyle(int style) {
    }

    /** The hint box under the frame, in dp. */
    public void setTextViewWidthHeight(int width, int height) {
        textWidth = width;
        textHeight = height;
        invalidate();
    }

    public void setTextstr(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    /** In sp. */
    public void setTextSize(int size) {
        textSize = size;
        invalidate();
    }

    public void setTextbgColor(int color) {
        textBackgroundColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float frameWidth = Math.min(getWidth(), getHeight()) * (type == TYPE_BARCODE ? 0.85f : 0.65f);
        float frameHeight = type == TYPE_BARCODE ? frameWidth / 3 : frameWidth;
        float left = (getWidth() - frameWidth) / 2;
        float top = (getHeight() - frameHeight) / 2;
        frame.set(left, top, left + frameWidth, top + frameHeight);

        paint.setStyle(Paint.Style.STROKE);
        if (borderVisibility == View.VISIBLE) {
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(density);
            canvas.drawRect(frame, paint);
        }
        paint.setColor(cornerColor);
        paint.setStrokeWidth(cornerStrokeWidth * density);
        float length = cornerLength * density;
        canvas.drawLine(frame.left, frame.top, frame.left + length, frame.top, paint);
        canvas.drawLine(frame.left, frame.top, frame.left, frame.top + length, paint);
        canvas.drawLine(frame.right, frame.top, frame.right - length, frame.top, paint);
        canvas.drawLine(frame.right, frame.top, frame.right, frame.top + length, paint);
        canvas.drawLine(frame.left, frame.bottom, frame.left + length, frame.bottom, paint);
        canvas.drawLine(frame.left, frame.bottom, frame.left, frame.bottom - length, paint);
        canvas.drawLine(frame.right, frame.bottom, frame.right - length, frame.bottom, paint);
        canvas.drawLine(frame.right, frame.bottom, frame.right, frame.bottom - length, paint);

        paint.setColor(lineColor);
        paint.setStrokeWidth(2 * density);
        canvas.drawLine(frame.left, frame.centerY(), frame.right, frame.centerY(), paint);

        if (text.length() > 0) {
            float boxLeft = (getWidth() - textWidth * density) / 2;
            float boxTop = frame.bottom + 24 * density;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textBackgroundColor);
            canvas.drawRect(boxLeft, boxTop, boxLeft + textWidth * density, boxTop + textHeight * density, paint);
            paint.setColor(textColor);
            paint.setTextSize(textSize * getResources().getDisplayMetrics().scaledDensity);
            paint.setTextAlign(Paint.Align.CENTER);
            float baseline = boxTop + (textHeight * density - paint.ascent() - paint.descent()) / 2;
            canvas.drawText(text, getWidth() / 2f, baseline, paint);
        }
    }
}
