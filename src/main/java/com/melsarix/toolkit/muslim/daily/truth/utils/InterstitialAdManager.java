/*
 * Shows interstitial ads from one static ad object shared by a periodic timer and three counted
 * event hooks. The constructor resets the counters, builds the periodic check and calls initAd.
 * initAd creates the ad, loads the first request and schedules the check. Each hook counts its
 * calls and, past its threshold, posts a show on a new Handler. Every show is skipped while
 * MuslimDailyApplication.isInForeground is false, and every show installs a listener that reloads
 * the ad on close. A manager must be constructed before the hooks are used, since they all call
 * show on interstitialAd.
 */
package com.melsarix.toolkit.muslim.daily.truth.utils;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.melsarix.toolkit.muslim.daily.truth.activity.MuslimDailyApplication;

public class InterstitialAdManager {
    /**
     * Counts onFrequentEvent calls and goes back to 0 each time it passes 3.
     */
    public static int actionCount = 0;
    public static int pageCount = 0;
    public static int defaultDelay = 1000;
    private static InterstitialAd interstitialAd;
    /**
     * Stamped by every show, but read only by the periodic check, so an event-driven show also
     * pushes back the next timed one.
     */
    private static long lastShownTime = 0;
    private static int transitionCount = 0;
    private Context context;
    private Handler handler = null;

    public InterstitialAdManager(Context context1) {
        if (handler != null)
            return;
        try {
            handler = new Handler();
            context = context1;
            transitionCount = 0;
            pageCount = 0;
            lastShownTime = 0;
            checkRunnable = new Runnable() {
                @Override
                synchronized public void run() {
                    try {
                        // Outside the foreground the runnable returns without reposting itself, so
                        // the periodic check stops until another manager is constructed.
                        if (!MuslimDailyApplication.isInForeground) {
                            // nothing to do.
                        } else {
                            // MuslimDailyApplication is in foreground.
                            // show at most once every three minutes, recheck every four minutes
                            if (System.currentTimeMillis() - lastShownTime > 180000L) {
                                // Example: shown at t=0 and checked at t=240000, the gap is
                                // 240000, which is over 180000, so it shows. If an event show
                                // happened at t=100000, the gap is 140000 and this round is
                                // skipped.
                                interstitialAd.show();
                                lastShownTime = System.currentTimeMillis();
                                // Replaces the current listener with one that loads a fresh
                                // request on close, so the next show has an ad ready.
                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        loadAdRequest();
                                    }
                                });
                            }
                            // Reposts whether or not an ad was shown this round.
                            handler.postDelayed(checkRunnable, 240000L);
                        }
                    } catch (Exception ex) {
                    }
                }
            };

            initAd();
        } catch (Exception ex) {
        }
    }

    /**
     * The 31st call pushes pageCount past 30, resets it and posts a show 500 ms later. new
     * Handler() binds to the calling thread's Looper, and nothing here catches a failure, so it
     * reaches the caller.
     */
    synchronized public static void onRareEvent() {
        pageCount++;
        if (pageCount > 30) {
            pageCount = 0;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!MuslimDailyApplication.isInForeground) {
                            // nothing to do.
                        } else {
                            // MuslimDailyApplication is in foreground.
                            interstitialAd.show();
                            lastShownTime = System.currentTimeMillis();
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    loadAdRequest();
                                }
                            });
                        }
                    } catch (Exception ex) {
                    }
                }
            }, 500);
        }
    }

    /**
     * Calls 1 to 3 only count; the 4th call takes actionCount to 4, resets it and posts a show
     * 1000 ms later.
     */
    synchronized public static void onFrequentEvent() {
        try {
            actionCount++;
            if (actionCount > 3) {
                actionCount = 0;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (!MuslimDailyApplication.isInForeground) {
                                // nothing to do.
                            } else {
                                // MuslimDailyApplication is in foreground.
                                interstitialAd.show();
                                lastShownTime = System.currentTimeMillis();
                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        loadAdRequest();
                                    }
                                });
                            }
                        } catch (Exception ex) {
                        }
                    }
                }, 1000);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * The 6th call resets the count and posts a show after delay milliseconds; six calls with 2000
     * give one ad two seconds after the sixth.
     */
    synchronized public static void requestDelayedAd(int delay) {
        try {
            transitionCount++;
            if (transitionCount > 5) {
                transitionCount = 0;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (!MuslimDailyApplication.isInForeground) {
                                // nothing to do.
                            } else {
                                // MuslimDailyApplication is in foreground.
                                interstitialAd.show();
                                lastShownTime = System.currentTimeMillis();
                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        loadAdRequest();
                                    }
                                });
                            }
                        } catch (Exception ex) {
                        }
                    }
                }, delay);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Any failure, including interstitialAd not yet created, is swallowed, and the ad is left
     * without a new load.
     */
    private static void loadAdRequest() {
        try {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("YOUR_TEST_DEVICE_ID")
                    .build();
            interstitialAd.loadAd(adRequest);
        } catch (Exception ex) {
        }
    }

    private Runnable checkRunnable;

    private void initAd() {
        try {
            // Overwrites the static ad, so a second manager replaces the ad that every hook shows.
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    loadAdRequest();
                }
            });

            loadAdRequest();

            handler.postDelayed(checkRunnable, 240000L);
        } catch (Exception ex) {
        }
    }

    /**
     * Cancels only this manager's periodic check; the hooks keep working through their own
     * Handlers. A second call finds handler null, and the exception is swallowed.
     */
    public void release() {
        try {
            handler.removeCallbacks(checkRunnable);
            handler = null;
            checkRunnable = null;
        } catch (Exception ex) {
        }
    }
}
