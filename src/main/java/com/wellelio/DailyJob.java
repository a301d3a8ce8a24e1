/*
 * Periodic job that reruns today's prayer scheduling on its own thread, then refreshes widgets,
 * and always reports success.
 */
package com.wellelio;

import com.melsarix.toolkit.muslim.daily.truth.utils.NamazUtils;

public class DailyJob extends com.evernote.android.job.Job {
    @Override
    protected Result onRunJob(Params params) {

        NamazScheduler.scheduleNow(getContext(), false);
        NamazUtils.refreshWidgets(getContext());

        return Result.SUCCESS;
    }
}
