/*
 * Turns a scanned or typed share code into a PoolShare, sends it through the location service's
 * sharePool call, and on success adds the returned pool to the current user and opens the
 * coverflow screen. The base scanner parses input, checks it with isValid, and submits only data
 * with a non-empty shareToken. HTTP 403, 400 and 410 replies get their own title and message. Any
 * other failure falls back to the generic throwable dialog.
 */
package fr.garbelix.ico.icomanager.fragments.pools

import android.text.TextUtils
import android.util.Base64
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar
import com.iwc.icare.R
import app.common.JsonHelper
import app.data.AppServices
import app.pool.dashboard.SharedFragmentDirections
import app.prefs.PreferenceStore
import app.rx.RxTransformers
import com.journeyapps.barcodescanner.BarcodeResult
import fr.garbelix.ico.icomanager.models.ws.PoolShare
import retrofit2.HttpException

class AddSharedFragment : ScanBaseFragment<PoolShare>() {
    override val titleResId =
        R.string.addSharedPool_enterShareCode

    /**
     * Null data or a null or empty token is rejected, so handleScanResult returns false and
     * nothing reaches submitScanResult.
     */
    override fun isValid(data: PoolShare?) =
        data != null && !TextUtils.isEmpty(data.shareToken)

    // A scanned code holds the share as Base64-encoded JSON, manual input is used as is
    override fun parseScanResult(result: String?, fromScan: Boolean): PoolShare =
            if (fromScan) {
                // Bad Base64 or JSON throws here; the scan callback catches it and reports a bad
                // QR code through onBadScan.
                val json = Base64.decode(result!!.toByteArray(), Base64.DEFAULT)
                JsonHelper.fromJson(String(json), PoolShare::class.java)
            } else {
                PoolShare(result)
            }

    override fun onBadScan(scannedCode: BarcodeResult) {
        showErrorDialog(
            R.string.commonInteractions_failureBadQrCode_title,
            getString(R.string.commonInteractions_failureBadQrCode_message)
        )
    }

    override fun getTitle(): Any =
        R.string.addSharedPool_scan

    override fun submitScanResult(data: PoolShare) {
        // The pool must already be loaded, or the non-null assertion throws. The user's pool list
        // is changed in place and the user is then pushed to the shared view model.
        val user = pool!!.user

        addDisposable(AppServices.getLocationService().sharePool(data)
                .compose(RxTransformers.observeOnMainSingle())
                .compose(RxTransformers.withFragmentErrors(this))
                .subscribe({
                    user.pools.add(it)
                    sharedViewModel.setUser(user)

                    Snackbar.make(requireView(),
                                  getString(R.string.addSharedPool_poolAdded, it.getNameOrPlaceholder(context)),
                                  Snackbar.LENGTH_SHORT)
                            .show()

                    // The new pool is stored as the selected one before this screen is left.
                    PreferenceStore.setSelectedPoolId(it.id.toInt())
                    navigate(SharedFragmentDirections.actionToCoverflowFragment())
                }, {
                    showShareError(it)
                }))
    }

    private fun showShareError(thr: Throwable) {
        if (thr is HttpException) {
            val errorCode = thr.code()
            val titleRes = getErrorTitleRes(errorCode)
            val messageRes = getErrorMessageRes(errorCode)

            // Both lookups return 0 for any other status. For example, a 500 skips this branch and
            // ends in the generic dialog below.
            if (titleRes != 0 && messageRes != 0) {
                showErrorDialog(titleRes, getString(messageRes))
                return
            }
        }

        showThrowableError(thr)
    }

    @StringRes
    private fun getErrorTitleRes(errorCode: Int): Int =
            when (errorCode) {
                403  -> R.string.addSharedPool_shareInceptionForbidden_alertTitle
                400  -> R.string.addSharedPool_alreadyShared_alertTitle
                410  -> R.string.addSharedPool_invalidToken_alertTitle
                else -> 0
            }

    @StringRes
    private fun getErrorMessageRes(errorCode: Int): Int =
            when (errorCode) {
                403  -> R.string.addSharedPool_shareInceptionForbidden_alertMessage
                400  -> R.string.addSharedPool_alreadyShared_alertMessage
                410  -> R.string.addSharedPool_invalidToken_alertMessage
                else -> 0
            }
}
