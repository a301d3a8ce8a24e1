/*
 * Draws a filled disc centred in the view, with a hole cut from its centre, so it appears as a
 * ring. The disc's radius follows the outer progress and the hole's radius follows the inner
 * progress, both as fractions of half the view's shorter side. The two Property objects let an
 * animator drive each progress. Each setter stores its value and posts a redraw, and the outer
 * setter also picks the colour.
 */
package com.melsarix.toolkit.muslim.daily.truth.utils.lars.likeanimation;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;

/**
 * The burst circle behind the favourite star: a filled disc that grows with the outer progress
 * and is hollowed out from the centre by the inner progress, its colour shifting as it grows.
 */
public class CircleView extends View {

    private static final int START_COLOR = 0xFFFF5722;
    private static final int END_COLOR = 0xFFFFC107;

    private final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for every frame. Its even-odd fill rule makes the area inside the inner circle a
     * hole.
     */
    private final Path ring = new Path();

    private float outerCircleRadiusProgress = 0f;
    private float innerCircleRadiusProgress = 0f;
    /**
     * Zero until the first layout, so nothing is drawn before then.
     */
    private int maxCircleSize;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setStyle(Paint.Style.FILL);
        ring.setFillType(Path.FillType.EVEN_ODD);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half the shorter side, the largest radius that fits: a 120x80 view gives 40.
        maxCircleSize = Math.min(w, h) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float outer = outerCircleRadiusProgress * maxCircleSize;
        // The hole is capped at the outer radius; once it reaches it, the ring has no width.
        float inner = Math.min(innerCircleRadiusProgress * maxCircleSize, outer);
        // Skips drawing when there is no disc or the hole covers all of it.
        if (outer <= 0f || inner >= outer) {
            return;
        }
        ring.reset();
        ring.addCircle(getWidth() / 2f, getHeight() / 2f, outer, Path.Direction.CW);
        // With no inner circle, the path is a plain filled disc.
        if (inner > 0f) {
            ring.addCircle(getWidth() / 2f, getHeight() / 2f, inner, Path.Direction.CW);
        }
        canvas.drawPath(ring, circlePaint);
    }

    public void setInnerCircleRadiusProgress(float innerCircleRadiusProgress) {
        this.innerCircleRadiusProgress = innerCircleRadiusProgress;
        // postInvalidate works from any thread; onDraw reads the new value on the next frame.
        postInvalidate();
    }

    public float getInnerCircleRadiusProgress() {
        return innerCircleRadiusProgress;
    }

    public void setOuterCircleRadiusProgress(float outerCircleRadiusProgress) {
        this.outerCircleRadiusProgress = outerCircleRadiusProgress;
        // The colour stays at the start colour up to progress 0.5, then blends to the end colour
        // by 1.0. For example, 0.75 gives a fraction of 0.5, halfway between the two.
        float fraction = Math.max(0f, Math.min(1f, (outerCircleRadiusProgress - 0.5f) * 2f));
        circlePaint.setColor((Integer) argbEvaluator.evaluate(fraction, START_COLOR, END_COLOR));
        postInvalidate();
    }

    public float getOuterCircleRadiusProgress() {
        return outerCircleRadiusProgress;
    }

    public static final Property<CircleView, Float> INNER_CIRCLE_RADIUS_PROGRESS =
            new Property<CircleView, Float>(Float.class, "innerCircleRadiusProgress") {
                @Override
                public Float get(CircleView view) {
                    return view.getInnerCircleRadiusProgress();
                }

                @Override
                public void set(CircleView view, Float value) {
                    view.setInnerCircleRadiusProgress(value);
                }
            };

    public static final Property<CircleView, Float> OUTER_CIRCLE_RADIUS_PROGRESS =
            new Property<CircleView, Float>(Float.class, "outerCircleRadiusProgress") {
                @Override
                public Float get(CircleView view) {
                    return view.getOuterCircleRadiusProgress();
                }

                @Override
                public void set(CircleView view, Float value) {
                    view.setOuterCircleRadiusProgress(value);
                }
            };
}
