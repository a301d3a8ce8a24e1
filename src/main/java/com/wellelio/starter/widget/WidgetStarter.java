package com.wellelio.starter.widget;

import android.content.Context;

import com.wellelio.starter.ServiceStarter;

/**
 * Lollipop-and-later path of ServiceStarter: starts the prayer notification service through
 * ServiceStarter.startService, which needs a saved location.
 */
public class WidgetStarter {

    public static void start(Context context) {

        // Each call makes a new ServiceStarter, so nothing is kept between starts.
        new ServiceStarter().startService(context);

    }

}
