/*
 * Prints the launched app's visible text as an indented tree on standard output, for reading
 * rather than asserting. The launcher activity is found from the package manager's launch intent
 * and built through its full lifecycle. The main looper is then drained, and print walks the
 * window's decor view.
 */
package com.melsarix.toolkit.muslim.daily.truth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as a device would: launches the manifest's launcher activity and prints what
 * its screen shows. Run with {@code mvn -B test -Dtest=RunApp}; {@code -Dlat=.. -Dlng=.. -Dzone=..
 * -Dcity=..} first saves that location, as the app's location button would.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Only lat is checked, so lng must be passed along with it. zone defaults to UTC and city
        // to an empty string.
        if (System.getProperty("lat") != null) {
            MainActivityTest.saveLocation(Double.parseDouble(System.getProperty("lat")),
                    Double.parseDouble(System.getProperty("lng")),
                    System.getProperty("zone", "UTC"), System.getProperty("city", ""));
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class name arrives from the manifest as a string, so the cast to an Activity
        // subclass cannot be checked at compile time.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Drains posted main-looper work so views filled after setup show up in the dump.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + launcher.getName());
        print(root, "");
    }

    private static void print(View view, String indent) {
        // A hidden view hides its whole subtree here, unlike MainActivityTest.texts, which still
        // walks into hidden groups.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        // List rows are printed two spaces deeper under a "[list]" line. indent is a local copy,
        // so the deeper indent reaches only this view's descendants.
        if (view instanceof RecyclerView || view instanceof AdapterView) {
            System.out.println(indent + "[list]");
            indent += "  ";
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
