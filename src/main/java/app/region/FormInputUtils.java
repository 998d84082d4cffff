/*
 * Helpers for TextInputLayout-based forms: they read and write the inner EditText, hook Enter/Done
 * to a callback, and validate fields with the error shown on the layout. The validators read text
 * through getTextOrNull, then set or clear the layout's error and return whether the field passed.
 * validateRequired also moves focus to the field and asks for the keyboard when the check fails.
 */
package app.region;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.text.BidiFormatter;

import com.google.android.material.textfield.TextInputLayout;
import com.iwc.icare.R;

import fr.garbelix.ico.icomanager.dialogs.bottomBuilder.BottomBuilder;

import io.reactivex.functions.Action;

import kotlin.text.StringsKt;

public class FormInputUtils {
    /**
     * The order follows the layout direction of the default BidiFormatter: with first "A", second
     * "B" and separator " - ", an LTR context gives "A - B" and an RTL one gives "B - A".
     */
    public static String joinBidi(String first, String second, String separator) {
        return BidiFormatter.getInstance().isRtlContext() ? second + separator + first : first + separator + second;
    }

    /**
     * Null when the layout has no EditText; getText assumes one exists.
     */
    public static String getTextOrNull(TextInputLayout layout) {
        EditText editText = layout.getEditText();
        return editText != null ? editText.getText().toString() : null;
    }

    public static String getText(TextInputLayout layout) {
        return layout.getEditText().getText().toString();
    }

    public static boolean isInvalidEmail(CharSequence text) {
        // TextUtils.isEmpty treats null as empty, so null or "" counts as invalid before the
        // pattern is tried; the whole text must match the pattern, not just a part of it.
        return TextUtils.isEmpty(text) || !Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    public static void setOnEnterCallback(TextInputLayout layout, final BottomBuilder.ValueConsumer<TextInputLayout> callback) {
        // A null layout does nothing, but the layout's EditText must exist; the listener replaces
        // any editor listener already set on it.
        if (layout != null) {
            layout.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {

                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // && binds tighter than ||, so this fires on an Enter key event or on the IME
                    // Done action. Exceptions from the callback are logged. Returning false
                    // leaves the default editor action in place.
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                        try {
                            callback.accept(layout);
                        } catch (Exception e) {
                            Log.e("FormInputUtils", "Enter callback failed", e);
                        }
                    }
                    return false;
                }
            });
        }
    }

    public static void setOnEnterAction(TextInputLayout layout, final Action action) {
        // Same trigger rules as setOnEnterCallback, but with an action that takes no argument; a
        // layout without an EditText is skipped.
        EditText eText = layout.getEditText();
        if (eText != null) {
            eText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                        try {
                            action.run();
                        } catch (Exception e) {
                            Log.e("FormInputUtils", "Enter action failed", e);
                        }
                    }
                    return false;
                }
            });
        }
    }

    public static void focusAndShowKeyboard(Activity activity, View view) {
        // The window's soft input mode is changed only when the view actually took focus.
        if (view.requestFocus()) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    public static void setTextSafe(TextInputLayout layout, String text) {
        EditText editText = layout.getEditText();
        if (editText != null) {
            editText.setText(text);
        }
    }

    public static CharSequence stripWhitespace(CharSequence text) {
        // Only String values are stripped; other CharSequence types, and null, come back
        // unchanged. Example: "a b\tc" becomes "abc".
        return text instanceof String ? ((String) text).replaceAll("\\s+", "") : text;
    }

    public static boolean validateRequired(Activity activity, int errorResId, TextInputLayout layout) {
        // The field passes only when its text is non-empty and matches the e-mail pattern.
        String text = getTextOrNull(layout);
        if (isInvalidEmail(text)) {
            CharSequence stripped = stripWhitespace(text);
            if (!TextUtils.equals(stripped, text)) {
                layout.setError(activity.getString(R.string.commonInteractions_failure_whiteSpaceNotAllowed));
            } else {
                layout.setError(activity.getString(errorResId));
            }

            focusAndShowKeyboard(activity, layout);
            return false;
        } else {
            // Clearing the error removes any message left over from an earlier failed check.
            layout.setError(null);
            return true;
        }
    }

    public static boolean validateNotBlank(Context context, int errorResId, TextInputLayout layout) {
        String text = getTextOrNull(layout);
        if (text != null && !StringsKt.isBlank(text)) {
            layout.setError(null);
            return true;
        } else {
            // A zero resource id means the check fails without a message, so any error already
            // shown on the layout stays as it was.
            if (errorResId != 0) {
                layout.setError(context.getString(errorResId));
            }

            return false;
        }
    }
}
