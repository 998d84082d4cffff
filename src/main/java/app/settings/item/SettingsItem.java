/*
 * Describes one settings row for SettingsHolder.bind to read. It holds an ItemType, a name as a
 * string resource or text binder, and an optional icon, subtitle binder, required marker,
 * enabled-state supplier, widget binder and click listener. Constructors chain down to the
 * type-only one. The fluent with… methods return the same item after replacing its click listener,
 * so the last one called wins; the picker variants build a listener that opens a BottomBuilder
 * dialog titled with textRes on each click.
 */
package app.settings.item;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputLayout;
import com.iwc.icare.R;

import app.pool.units.UnitType;
import app.slider.Slider;
import fr.garbelix.ico.icomanager.dialogs.bottomBuilder.BottomBuilder;
import fr.garbelix.ico.icomanager.dialogs.bottomBuilder.BottomBuilder.ValueConsumer;
import fr.garbelix.ico.icomanager.dialogs.bottomBuilder.BottomBuilder.ValueSupplier;
import fr.garbelix.ico.icomanager.dialogs.bottomBuilder.BottomBuilder.ValueValidator;

import io.reactivex.functions.BooleanSupplier;

public class SettingsItem<V extends View> {
    /**
     * Zero when the name comes from nameBinder; the holder reads this only when nameBinder is
     * null.
     */
    public int textRes;
    /**
     * Zero means no icon; hasIconRes tests for it, and zero is never a valid Android resource id.
     */
    public int iconRes;
    public TextBinder subtitleBinder;
    public TextBinder nameBinder;
    public ItemType type;
    /**
     * Checked on every bind; a null supplier, or one that throws, leaves the row enabled.
     */
    public BooleanSupplier enabledState;
    public boolean required;
    /**
     * Receives the holder's own widget after the common views are filled; each holder decides what
     * happens when this is null.
     */
    public ViewBinder<V> viewBinder = null;
    public ClickListener clickListener;

    public SettingsItem(ItemType type, int textRes, ViewBinder<V> binder) {
        // Chains to the resource constructor and then sets the binder, so textRes and viewBinder
        // are set while nameBinder stays null.
        this(type, textRes);
        viewBinder = binder;
    }

    public SettingsItem(ItemType type, TextBinder nameBinder, ViewBinder<V> binder) {
        this(type, nameBinder);
        viewBinder = binder;
    }

    public SettingsItem(ItemType type, int textRes) {
        this(type);
        this.textRes = textRes;
    }

    public SettingsItem(ItemType type, TextBinder nameBinder) {
        this(type);
        this.nameBinder = nameBinder;
    }

    public SettingsItem(ItemType type) {
        this.type = type;
    }

    public BooleanSupplier getEnabledState() {
        return enabledState;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTextRes() {
        return textRes;
    }

    public ClickListener getClickListener() {
        return clickListener;
    }

    public TextBinder getSubtitleBinder() {
        return subtitleBinder;
    }

    public TextBinder getNameBinder() {
        return nameBinder;
    }

    public ItemType getType() {
        return type;
    }

    public ViewBinder<V> getViewBinder() {
        return viewBinder;
    }

    public boolean hasEnabledState() {
        return enabledState != null;
    }

    public boolean hasIconRes() {
        return iconRes != 0x0;
    }

    public boolean hasClickListener() {
        return clickListener != null;
    }

    public boolean hasSubtitleBinder() {
        return subtitleBinder != null;
    }

    public boolean hasNameBinder() {
        return nameBinder != null;
    }

    public boolean isRequired() {
        return required;
    }

    /**
     * The view passed to onClick is chosen by the holder, for example the name view in the base
     * holder and the switch in SwitchHolder.
     */
    public interface ClickListener<V extends View> {
        void onClick(V view);
    }

    public interface ViewBinder<V extends View> {
        void bind(V view);
    }

    public interface TextBinder {
        void bind(TextView textView);
    }

    /**
     * withFilterDialog calls build on every click to get the slider the dialog shows.
     */
    public interface ValueBuilder<T> {
        T build();
    }

    /**
     * Returns the same item for chaining; bind then appends " * " to the name.
     */
    public SettingsItem<V> markRequired() {
        this.required = true;
        return this;
    }

    public SettingsItem<? extends View> withValuePicker(FragmentManager fragmentManager,
                                                        ValueSupplier<String> initialValueSupplier,
                                                        ValueValidator<TextInputLayout> validator,
                                                        int limit, int decimals) {
        // The lambda captures these arguments, and a new dialog is built on each click of the row.
        clickListener = view -> showValueDialog(limit, decimals, initialValueSupplier, validator, fragmentManager, view);
        return this;
    }

    public SettingsItem<? extends View> withValuePickerDefault(FragmentManager fragmentManager,
                                                               ValueSupplier<String> initialValueSupplier,
                                                               ValueValidator<TextInputLayout> validator,
                                                               int limit) {
        // Same picker with zero decimals.
        return withValuePicker(fragmentManager, initialValueSupplier, validator, limit, 0);
    }

    public SettingsItem<? extends View> withListPicker(FragmentManager fragmentManager, String[] list,
                                                       ValueSupplier<Integer> initialValueSupplier,
                                                       ValueConsumer<Integer> consumer) {
        clickListener = view -> showListDialog(list, initialValueSupplier, consumer, fragmentManager, view);
        return this;
    }

    /**
     * U must be an enum that also implements UnitType of itself; the consumer receives the slider
     * only from the dialog's save button.
     */
    public <U extends Enum<U> & UnitType<U>> SettingsItem<? extends View> withFilterDialog(FragmentManager fragmentManager, ValueBuilder<Slider<U>> builder, ValueConsumer<Slider<U>> consumer) {
        clickListener = view -> showFilterDialog(builder, consumer, fragmentManager, view);
        return this;
    }

    public SettingsItem<V> withClickListener(ClickListener<V> clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    private void showListDialog(String[] list,
                                ValueSupplier initialValueSupplier,
                                ValueConsumer consumer, FragmentManager fragmentManager, View view) {

        new BottomBuilder()
                .setTitleRes(textRes)
                .addListItem(list, initialValueSupplier, consumer)
                .showFragment(fragmentManager);
    }

    private void showFilterDialog(ValueBuilder builder, ValueConsumer consumer, FragmentManager fragmentManager, View view) {
        // With raw types the generic checks are gone, so this cast only ensures a Slider.
        Slider slider = (Slider) builder.build();
        // The reset button and the save button both act on this one slider instance, so a reset is
        // what save hands to the consumer if nothing changes afterwards.
        new BottomBuilder()
                .setTitleRes(textRes)
                .addEmptyItem(slider)
                .setCustomButton(R.string.targetValues_resetDefault, v -> slider.refreshViews())
                .setPositiveButton(R.string.commonInteractions_save, v -> {
                    consumer.accept(slider);
                    return true;
                })
                .showFragment(fragmentManager);
    }

    private void showValueDialog(int limit, int decimals,
                                 ValueSupplier initialValueSupplier,
                                 ValueValidator validator,
                                 FragmentManager fragmentManager, View view) {
        new BottomBuilder()
                .setTitleRes(textRes)
                .addEditItem(limit, decimals, initialValueSupplier, validator)
                .showFragment(fragmentManager);

    }
}
