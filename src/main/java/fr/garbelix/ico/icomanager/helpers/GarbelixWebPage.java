/*
 * Opens support and web pages in a Custom Tab. Each enum constant is a HelpTopic whose category
 * and subject strings come from WebPageUtils. buildSupportUrl joins those strings, the stored
 * language and the app name onto the configured forward URL. openHelpTopic and openUrl both log a
 * screen view when given an Activity and then launch the URL. openHelpTopic takes a topic, while
 * openUrl takes a ready-made address.
 */
package fr.garbelix.ico.icomanager.helpers;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import com.iwc.icare.R;

import app.config.AppConfig;
import app.core.AnalyticsHelper;
import app.region.LocaleUtils;
import app.common.WebPageUtils;

/**
 * Open web pages in custom tabs.
 */
public class GarbelixWebPage {

	/**
	 * Every enum already supplies name(), so the enums below satisfy this interface by adding only
	 * getCategory and getSubject.
	 */
	public interface HelpTopic {
		String getCategory();
		String getSubject();
		String name();
	}

	public enum Help implements HelpTopic {
		Assistance,
		Manual,
		WifiExtend,
		StartIco,
		FindQRCode,
		SharePool,
		ConfigureWifi,
		SolveProblems,
		AllManuals,
		FAQ,
		VideoTutorial;

		public String getCategory() {
			return WebPageUtils.getPageName(this);
		}

		public String getSubject() {
			return WebPageUtils.getPageClassName(this);
		}
	}

	public enum General implements HelpTopic {
		Hints,
		Terms,
		ContactForm,
		Chat,
		Disclaimer,
		Policy,
		Contact,
		Shop,
		DiscoverVideo;

		public String getCategory() {
			return WebPageUtils.getPageName(this);
		}

		public String getSubject() {
			return WebPageUtils.getPageClassName(this);
		}
	}

	public enum Pool implements HelpTopic {
		Winterize,
		Summerize;

		public String getCategory() {
			return WebPageUtils.getPageName(this);
		}

		public String getSubject() {
			return WebPageUtils.getPageClassName(this);
		}
	}

	public enum Calibration implements HelpTopic {
		/**
		 * Help also has Manual and FAQ constants, so name() alone does not tell these topics
		 * apart.
		 */
		Manual,
		FAQ,
		Video,
		DeadSensor;

		public String getCategory() {
			return WebPageUtils.getPageName(this);
		}

		public String getSubject() {
			return WebPageUtils.getPageClassName(this);
		}
	}

	public static String buildSupportUrl(final Context context, final HelpTopic topic) {
		// The category parameter is filled from getSubject() and the subject parameter from
		// getCategory(). For example, Help.FAQ gives category=<page class name>&subject=<page
		// name>&lang=<stored language>&app_name=<app name>.
		return String.format(AppConfig.getForwardUrl() + "category=%s&subject=%s&lang=%s&app_name=%s",
				topic.getSubject(), topic.getCategory(), LocaleUtils.getStoredLanguage(), context.getString(R.string.appName));
	}

	public static void openHelpTopic(final Context context, final HelpTopic topic) {
		final CustomTabsIntent tabsIntent = new CustomTabsIntent.Builder().build();
		final String url = buildSupportUrl(context, topic);

		// A screen view is logged only for Activity contexts; any other context opens the tab
		// without logging.
		if (context instanceof Activity)
			AnalyticsHelper.logScreenView(GarbelixWebPage.class.getSimpleName(), url);

		tabsIntent.launchUrl(context, Uri.parse(url));
	}

	public static void openUrl(final Context context, final String url) {

		final CustomTabsIntent tabsIntent = new CustomTabsIntent.Builder().build();

		if (context instanceof Activity)
			AnalyticsHelper.logScreenView(GarbelixWebPage.class.getSimpleName(), url);

		tabsIntent.launchUrl(context, Uri.parse(url));
	}
}
