/*
 * Shows the introduction screen, with a looping intro video and buttons that go to login or to the
 * discover screen. The video player is set up in onResume and released in onPause. It therefore
 * exists only while the fragment is resumed and is built again each time the screen comes back to
 * the foreground.
 */
package fr.garbelix.ico.icomanager.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.navigation.IntroductionDirections
import app.core.VideoPlayerHelper
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.material.button.MaterialButton
import com.iwc.icare.R

class IntroductionFragment : CommonFragment() {
	/**
	 * Handed to setupPlayer as the player configuration; it sets REPEAT_MODE_ALL on the player it
	 * receives, so the intro video starts over each time it ends.
	 */
	private object RepeatModeSetter : (SimpleExoPlayer) -> Unit {
		override fun invoke(player: SimpleExoPlayer) {
			player.repeatMode = Player.REPEAT_MODE_ALL
		}
	}

	val logTag: String = IntroductionFragment::class.java.simpleName

	private fun navigateToLogin(v: View) =
		navigate(IntroductionDirections.toLogin())

	private fun navigateToDiscover(v: View) =
		navigate(IntroductionDirections.toDiscoverIco())

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		return inflater.inflate(R.layout.fragment_introduction, container, false)
	}

	override val bottomBarVisible: Boolean = false

	override fun onPause() {
		super.onPause()
		VideoPlayerHelper.releasePlayer(view?.findViewById<PlayerView>(R.id.introVideo))
	}

	override fun onResume() {
		super.onResume()
		VideoPlayerHelper.setupPlayer(
			view?.findViewById<PlayerView>(R.id.introVideo),
			R.raw.video_intro,
			RepeatModeSetter
		)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		view.findViewById<MaterialButton>(R.id.loginButton).setOnClickListener { navigateToLogin(it) }
		view.findViewById<MaterialButton>(R.id.discoverButton).run {
			// Fills the icoName string into the intro_discoverIco format to build the button
			// label.
			text = getString(R.string.intro_discoverIco, getString(R.string.icoName))
			setOnClickListener { navigateToDiscover(it) }
		}
	}
}
