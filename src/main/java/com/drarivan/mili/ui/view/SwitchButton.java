package com.drarivan.mili.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.drarivan.mili.R;

/**
 * 开关按钮：点击切换，状态变化通过 CompoundButton.OnCheckedChangeListener 通知
 */
public class SwitchButton extends CompoundButton {

	private static final int OFF_COLOR = 0xFFCCCCCC;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private final float mDensity;

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		mDensity = getResources().getDisplayMetrics().density;
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (50 * mDensity) + getPaddingLeft() + getPaddingRight();
		int height = (int) (30 * mDensity) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		float radius = (bottom - top) / 2;
		mRect.set(left, top, right, bottom);
		mPaint.setColor(isChecked() ? getResources().getColor(R.color.green_light) : OFF_COLOR);
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(isChecked() ? right - radius : left + radius, top + radius, radius - 2 * mDensity, mPaint);
	}
}
