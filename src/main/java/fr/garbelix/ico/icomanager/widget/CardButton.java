/*
 * Material card that shows an icon and a text label laid out vertically or horizontally, built
 * from styled XML attributes. The constructor reads the attributes once. bindViews inflates the
 * layout chosen by the orientation attribute and finds the child views, and applyAttributes then
 * fills in the text, an optional shared tint for text and icon, and the icon. The order matters:
 * applyAttributes uses the view fields that bindViews sets, and the TypedArray is recycled only
 * after both have read from it.
 */
package fr.garbelix.ico.icomanager.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.content.res.AppCompatResources;

import com.google.android.material.card.MaterialCardView;
import com.iwc.icare.R;


public class CardButton extends MaterialCardView {

    public LinearLayout container;
    public ImageView icon;
    public TextView text;

    public CardButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Indices 0..3 used below are positions in R.styleable.CardButton: 0 icon, 1
        // orientation, 2 text, 3 text color. That array's order must stay in step.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CardButton, defStyleAttr, 0);
        // Must come before applyAttributes, which writes into text and icon.
        bindViews(context, attributes);
        applyAttributes(attributes);
        // Recycled last; the TypedArray must not be read after this.
        attributes.recycle();
    }

    public final void applyAttributes(TypedArray attributes) {
        String textString = attributes.getString(2);
        // -1 marks "not set", but -1 is also the int for opaque white (0xFFFFFFFF), so an explicit
        // white color is treated as no color.
        int textColor = attributes.getColor(3, -1);
        if(textColor != -1){
            text.setTextColor(textColor);
            icon.setImageTintList(ColorStateList.valueOf(textColor));
        }
        // When the text attribute is absent, getString returns null and is passed through as is.
        setText(textString);
        int iconRes = attributes.getResourceId(0, -1);
        if(iconRes != -1){
            Drawable iconDrawable = AppCompatResources.getDrawable(getContext(), iconRes);
            icon.setImageDrawable(iconDrawable);
            // A resource id that does not resolve to a drawable hides the icon instead of leaving
            // an empty slot.
            icon.setVisibility(iconDrawable == null ? View.GONE : View.VISIBLE);
        }else{
            icon.setVisibility(View.GONE);
        }
    }

    public final void bindViews(Context context, TypedArray attributes) {
        // Defaults to 1, which layoutFor maps to the vertical layout; any other value gives the
        // horizontal one.
        int orientation = attributes.getInt(1, 1);
        // Inflates into this card (attachToRoot true), so the findViewById calls below find the
        // new children.
        LayoutInflater.from(getContext())
                .inflate(layoutFor(orientation), this, true);
        container = findViewById(R.id.container);
        text = findViewById(R.id.text);
        icon = findViewById(R.id.icon);
    }

    public final int layoutFor(int orientation) {
        return orientation == 1 ?
                R.layout.widget_card_button_vertical :
                R.layout.widget_card_button_horizontal;
    }

    public void setText(@StringRes int stringRes) {
        text.setText(stringRes);
    }

    public void setText(String text) {
        this.text.setText(text);
    }
}
