/*
 * Models Wi-Fi standards and their rates: each BaudR constant owns the rate array of one nested
 * enum, and every rate implements Bo with a code derived from its ordinal. getMode maps a code to
 * its standard and getModeRate to its rate, both falling back to auto for an unknown code. Enum
 * position also drives fromOrdinal and getTitles.
 */
package fr.garbelix.ico.icomanager.models.ico.wifi;

import android.content.Context;

import com.iwc.icare.R;

import app.wifi.util.BaudRateUtils;

/**
 * The Wi-Fi standard the sensor uses (auto, 802.11n, b or g), and for each its data rates. A rate's
 * ico value is the code the sensor receives; each code belongs to one standard.
 */
public enum BaudR {
    /**
     * Declaration order gives the ordinals used by fromOrdinal and getTitles, and getMode searches
     * in this order: auto, n, b, g.
     */
    auto(R.string.otherNetwork_mode_auto, AutoType.values()),
    n(R.string.otherNetwork_mode_n, NType.values()),
    b(R.string.otherNetwork_mode_b, BType.values()),
    g(R.string.otherNetwork_mode_g, GType.values());

    private final int titleResId;
    private final Bo[] rates;

    BaudR(int titleResId, Bo[] rates) {
        this.titleResId = titleResId;
        this.rates = rates;
    }

    public String getTitle(Context context) {
        return context.getString(titleResId);
    }

    public Bo getDefaultValue() {
        // The first rate of the array, e.g. b1 for b and AutoType.auto for auto.
        return rates[0];
    }

    public static BaudR fromOrdinal(int ordinal) {
        // Any ordinal outside 0..3 yields auto.
        return ordinal >= 0 && ordinal < values().length ? values()[ordinal] : auto;
    }

    public static String[] getTitles(Context context) {
        String[] titles = new String[values().length];
        for (BaudR mode : values()) {
            titles[mode.ordinal()] = mode.getTitle(context);
        }
        return titles;
    }

    /** The standard whose rates hold this ico value; auto when none does. */
    public static BaudR getMode(int icoValue) {
        for (BaudR mode : values()) {
            for (Bo rate : mode.rates) {
                if (rate.getIcoValue() == icoValue) {
                    return mode;
                }
            }
        }
        return auto;
    }

    public static Bo getModeRate(int icoValue) {
        // E.g. code 7: getMode finds g, whose g12 (ordinal 2, 5 + 2) matches; code 99 finds no
        // standard, and auto's only rate has code 0, so AutoType.auto is returned.
        for (Bo rate : getMode(icoValue).rates) {
            if (rate.getIcoValue() == icoValue) {
                return rate;
            }
        }
        return AutoType.auto;
    }

    /** A data rate: the code sent to the sensor and the rate in Mb/s. */
    public interface Bo {
        int getIcoValue();

        float getValue();

        String getTitle(Context context);
    }

    public enum AutoType implements Bo {
        auto;

        public int getIcoValue() { return 0; }

        public float getValue() { return 0; }

        public String getTitle(Context context) { return context.getString(R.string.otherNetwork_mode_auto); }
    }

    public enum BType implements Bo {
        b1(1f), b2(2f), b5(5.5f), b11(11f);

        private final float value;

        BType(float value) { this.value = value; }

        /**
         * Codes 1 to 4; reordering constants changes the codes the sensor receives.
         */
        public int getIcoValue() { return 1 + ordinal(); }

        public float getValue() { return value; }

        public String getTitle(Context context) { return BaudRateUtils.getBaudRateTitle(this, context); }
    }

    public enum GType implements Bo {
        g6(6f), g9(9f), g12(12f), g18(18f), g24(24f), g36(36f), g48(48f), g54(54f);

        private final float value;

        GType(float value) { this.value = value; }

        /**
         * Codes 5 to 12, right after b's, so no two standards share a code.
         */
        public int getIcoValue() { return 5 + ordinal(); }

        public float getValue() { return value; }

        public String getTitle(Context context) { return BaudRateUtils.getBaudRateTitle(this, context); }
    }

    public enum NType implements Bo {
        n6(6.5f), n13(13f), n19(19.5f), n26(26f), n39(39f), n52(52f), n58(58.5f), n65(65f);

        private final float value;

        NType(float value) { this.value = value; }

        /**
         * Codes 13 to 20, e.g. n26 at ordinal 3 has code 16.
         */
        public int getIcoValue() { return 13 + ordinal(); }

        public float getValue() { return value; }

        public String getTitle(Context context) { return BaudRateUtils.getBaudRateTitle(this, context); }
    }
}
