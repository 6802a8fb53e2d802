/*
 * Draws a circular download progress ring with the percentage and a localized downloading label in
 * its middle. Colors and ring width come from the CircleProgressBar styleable attributes,
 * defaulting to light gray, blue and 5dp. setProgress clamps the value to 0..100 and invalidates.
 * onDraw then paints the full ring in firstColor, followed by an arc in secondColor that starts at
 * the top and sweeps clockwise in proportion to the value.
 */
package com.nornetor.thecamhi.cloud.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.nornetor.R;
import com.nornetor.thecamhi.base.HiTools;

public class CircleProgressBar extends View{

    private int firstColor;
    private int secondColor;
    private int circleWidth ;

    private Paint circlePaint;
    private int[] colorArray= {Color.parseColor("#27B197"),Color.parseColor("#00A6D5")};


    private int maxValue=100;

    private int currentValue=0;
    private float alphaAngle;

    private Paint textPaint;//文字的画笔


    public CircleProgressBar(Context context) {
        this(context,null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.CircleProgressBar);

        firstColor = a.getColor(R.styleable.CircleProgressBar_firstColor,
                Color.LTGRAY);
        secondColor = a.getColor(R.styleable.CircleProgressBar_secondColor,
                Color.BLUE);
        circleWidth = a.getDimensionPixelSize(
                R.styleable.CircleProgressBar_circleWidth, HiTools.dip2px(
                        context, 5));
        // Recycled once the three attributes are read; the TypedArray must not be used after this.
        a.recycle();
        circlePaint = new Paint();


        circlePaint.setAntiAlias(true);
        circlePaint.setDither(true);
        // One paint serves both the background ring and the arc, so both use this stroke width.
        circlePaint.setStrokeWidth(circleWidth);

        //文字的画笔
        textPaint = new Paint();

        textPaint.setAntiAlias(true);
        textPaint.setDither(true);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int center = getWidth() / 2;
        // The arc and the text take width/2 as their center on both axes. Example: a width of
        // 200px and a circleWidth of 10px give center 100 and radius 90.
        int radius = center - circleWidth;
        drawCircle(canvas, center, radius);

        drawText(canvas, center, radius);
    }

    private void drawText(Canvas canvas, int center, int radius) {
        /**
         * 画进度百分比
         */
        String s = currentValue + "%";
        textPaint.setTextAlign(Paint.Align.CENTER);

        textPaint.setColor(Color.parseColor("#5CACEE"));//字体颜色
        textPaint.setTextSize(HiTools.dip2px(getContext(), 20));
        textPaint.setStrokeWidth(0);

        Rect bounds = new Rect();
        textPaint.getTextBounds(s, 0, s.length(), bounds);
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // Half the height of the 20dp font; the percentage is drawn that far above center, then
        // lowered by 10dp.
        int baseline = ((fontMetrics.bottom - fontMetrics.top) / 2);
        int toppart = center - baseline+HiTools.dip2px(getContext(), 10);

        canvas.drawText(s, center, toppart, textPaint);
		/*
		 * 画"下载中"提示文字，超出宽度时截断
		 * */
        textPaint.setColor(Color.parseColor("#999999"));//字体颜色
        baseline = ((fontMetrics.bottom - fontMetrics.top) / 2);
        // The label goes half a font height below center plus 5dp (10dp halved), still using the
        // 20dp metrics read before the text size drops to 15dp.
        toppart = center + baseline + HiTools.dip2px(getContext(), 10)/2;
        textPaint.setTextSize(HiTools.dip2px(getContext(), 15));
        s = getContext().getString(R.string.downloading);
        if (s != null && s.length() > 0 && textPaint.measureText(s) > getWidth()) {
            float w = getWidth();
            int length = s.length();
            // breakText counts how many characters fit in the view width, and the last three of
            // them are replaced by an ellipsis, so if 12 fit the label becomes 9 characters plus
            // "...".
            int index = textPaint.breakText(s, 0, length, true, w, null);
            s = s.substring(0, index - 3) + "...";
        }

        canvas.drawText(s, center, toppart, textPaint);

    }

    private void drawCircle(Canvas canvas, int center, int radius) {

        //画背景
        circlePaint.setColor(firstColor);
        circlePaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, circlePaint);

        //画进度条
        RectF oval = new RectF(center - radius, center
                - radius, center + radius, center
                + radius);
        circlePaint.setColor(secondColor);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);

        // Example: currentValue 25 with maxValue 100 gives 25 * 360 / 100 = 90 degrees, a quarter
        // ring.
        alphaAngle = currentValue * 360.0F / maxValue * 1.f;

        canvas.drawArc(oval, -90, alphaAngle, false, circlePaint);


    }

    public void setProgress(int index) {
        // With maxValue 100 this leaves index unchanged; out-of-range input is then clamped, so
        // 150 draws as 100 and -5 as 0.
        currentValue = index * maxValue / 100;
        if (currentValue < 0) {
            currentValue = 0;
        }
        if (currentValue > 100) {
            currentValue = 100;
        }
        invalidate();

    }

}
