/*
 * AlertDialog builder for the app-rating prompt. showRatingView inflates a star bar preset to five
 * and schedules a click on its liker view after 1.5 seconds. The positive button acts on the
 * rating: high enough opens the store page, and lower with an email set offers a feedback dialog.
 * Negative turns the prompt off through AppRater, while neutral or cancel resets its launch
 * counter.
 */
package com.melsarix.toolkit.muslim.daily.truth.utils.rating;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

import com.melsarix.toolkit.muslim.daily.truth.R;

public class RatingDialog extends AlertDialog {

    /**
     * Static, so all builders share them and each showRatingView call replaces the earlier ones.
     */
    private static View likerView;
    private static Runnable autoClickRunnable;
    private static Handler handler;

    protected RatingDialog() {
        super(null);
    }

    public static class RatingDialogBuilder extends Builder {

        private String feedbackUrl;
        private int ratingThreshold;
        private RatingBar ratingBar;
        private Context context;
        private String email;


        public RatingDialogBuilder(Context context) {
            super(context, R.style.AlertDialogCustom);
            this.context = context;
        }



        public void showRatingView() {
            View view =LayoutInflater.from(context).inflate(R.layout.layout_with_stars, null);
            likerView = view.findViewById(R.id.liker);
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, normally the main thread.
            handler = new Handler();
            autoClickRunnable = new Runnable() {
                @Override
                public void run() {
                    if (likerView != null) {
                        likerView.performClick();
                    }
                }
            };
            handler.postDelayed(autoClickRunnable, 1500); // Wait for 1.5 seconds
            ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            // Preset to 5, so with any threshold up to 5, pressing the positive button without
            // touching the stars takes the store branch.
            ratingBar.setRating(5);
            setView(view);
        }

        public void setRatingThreshold(int ratingThresHold) {
            this.ratingThreshold = ratingThresHold;
        }


        public void setEmail(String email) {
            this.email = email;
        }

        public void addNegativeButton(String text) {
            setNegativeButton(text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Turns the stored show flag off, so every later shouldShowDialog call returns
                    // false.
                    new AppRater(context).disableRating();
                }
            });
        }

        public void addNeutralButton(String text) {
            setNeutralButton(text, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d("*** setNeutralButton", "*********************" );
                    // Resets the launch count to 0, so the prompt must wait for minLaunches more
                    // show() calls.
                    new AppRater(context).resetLaunches();
                }
            });


            // The cancel listener is only registered here, so cancelling resets launches only when
            // a neutral button was added.
            setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    Log.d("*** setOnCancelListener", "+++++++++++++++++++++++++" );
                    new AppRater(context).resetLaunches();
                }
            });
        }


        public void setFeedbackUrl(String feedbackUrl) {
            this.feedbackUrl = feedbackUrl;
        }

        public Builder addPositiveButton(String text) {
            setPositiveButton(text, new RatingClickListener());
            return this;
        }

        private class RatingClickListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without a star view there is no rating to check, so the store opens directly.
                if (ratingBar != null) {
                    double rating = ratingBar.getRating();
                    // Returns before disableRating, so picking no stars leaves the prompt enabled.
                    if (rating == 0) {
                        Toast.makeText(RatingDialogBuilder.this.getContext(),  R.string.select_rating, Toast.LENGTH_SHORT).show();
                        return;
                    } else if (ratingBar.getRating() >= ratingThreshold) {
                        openStore(feedbackUrl);
                    } else if (email != null) {
                        new AlertDialog.Builder(context)
                                .setTitle(R.string.star_title_improve_app)
                                .setMessage(R.string.star_message_improve_app)
                                .setPositiveButton(R.string.cancel_yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        openEmailFeedback();
                                    }
                                })
                                .setNegativeButton(R.string.cancel_no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show();
                    }
                } else {
                    openStore(feedbackUrl);
                }
                // Reached on every path except a zero rating, so any real rating turns the prompt
                // off whichever branch ran.
                new AppRater(context).disableRating();
            }

            private void openEmailFeedback() {
                Uri uri = Uri.fromParts("mailto", email, null);
                // EXTRA_EMAIL carries the address as a one-element array, and the untitled chooser
                // lets the user pick the sending app.
                Intent emailIntent = new Intent(Intent.ACTION_SEND, uri);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                Intent chooser = Intent.createChooser(emailIntent, null);
                RatingDialogBuilder.this.context.startActivity(chooser);
            }
            private void openStore(String feedbackUrl) {
                // Opens the app's Play Store page through ACTION_VIEW on an https link, which the
                // store app or a browser can handle.
                String id_play = "https://play.google.com/store/apps/details?id=com.melsarix.toolkit.muslim.daily.truth";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(id_play));
                RatingDialogBuilder.this.context.startActivity(intent);
            }
        }

    }
}
