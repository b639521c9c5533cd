/*
 * Draws a light full ring with a darker arc over it that starts at the top and runs clockwise in
 * proportion to progress. startAnimProgress animates progress from its current value to the
 * clamped target, calling the listener and redrawing on every frame.
 */
package net.dalvavo.zhidianshop.viewutil;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度(0-100),startAnimProgress 以动画方式变化到目标进度
 */
public class CircleProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private ValueAnimator animator;
    private OnAnimProgressListener listener;

    public interface OnAnimProgressListener {
        void valueUpdate(int value);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnAnimProgressListener(OnAnimProgressListener listener) {
        this.listener = listener;
    }

    public void startAnimProgress(int target, int duration) {
        // Cancelling first keeps two animators from writing progress; the new one starts from the
        // value already reached.
        destroy();
        // The target is clamped into 0..100, e.g. 150 becomes 100 and -5 becomes 0.
        animator = ValueAnimator.ofInt(progress, Math.max(0, Math.min(100, target)));
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            progress = (int) a.getAnimatedValue();
            if (listener != null) {
                listener.valueUpdate(progress);
            }
            invalidate();
        });
        animator.start();
    }

    /**
     * Stops any running animation; progress keeps the last animated value.
     */
    public void destroy() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the shorter side, e.g. 20 px for a 240 px view. The oval is
        // inset by the stroke width so the stroke stays inside the bounds.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.parseColor("#FFE0B2"));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#E64A19"));
        // -90 degrees is twelve o'clock, and each progress unit is 3.6 degrees, so 25 sweeps 90
        // degrees and 100 a full circle.
        canvas.drawArc(oval, -90, progress * 3.6f, false, paint);
    }
}
