package app.config;

import com.iwc.icare.R;

/**
 * The attribute sets of the app's custom views, in the order their callers index them.
 */
public final class StyleableAttrs {

    /** 0 detail (string), 1 icon (drawable), 2 title (string). */
    public static final int[] SettingsCard = R.styleable.SettingsCard;

    private StyleableAttrs() {
    }
}
