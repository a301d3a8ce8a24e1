/*
 * Checks the date converter and the add-event screen through their picker dialog, with the Hijri
 * adjustment set to +1. pick() opens the picker from the convert button, steps back with the ‹
 * arrow until the wanted month title shows, taps the day and drains the main looper, so the result
 * fields are set when it returns. The converter is tested from Gregorian to Hijri, then the other
 * way after the switch button.
 */
package com.melsarix.toolkit.muslim.daily.truth.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsarix.toolkit.muslim.daily.truth.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DateConvertActivityTest {

    @Before
    public void setUp() throws Exception {
        Fresh.settings();
        // Runs after Fresh.settings, so the adjustment lands in the freshly opened preferences.
        CalendarActivityNewTest.setAdjustment("+1");
    }

    private static TextView find(View view, String text) {
        // Depth-first search for the first TextView whose text is exactly equal; returns null when
        // none matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the picker, goes back to the given month title and taps the day. */
    private static Dialog pick(Activity activity, String monthTitle, String day) {
        activity.findViewById(R.id.convert_button).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        View root = picker.getWindow().getDecorView();
        // Only goes backward, so a title after the shown month never appears. A missing arrow
        // makes find return null and the click throw.
        while (find(root, monthTitle) == null) {
            find(root, "‹").performClick();
        }
        // Matches the first TextView with that day text and clicks it. The day tap closes the
        // picker, as the isShowing check below confirms.
        find(root, day).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void convertsBothWaysThroughThePickerWithTheHijriAdjustment() {
        DateConvertActivity activity = Robolectric.buildActivity(DateConvertActivity.class).setup().get();
        // 17 February 2026 is 29 Sha'ban 1447; moved by +1 it is the first of Ramadan
        Dialog picker = pick(activity, "February 2026", "17");
        assertFalse(picker.isShowing());
        // The converted Hijri date spells the month "Ramadhan", while the picker's selected Hijri
        // date below spells it "Ramadan".
        assertEquals("1st Ramadhan 1447", text(activity, R.id.converted_tv));
        assertEquals("17th February 2026", text(activity, R.id.selected_tv));
        assertEquals(activity.getString(R.string.converted_hijri_date), text(activity, R.id.co_top));

        activity.findViewById(R.id.switch_button).performClick();
        // Switching the direction clears the previous result.
        assertEquals("", text(activity, R.id.converted_tv));
        // 1 Ramadan 1447 is 18 February 2026; the +1 adjustment takes one day off
        pick(activity, "Ramadan 1447", "1");
        assertEquals("17th February 2026", text(activity, R.id.converted_tv));
        assertEquals("1st Ramadan 1447", text(activity, R.id.selected_tv));
        assertEquals(activity.getString(R.string.converted_gregorian_date), text(activity, R.id.co_top));
    }

    @Test
    public void addHijriEventShowsThePickedHijriDateFromANonCancelablePicker() {
        AddHijriEventsActivity activity = Robolectric.buildActivity(AddHijriEventsActivity.class).setup().get();
        // The result area stays hidden until a date has been picked.
        assertEquals(View.GONE, activity.findViewById(R.id.co_below).getVisibility());
        Dialog picker = pick(activity, "Ramadan 1447", "10");
        // A non-cancelable dialog ignores back presses and taps outside it, so the user must pick
        // a date.
        assertFalse(shadowOf(picker).isCancelable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.co_below).getVisibility());
        // The picked date is shown as year, 0-based month and day, so 8 is Ramadan.
        assertEquals("1447 8 10", text(activity, R.id.selected_tv));
    }
}
