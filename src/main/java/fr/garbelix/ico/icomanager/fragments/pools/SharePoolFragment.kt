/*
 * On view creation, requests a share token for the pool id from the navigation arguments and, once
 * it arrives on the main thread, shows the token as text and encodes the whole PoolShare into a QR
 * code. A new request is made each time the view is created.
 */
package fr.garbelix.ico.icomanager.fragments.pools

import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.common.JsonHelper
import app.common.QrCodeGenerator
import app.data.AppServices
import app.pool.dashboard.SharePoolFragmentArgs
import app.rx.RxTransformers
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.fragments.RxFragment
import fr.garbelix.ico.icomanager.models.ws.PoolShare

/**
 * Shows a new share code of the pool, as text to type and as a QR code holding the share as
 * Base64-encoded JSON, the form AddSharedFragment reads.
 */
class SharePoolFragment : RxFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_share_pool, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The argument's id is converted with toLong for the location service call.
        val poolId = SharePoolFragmentArgs.fromBundle(requireArguments()).poolId
        addDisposable(AppServices.getLocationService().getShareToken(poolId.toLong())
            .compose(RxTransformers.observeOnMainSingle())
            .compose(RxTransformers.withFragmentErrors(this))
            .subscribe(::showShare, AppServices::logError))
    }

    private fun showShare(share: PoolShare) {
        requireView().findViewById<TextView>(R.id.shareCode).text = share.shareToken
        // The share becomes JSON, its bytes (UTF-8, Kotlin's default) are Base64-encoded with
        // NO_WRAP, so the QR payload is one line without breaks.
        val payload = Base64.encodeToString(JsonHelper.toJson(share).toByteArray(), Base64.NO_WRAP)
        requireView().findViewById<ImageView>(R.id.shareQrCode).setImageBitmap(QrCodeGenerator(requireContext()).generate(payload))
    }
}
