package base;

import android.app.ProgressDialog;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: an AppCompatActivity with the one shared progress dialog that the
 * location and loading flows show and hide from anywhere.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * One dialog for the whole app: a second showProgress replaces the first rather than stacking.
     */
    private static ProgressDialog progressDialog;

    public static void showProgress(Context context, String message) {
        // Any dialog already shown is dismissed first, so only one is ever held.
        hideProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    public static void hideProgress() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception ignored) {
                // the window may already be gone with its activity
            }
            // Cleared even when dismiss threw, so a later hide does nothing.
            progressDialog = null;
        }
    }

    /** The mosque search is done: its progress dialog goes. */
    public void hideLoadingDialog() {
        hideProgress();
    }

    /** A load failed: nothing is waiting on the progress dialog any more. */
    public static void handleError() {
        hideProgress();
    }

    /** The location flow stops when its permission is refused. */
    public static void onLocationPermissionDenied() {
        hideProgress();
    }
}
