/*
 * Intro screen that shows either a bundled video or a static image, plus buttons that open help
 * web pages or navigate to login. onResume looks up a raw resource by name. When it exists, the
 * player and video button are shown and the player is set up with looping off; otherwise both are
 * hidden and the image is shown. onPause releases the player only if onResume made it visible, so
 * setup and release stay paired.
 */
package fr.garbelix.ico.icomanager.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.helpers.GarbelixWebPage
import app.navigation.DiscoverIcoDirections
import app.core.VideoPlayerHelper
import kotlinx.android.synthetic.main.fragment_discover_ico.*

/**
 * Fragment to inform the user about ico, shop and potential actions
 */
class DiscoverIcoFragment : CommonFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_discover_ico, container, false)
    }

    override fun onPause() {
        super.onPause()

        discoverVideoPlayer.run {
            // A hidden player was never set up in onResume, so there is nothing to release.
            if (isVisible) {
                VideoPlayerHelper.releasePlayer(this)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // getIdentifier returns 0 when no raw resource named discover_video is packaged, so a
        // build without the video falls back to the image.
        val mediaId = resources.getIdentifier(
            "discover_video",
            "raw",
            requireContext().packageName
        )
        if (mediaId != 0) {
            discoverVideoPlayer.visibility = View.VISIBLE
            VideoPlayerHelper.setupPlayer(
                discoverVideoPlayer,
                mediaId,
                RepeatOffSetter
            )
            discoverVideoButton.visibility = View.VISIBLE
            discoverImage.visibility = View.GONE
        } else {
            discoverVideoPlayer.visibility = View.GONE
            discoverVideoButton.visibility = View.GONE
            discoverImage.visibility = View.VISIBLE
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        discoverVideoButton.setOnClickListener {
            GarbelixWebPage.openHelpTopic(
                context,
                GarbelixWebPage.General.DiscoverVideo
            )
        }

        discoverContact.setOnClickListener {
            GarbelixWebPage.openHelpTopic(
                context,
                GarbelixWebPage.General.Contact
            )
        }
        discoverLogin.setOnClickListener {
            val action = DiscoverIcoDirections.toLogin()
            navigate(action)
        }
        discoverBuy.run {
            // The product name is inserted into the format string at runtime, so one string
            // resource serves whatever icoName resolves to.
            text = getString(R.string.discover_buy, getString(R.string.icoName))
            setOnClickListener {
                // Inside run the receiver is the button, so a bare context would be the view's;
                // the label selects the fragment's context instead.
                GarbelixWebPage.openHelpTopic(
                    this@DiscoverIcoFragment.context,
                    GarbelixWebPage.General.Shop
                )
            }
        }
        discoverDescription.text =
            getString(R.string.discover_description, getString(R.string.icoName))
    }

    // CommonFragment passes this value to setDrawerLocked when the fragment attaches.
    override val bottomBarVisible: Boolean
        get() = false


    /**
     * No loop when displaying intro video
     *
     */
    object RepeatOffSetter : Function1<SimpleExoPlayer, Unit> {

        /**
         * Passed to setupPlayer as a callback that receives the player, so only the repeat mode
         * differs from the helper's setup.
         */
        override fun invoke(player: SimpleExoPlayer) {
            player.repeatMode = Player.REPEAT_MODE_OFF
        }
    }
}
