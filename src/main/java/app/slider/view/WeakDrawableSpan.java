package app.slider.view;

import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

/**
 * Shows a drawable in place of its text. The drawable must have its bounds set; the span caches it
 * weakly while drawing, as DynamicDrawableSpan does.
 */
public class WeakDrawableSpan extends DynamicDrawableSpan {

    private final Drawable drawable;

    public WeakDrawableSpan(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }
}
