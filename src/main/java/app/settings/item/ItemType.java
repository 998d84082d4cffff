/*
 * Lists every row kind with the holder factory class that builds it. The adapter uses a constant's
 * ordinal as the recycler view type and maps it back with values(), so the constant order fixes
 * the type numbers. createHolder instantiates the factory by reflection and asks it for an
 * inflated holder.
 */
package app.settings.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.settings.holder.ButtonHolder.ButtonHolderFactory;
import app.settings.holder.HeaderHolder.HeaderHolderFactory;
import app.settings.holder.ImageHolder.ImageHolderFactory;
import app.settings.holder.RoundedButtonHolder.RoundedButtonHolderFactory;
import app.settings.holder.SectionHolder.SectionHolderFactory;
import app.settings.holder.SettingsHolder;
import app.settings.holder.SettingsHolder.SimpleHolderFactory;
import app.settings.holder.SettingsHolder.ViewHolderFactory;
import app.settings.holder.SimpleButtonHolder.SimpleButtonHolderFactory;
import app.settings.holder.SwitchHolder.SwitchHolderFactory;
import app.settings.holder.TextButtonCardHolder.TextButtonCardHolderFactory;
import app.settings.holder.TextHolder.TextHolderFactory;

import java.lang.reflect.InvocationTargetException;

public enum ItemType {
    HEADER(HeaderHolderFactory.class),
    SECTION(SectionHolderFactory.class),
    TextAndValue(TextHolderFactory.class),
    TextAndImage(ImageHolderFactory.class),
    TextAndButton(ButtonHolderFactory.class),
    TextAndSwitch(SwitchHolderFactory.class),
    Button(SimpleButtonHolderFactory.class),
    Text(SimpleHolderFactory.class),
    RoundedButton(RoundedButtonHolderFactory.class),
    TextAndButtonCard(TextButtonCardHolderFactory.class);

    /**
     * Holds the enum's simple class name, "ItemType".
     */
    public static final String simpleName = ItemType.class.getSimpleName();
    public final Class<? extends ViewHolderFactory> holderClass;

    <F extends ViewHolderFactory> ItemType(Class<F> holderClass) {
        this.holderClass = holderClass;
    }

    public SettingsHolder<? extends View> createHolder(ViewGroup parent, LayoutInflater inflater) {
        try {
            // Each call makes a new factory through its public no-argument constructor; every
            // listed factory is a public static nested class with the default one.
            return holderClass.getConstructor().newInstance().createHolder(inflater, parent);
        } catch (IllegalAccessException | InstantiationException | InvocationTargetException | NoSuchMethodException ignored) {
            // this should not be hit...
        }
        // If reflection fails, a header holder is returned instead, so the row still gets a
        // holder, built from the header layout.
        return new HeaderHolderFactory().createHolder(inflater, parent);
    }
}
