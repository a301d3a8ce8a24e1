/*
 * Fluent builder that collects dialog texts, a launch threshold and an optional delay, then show()
 * asks AppRater whether the prompt is due. Every show() call bumps AppRater's stored launch count,
 * whether or not a dialog appears. The dialog itself comes from createBuilder(), which a subclass
 * such as RateDialogBuilder supplies; the base version throws.
 */
package com.melsarix.toolkit.muslim.daily.truth.utils.rating;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.Button;

import java.util.concurrent.TimeUnit;

@SuppressWarnings("BooleanMethodIsAlwaysInverted")
public class DialogBuilder {

    protected final Context context;
    protected final String feedbackUrl = null;
    /**
     * When set, the delay is timeValue in this unit, measured from the first recorded launch; when
     * null, AppRater uses daysCount instead.
     */
    protected TimeUnit timeUnit;
    protected long timeValue;
    protected int daysCount;
    protected int minLaunches;
    /**
     * Starts at 1 because AppRater takes the launch count modulo this value; with 1, every launch
     * at or past minLaunches qualifies.
     */
    protected int launchInterval =1;
    protected boolean cancelable;
    protected String title;
    protected String message;
    protected String positiveText;
    protected String neutralText;
    protected String negativeText;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public DialogBuilder setMinLaunches(int minLaunches) {
        this.minLaunches = minLaunches;
        return this;
    }

    public DialogBuilder setNegativeText(String text) {
        this.negativeText = text;
        return this;
    }

    public DialogBuilder setDelay(TimeUnit timeUnit, long timeValue) {
        this.timeUnit = timeUnit;
        this.timeValue = timeValue;
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public boolean show() {
        AppRater appRater = new AppRater(context);
        // The count is bumped after the check, so the check sees the previous total. Example: with
        // minLaunches 3, calls that find stored counts 0, 1 and 2 return false. The fourth call
        // finds 3 and shows, provided the delay has passed and rating is still enabled.
        if (appRater.shouldShowDialog(daysCount, timeUnit, timeValue, minLaunches, launchInterval)) {
            styleButtons();
            appRater.incrementLaunches();
            return true;
        } else {
            appRater.incrementLaunches();
            return false;
        }
    }

    public DialogBuilder setNeutralText(String text) {
        this.neutralText = text;
        return this;
    }

    protected RatingDialog.RatingDialogBuilder createBuilder() {
        throw new NullPointerException();
    }

    public DialogBuilder setPositiveText(String text) {
        this.positiveText = text;
        return this;
    }

    protected void styleButtons() {
        // Buttons exist only after show(), so the dialog is shown before it is restyled.
        AlertDialog dialog = createBuilder().create();
        dialog.show();
        int dark_gray=Color.parseColor("#A9A9A9");
        Button cancelButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        cancelButton.setAllCaps(false);
        cancelButton.setTextColor(dark_gray);
        cancelButton.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);

        Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okButton.setAllCaps(false);
        okButton.setTextColor(Color.parseColor("#fc5f20"));
        okButton.setTypeface(Typeface.SERIF, Typeface.BOLD_ITALIC);
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);

        Button neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        neutralButton.setAllCaps(false);
        neutralButton.setTextColor(dark_gray);
        neutralButton.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
    }
}
