/* Stand-in for ElegantNumberButton (com.cepheuen.elegantnumberbutton, not served): a "-" button, the
   number and a "+" button, with the members the app calls. */
package com.cepheuen.elegantnumberbutton.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** A counter kept between 0 and Integer.MAX_VALUE; the listener hears each change of value. */
public class ElegantNumberButton extends RelativeLayout {

    public interface OnValueChangeListener {
        void onValueChange(ElegantNumberButton view, int oldValue, int newValue);
    }

    private final TextView textView;
    private int currentNumber;
    private OnValueChangeListener listener;

    public ElegantNumberButton(Context context) {
        this(context, null);
    }

    public ElegantNumberButton(Context context, AttributeSet attrs) {
        // attrs only reach RelativeLayout: this stub reads no range or style attributes, while the
        // library's view reads its own, such as the initial and final number.
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        Button subtract = new Button(context);
        subtract.setText("-");
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setMinEms(2);
        Button add = new Button(context);
        add.setText("+");
        row.addView(subtract);
        row.addView(textView);
        row.addView(add);
        addView(row);
        subtract.setOnClickListener(v -> setNumber(String.valueOf(currentNumber - 1), true));
        add.setOnClickListener(v -> setNumber(String.valueOf(currentNumber + 1), true));
        setNumber("0", false);
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    public String getNumber() {
        return String.valueOf(currentNumber);
    }

    public void setNumber(String number, boolean notifyListener) {
        int oldValue = currentNumber;
        currentNumber = Math.max(0, Integer.parseInt(number));
        textView.setText(String.valueOf(currentNumber));
        if (notifyListener && listener != null && oldValue != currentNumber) {
            listener.onValueChange(this, oldValue, currentNumber);
        }
    }
}
