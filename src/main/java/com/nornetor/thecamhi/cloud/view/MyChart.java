/*
 * Draws a filled pie chart centered in the view and grows its slices in with a one-second
 * animation. setData sums the values, resolves each item's color and stores each slice's
 * percentage and sweep on the PieData objects. It then starts PieChartAnimation, which scales
 * every sweep by the elapsed fraction and redraws. onDraw lays the slices edge to edge from
 * mStartAngle.
 */
package com.nornetor.thecamhi.cloud.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.nornetor.thecamhi.cloud.bean.PieData;

import java.util.List;

public class MyChart extends View {
	private int mWidth;//宽度
	private int mHeight;//高度
	private List<PieData> mData;//扇形数据
	private Paint mPaint;//画笔

	private float mStartAngle = 0;//开始角度

	private PieChartAnimation mAnimation;//动画

	private static final long ANIMATION_DURATION = 1000;//动画时间

	public MyChart(Context context) {
		this(context, null);
	}

	public MyChart(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();

	}

	/**
	 * 初始化变量
	 */
	private void init() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//抗锯齿
		mPaint.setAntiAlias(true);//消除锯齿
		mPaint.setDither(true); // 设置防抖动
		mPaint.setStyle(Paint.Style.FILL);//画笔类型:填充

		mAnimation = new PieChartAnimation();
		mAnimation.setDuration(ANIMATION_DURATION);
	}

	/**
	 * Moves where onDraw starts the first slice and redraws at once.
	 */
	public void setmStartAngle(float mStartAngle) {
		this.mStartAngle = mStartAngle;
		invalidate();
	}

	/**
	 * 外部调用
	 * 
	 * @param data
	 */
	public void setData(List<PieData> data) {

		setmData(data);
	}

	float sumValue = 0;
	/**
	 * 设置数据
	 * 
	 * @param mData
	 */
	private void setmData(List<PieData> mData) {
		// Reset first because initData adds every value to it.
		sumValue = 0;
		this.mData = mData;
		initData(mData);
		startAnimation(mAnimation);
		invalidate();
	}

	/**
	 * 初始化数据
	 * 
	 * @param mData
	 */
	private void initData(List<PieData> mData) {
		if (null == mData || mData.size() == 0)   //数据有问题 直接返回
			return;

		for (int i = 0; i < mData.size(); i++) {
			PieData pie = mData.get(i);
			sumValue += pie.getValue(); //计算数值和
			// The color field must hold a color resource id on entry and is overwritten with the
			// resolved color, so passing the same PieData objects again would look up a color
			// value as a resource id.
			pie.setColor(getResources().getColor(pie.getColor()));
		}

		float sumAngle = mStartAngle;  //起始角度

		for (int j = 0; j < mData.size(); j++) {
			PieData pie = mData.get(j);
			pie.setCurrentStartAngle(sumAngle);
			// Example: values 1, 1 and 2 sum to 4, so from a start of 0 the slices get sweeps of
			// 90, 90 and 180 and start angles of 0, 90 and 180. If every value is 0, the division
			// gives NaN.
			float percentage = pie.getValue() / sumValue;   //百分比
			float angle = percentage * 360;                 //角度

			pie.setPercentage(percentage);                  //百分比
			pie.setAngle(angle);                      //角度
			sumAngle += angle;
		}

	}

	/**
	 * 重写view中的onSizeChanged(int w, int h, int oldw, int oldh)
	 * 
	 * 方法：它是在大小（Size）改变的时候调用的
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;
	}

	/**
	 * 以视图中心为圆心绘制各扇形
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (null == mData) {
			return;
		}
		float currentStartAngle = mStartAngle;
		// 移动坐标系到圆心位置
		canvas.translate(mWidth / 2, mHeight / 2);
		// Half the smaller side is taken in integers before scaling, so a 301 by 400 view gets a
		// radius of 150 * 0.95 = 142.5.
		float r = (float) (Math.min(mWidth, mHeight) / 2 * 0.95);// 饼状图半径
		RectF rect = new RectF(-r, -r, r, r);// 饼状图绘制区域
		for (int i = 0; i < mData.size(); i++) {
			PieData pie = mData.get(i);
			mPaint.setColor(pie.getColor());
			canvas.drawArc(rect, currentStartAngle, pie.getAngle(), true,
					mPaint);
			currentStartAngle += pie.getAngle();
		}
	}

	/**
	 * 派状图动画
	 * 
	 *
	 */
	public class PieChartAnimation extends Animation {

		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			// Until the end, each sweep is its full angle times the elapsed fraction, so a
			// 180-degree slice is 90 degrees at 0.5; the final frame restores the exact percentage
			// and angle.
			if (interpolatedTime < 1.0f) {
				for (int i = 0; i < mData.size(); i++) {
					PieData pie = mData.get(i);
					pie.setAngle(pie.getValue() / sumValue * 360
							* interpolatedTime);
				}

			} else {
				for (int j = 0; j < mData.size(); j++) {
					PieData pie = mData.get(j);
					float percentage = pie.getValue() / sumValue;
					pie.setPercentage(percentage);
					pie.setAngle(percentage * 360);
				}

			}
			invalidate();
		}
	}

}
