package app.config;

import com.iwc.icare.R;

/**
 * The attribute sets of the app's custom views, in the order their callers index them.
 */
public final class StyleableAttrs {

    /** 0 detail (string), 1 icon (drawable), 2 title (string). */
    public static final int[] SettingsCard = R.styleable.SettingsCard;

    /** 0 icon, 1 orientation, 2 text, 3 text colour. */
    public static final int[] CardButton = R.styleable.CardButton;

    private StyleableAttrs() {
    }
}
