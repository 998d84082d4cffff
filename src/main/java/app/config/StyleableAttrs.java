package app.config;

import com.iwc.icare.R;

/**
 * The attribute sets read by the app's custom views, indexed by position as their readers expect.
 */
public final class StyleableAttrs {

    /** 0 icon, 1 orientation, 2 text, 3 text colour. */
    public static final int[] CardButton = R.styleable.CardButton;

    private StyleableAttrs() {
    }
}
