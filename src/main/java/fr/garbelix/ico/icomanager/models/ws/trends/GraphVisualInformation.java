/*
 * Holds the display state of one trend graph and applies it to an MPAndroidChart line. It keeps
 * the theme's primary color and a gradient fill drawable, both resolved on first use, plus the
 * current line alpha and two UI flags. styleLine sets the fill and the alpha-adjusted color on a
 * LineDataSet. onLineAlphaChange stores a new alpha and restyles the line straight away.
 */
package fr.garbelix.ico.icomanager.models.ws.trends;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.iwc.icare.R;

import com.github.mikephil.charting.data.LineDataSet;

import app.util.ContextKt;

public class GraphVisualInformation {

    private int baseColor;
    private int currentAlpha = 255;
    private Drawable fillDrawable;
    private boolean optionPanelIsOpen;
    private boolean specificValuesAreShown;

    public int getBaseColor(Context context) {
        // 0 marks the color as unresolved, so a theme color whose int value is exactly 0 would be
        // looked up again on every call.
        if (baseColor == 0) {
            baseColor = ContextKt.getThemeAttrValue(context, R.attr.colorPrimary);
        }
        return baseColor;
    }

    public boolean getOptionPanelIsOpen() {
        return optionPanelIsOpen;
    }

    public boolean getSpecificValuesAreShown() {
        return specificValuesAreShown;
    }

    public void onLineAlphaChange(Context context, LineDataSet line, int alpha) {
        currentAlpha = alpha;
        styleLine(context, line);
    }

    public void setOptionPanelIsOpen(boolean isOpen) {
        optionPanelIsOpen = isOpen;
    }

    public void setSpecificValuesAreShown(boolean isShowing) {
        specificValuesAreShown = isShowing;
    }

    public void styleLine(Context context, LineDataSet line) {
        // The drawable is loaded once and the same instance is set on every line styled by this
        // object. It is loaded even when line is null.
        if (fillDrawable == null) {
            fillDrawable = ContextCompat.getDrawable(context, R.drawable.graph_gradient);
        }
        if (line != null) {
            line.setFillDrawable(fillDrawable);
            // Combines the theme color with currentAlpha, which starts fully opaque at 255.
            line.setColor(ColorUtils.setAlphaComponent(getBaseColor(context), currentAlpha));
        }
    }
}
