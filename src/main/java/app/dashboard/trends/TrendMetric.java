/*
 * Lists the dashboard trend tiles. Each one holds a title, an optional subtitle and a help string
 * resource id. Callers read these through the getters. Entries built with the two-argument
 * constructor store 0 as the subtitle, and hasSubtitle checks for that.
 */
package app.dashboard.trends;

import androidx.annotation.StringRes;

import com.iwc.icare.R;

public enum TrendMetric {
    temperature(R.string.commonData_temperature, R.string.dashboard_temperature_help),
    orp(R.string.dashboard_trendDisinfection, R.string.commonData_orp, R.string.dashboard_trendOrp_help),
    ph(R.string.commonData_ph, R.string.commonData_index, R.string.dashboard_trendPh_help),
    tds(R.string.commonData_tds, R.string.commonData_index, R.string.dashboard_trendTds_help),
    salt(R.string.commonData_tds, R.string.commonData_salt, R.string.dashboard_trendSalt_help),
    poolMeteo(R.string.dashboard_poolMeteo, R.string.dashboard_poolMeteo_help),
    dateUpdate(R.string.dashboard_dateUpdate, R.string.dashboard_dateUpdate_help),
    legend(R.string.dashboard_legend, R.string.dashboard_legend_help);

    public final @StringRes int titleRes;
    public @StringRes int subtitleRes;
    public @StringRes int helpRes;

    /**
     * Used by orp, ph, tds and salt, which show a subtitle under the title. Some titles are
     * shared, so tds and salt both use commonData_tds and are told apart by their subtitle.
     */
    TrendMetric(@StringRes int titleRes, @StringRes int subtitleRes, @StringRes int helpRes) {
        this.titleRes = titleRes;
        this.subtitleRes = subtitleRes;
        this.helpRes = helpRes;
    }

    /**
     * Delegates with subtitle 0. Android never assigns 0 as a resource id, so 0 is a safe "no
     * subtitle" marker.
     */
    TrendMetric(@StringRes int titleRes, @StringRes int helpRes) {
        this(titleRes, 0, helpRes);
    }

    public int getHelpRes() {
        return helpRes;
    }

    public @StringRes int getSubtitleRes() {
        return subtitleRes;
    }

    public @StringRes int getTitleRes() {
        return titleRes;
    }

    /**
     * Check this before resolving subtitleRes, because 0 cannot be passed to a string lookup.
     */
    public boolean hasSubtitle() {
        return subtitleRes != 0;
    }
}
