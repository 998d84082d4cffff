package app.core

import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import com.google.android.exoplayer2.util.Util

object VideoPlayerHelper {

    /**
     * Release video player view
     * @param playerView
     */
    fun releasePlayer(playerView: PlayerView?) {
        // A null view is a no-op.
        playerView ?: return
        val simpleExoPlayer = playerView.player

        if (simpleExoPlayer != null) {
            // The view keeps its reference to the released player.
            simpleExoPlayer.stop()
            simpleExoPlayer.release()
        }
    }

    /**
     * Setup exo player view
     * @param playerView the player view
     * @param videoResId the resource id of the video
     * @param configurePlayer the player config
     */
    fun setupPlayer(playerView: PlayerView?, videoResId: Int, configurePlayer: ((SimpleExoPlayer) -> Unit)?) {
        playerView ?: return
        val context = playerView.context


        // Each call builds a new player. Call releasePlayer first, or the previous player is never
        // released.
        val player = SimpleExoPlayer.Builder(context).build()

        val dataSourceFactory =
            DefaultDataSourceFactory(context, Util.getUserAgent(context, "simpleExoPlayer"))

        val rawSourceUri = RawResourceDataSource.buildRawResourceUri(videoResId)

        // This is the MediaSource representing the media to be played.
        val videoSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(rawSourceUri)

        player.prepare(videoSource)
        // Playback begins as soon as preparation finishes.
        player.playWhenReady = true

        // Runs after prepare and playWhenReady, so its settings override these.
        configurePlayer?.invoke(player)
        playerView.player = player

        // Controls are hidden and disabled, so the user cannot pause or seek.
        playerView.hideController()
        playerView.useController = false
    }
}
