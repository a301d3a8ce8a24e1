package com.melsarix.toolkit.muslim.daily.truth.utils.lars.likeanimation;

import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The favourite star with its burst circle. The callers own the animation: they flip
 * {@link #checked}, set the star image and run {@link #animatorSet} over {@link #circleView}
 * and {@link #starView} with the interpolators given here.
 */
public class FAVButtonView extends FrameLayout {

    public static final DecelerateInterpolator CIRCLE_INTERPOLATOR = new DecelerateInterpolator();
    /**
     * A tension of 4 makes the star overshoot its target scale before it settles.
     */
    public static final OvershootInterpolator STAR_INTERPOLATOR = new OvershootInterpolator(4);

    public boolean checked;
    public ImageView starView;
    public CircleView circleView;
    public AnimatorSet animatorSet;

    public FAVButtonView(Context context) {
        this(context, null);
    }

    public FAVButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The circle is added first so the star is drawn above it.
        circleView = new CircleView(context);
        addView(circleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        starView = new ImageView(context);
        starView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // 6dp in pixels, so a density of 2 gives 12 px on each side and keeps the star inside the
        // burst.
        int padding = Math.round(6 * getResources().getDisplayMetrics().density);
        starView.setPadding(padding, padding, padding, padding);
        addView(starView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // This makes the view receive taps even though no listener is set here.
        setClickable(true);
    }
}
