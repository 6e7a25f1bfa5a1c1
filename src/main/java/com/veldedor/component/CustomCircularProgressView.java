/*
 * Draws an indeterminate circular progress indicator. The constructor sets up a round-capped
 * stroke paint in the accent colour. start() drives the angle field from 0 to 360 degrees once a
 * second, and each update triggers a redraw. onDraw draws a 270-degree arc starting at that angle.
 * Before start() the arc stays still at angle 0. Detaching from the window cancels the animation.
 */
package com.veldedor.component;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.daba.drivers.R;

/**
 * A circular spinner: an arc in the accent colour that turns once a second after {@link #start()}.
 */
public class CustomCircularProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private ValueAnimator animator;
    private float angle;

    public CustomCircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Four density-independent pixels, so a density of 2 gives an 8-pixel stroke.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    /**
     * Starts turning the arc; a second call while turning does nothing.
     */
    public void start() {
        // Returning early keeps a second animator from fighting the first over angle.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(1000);
        // Repeating forever with a linear interpolator gives a constant speed of one turn per
        // second.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            angle = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops the updates that would otherwise keep invalidating a detached view.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the stroke lies outside the oval. Insetting by it keeps the arc unclipped: a
        // 48-pixel view with an 8-pixel stroke and no padding draws in bounds from 4 to 44.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        // The sweep is fixed at 270 degrees, so a 90-degree gap turns with the start angle.
        canvas.drawArc(bounds, angle, 270, false, paint);
    }
}
