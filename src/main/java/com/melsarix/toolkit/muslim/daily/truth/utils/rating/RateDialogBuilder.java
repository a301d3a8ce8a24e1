/*
 * Concrete DialogBuilder that turns the collected settings into a RatingDialog.RatingDialogBuilder
 * with a star view, and adds its own rating threshold and feedback email.
 */
package com.melsarix.toolkit.muslim.daily.truth.utils.rating;

import android.content.Context;

public class RateDialogBuilder extends DialogBuilder {
    private boolean showStars=true;
    private int ratingThreshold;
    private String email;


    public RateDialogBuilder(Context context) {
        super(context);
    }

    public RateDialogBuilder setRatingThreshold(int ratingThresHold) {
        this.ratingThreshold = ratingThresHold;
        return this;
    }

    @Override
    protected RatingDialog.RatingDialogBuilder createBuilder() {
        RatingDialog.RatingDialogBuilder builder = new RatingDialog.RatingDialogBuilder(context);
        builder.setFeedbackUrl(feedbackUrl);
        // Only fields that were set are passed on, so a missing text leaves that button out. A
        // ratingThreshold of 0 counts as unset, and the builder keeps its own value.
        if (title != null) { builder.setTitle(title);}
        if (message != null) { builder.setMessage(message); }
        if (positiveText != null) { builder.addPositiveButton(positiveText);}
        if (neutralText != null) {  builder.addNeutralButton(neutralText);}
        if (negativeText != null) { builder.addNegativeButton(negativeText);}
        if (ratingThreshold != 0) { builder.setRatingThreshold(ratingThreshold);}
        // showStars starts true and nothing here changes it, so the star layout is always added.
        if (showStars) { builder.showRatingView();}
        if(email!=null){ builder.setEmail(email);}
        builder.setCancelable(cancelable);
        return builder;
    }

    public RateDialogBuilder setEmail(String email) {
        this.email = email;
        return this;
    }
}
