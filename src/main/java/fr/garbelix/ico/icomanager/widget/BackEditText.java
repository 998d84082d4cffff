/*
 * Text input field that tells a listener when the back key is released while the soft keyboard has
 * focus. onKeyPreIme sees the key before the input method handles it.
 */
package fr.garbelix.ico.icomanager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.google.android.material.textfield.TextInputEditText;

public class BackEditText extends TextInputEditText {

    public BackPressListener listener;

    public BackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only ACTION_UP fires, so each press notifies once rather than on both down and up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (listener != null) {
                listener.onBackPressed();
            }
        }
        // Calls the listener but then still passes the key on to the default handling, so it does
        // not consume the event.
        return super.onKeyPreIme(keyCode, event);
    }

    public void setListener(BackPressListener listener) {
        this.listener = listener;
    }

    public interface BackPressListener {

        void onBackPressed();
    }
}
