package pool.directions

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.helpers.GarbelixWebPage

/**
 * Each entry pairs a label, an icon and the web topic opened on tap. The page may come from
 * GarbelixWebPage.Help or GarbelixWebPage.General, but it must be a HelpTopic.
 */
internal enum class HelpItem(
    @StringRes
    val titleRes: Int,
    @DrawableRes
    val iconRes: Int,
    val page: GarbelixWebPage.HelpTopic
) {
    WifiExtend(
        R.string.help_solutions_extendWifi,
        R.drawable.ic_help_wifi_extend,
        GarbelixWebPage.Help.WifiExtend
    ),

    SolveProblems(
        R.string.help_solutions_resolveProblems,
        R.drawable.ic_help_solve_problems,
        GarbelixWebPage.Help.SolveProblems
    ),

    Assistance(
        R.string.help_assistance_onlineHelp,
        R.drawable.ic_help_online,
        GarbelixWebPage.Help.Assistance
    ),

    VideoTutorial(
        R.string.help_assistance_videoTutorial,
        R.drawable.ic_help_video,
        GarbelixWebPage.Help.VideoTutorial
    ),

    AllManuals(
        R.string.help_assistance_userGuide,
        R.drawable.ic_help_user_guide,
        GarbelixWebPage.Help.AllManuals
    ),

    FAQ(
        R.string.help_assistance_faq,
        R.drawable.ic_help_faq,
        GarbelixWebPage.Help.FAQ
    ),

    /**
     * From here on, pages come from GarbelixWebPage.General rather than GarbelixWebPage.Help.
     */
    Hints(
        R.string.help_assistance_hitsAndTips,
        R.drawable.ic_help_tips,
        GarbelixWebPage.General.Hints
    ),

    ContactForm(
        R.string.help_contact_contactForm,
        R.drawable.ic_help_contact_form,
        GarbelixWebPage.General.ContactForm
    ),

    Chat(
        R.string.help_contact_chat,
        R.drawable.ic_help_chat,
        GarbelixWebPage.General.Chat
    );
}
