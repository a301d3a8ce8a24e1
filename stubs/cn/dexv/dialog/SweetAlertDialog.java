package cn.dexv.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Stand-in for the modified SweetAlert dialog the app was written against: the served
 * cn.pedant.SweetAlert dialog (com.github.f0ris.sweetalert:library) plus the few members the
 * app calls that it lacks (spanned content text, the custom image view, a transparent window)
 * and setters and listeners typed with this class, so that chained calls keep working.
 */
public class SweetAlertDialog extends cn.pedant.SweetAlert.SweetAlertDialog {

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    public SweetAlertDialog(Context context) {
        super(context);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context, alertType);
    }

    @Override
    public SweetAlertDialog setTitleText(String text) {
        super.setTitleText(text);
        return this;
    }

    @Override
    public SweetAlertDialog setContentText(String text) {
        super.setContentText(text);
        return this;
    }

    /** Shows text with its spans; the content view exists once the dialog is shown. */
    public SweetAlertDialog setContentText(CharSequence text, boolean keepSpans) {
        super.setContentText(text.toString());
        TextView content = findViewById(cn.pedant.SweetAlert.R.id.content_text);
        if (content != null && keepSpans) {
            content.setText(text);
        }
        return this;
    }

    @Override
    public SweetAlertDialog setCancelText(String text) {
        super.setCancelText(text);
        return this;
    }

    @Override
    public SweetAlertDialog setConfirmText(String text) {
        super.setConfirmText(text);
        return this;
    }

    @Override
    public SweetAlertDialog showCancelButton(boolean show) {
        super.showCancelButton(show);
        return this;
    }

    @Override
    public SweetAlertDialog setCustomImage(int resourceId) {
        super.setCustomImage(resourceId);
        return this;
    }

    public SweetAlertDialog setCancelClickListener(final OnSweetClickListener listener) {
        super.setCancelClickListener(listener == null ? null : d -> listener.onClick(this));
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(final OnSweetClickListener listener) {
        super.setConfirmClickListener(listener == null ? null : d -> listener.onClick(this));
        return this;
    }

    public ImageView getCustomImage() {
        return findViewById(cn.pedant.SweetAlert.R.id.custom_image);
    }

    public SweetAlertDialog setTransparentBackground() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return this;
    }
}
