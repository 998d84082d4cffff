/*
 * Lets the user scan or type a device UUID and links it to the current pool on the server. A scan
 * result or typed text becomes an IcoUuid, is checked for a non-empty uuid and is then sent with
 * the pool to the pool service. Success stores the pool the server returns and moves on to
 * launching. HTTP errors turn into registration alerts. An options menu adds a help link.
 */
package fr.garbelix.ico.icomanager.fragments.connectIco.qrCode

import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.annotation.StringRes
import app.common.JsonHelper
import app.data.AppServices
import app.rx.RxTransformers
import app.ico.navigation.connect.AssociateUuidDirections
import com.iwc.icare.R
import com.journeyapps.barcodescanner.BarcodeResult
import fr.garbelix.ico.icomanager.fragments.pools.ScanBaseFragment
import fr.garbelix.ico.icomanager.helpers.GarbelixWebPage
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool
import fr.garbelix.ico.icomanager.models.ws.ico.IcoUuid
import retrofit2.HttpException

class IcoInitAssociateUuidFragment : ScanBaseFragment<IcoUuid>() {

    override fun getTitle() = getString(R.string.registration_title, getString(R.string.icoName))

    @StringRes
    override val titleResId = R.string.registration_textfieldDescription

    /**
     * Scanned codes are parsed as JSON into IcoUuid, while typed text is wrapped as it stands, so
     * manual entry takes the bare uuid and not the JSON form.
     */
    override fun parseScanResult(result: String?, fromScan: Boolean): IcoUuid = if (fromScan) {
        JsonHelper.fromJson(result, IcoUuid::class.java)
    } else {
        IcoUuid(result)
    }

    override fun onBadScan(scannedCode: BarcodeResult) {
        showErrorDialog(
            R.string.commonInteractions_failureBadQrCode_title,
            getString(R.string.commonInteractions_failureBadQrCode_message)
        )
    }

    /**
     * TextUtils.isEmpty also returns true for a null uuid, so a missing field and a zero-length
     * value are both rejected.
     */
    override fun isValid(data: IcoUuid?): Boolean {
        return data != null && !TextUtils.isEmpty(data.uuid)
    }


    /**
     * pool!! throws if no pool is set. Results are moved to the main thread before subscribing
     * because both callbacks touch the UI.
     */
    override fun submitScanResult(data: IcoUuid) {
        addDisposable(
            AppServices.getPoolService().associateUuid(pool!!.pool, data)
                .compose(RxTransformers.observeOnMainSingle())
                .compose(RxTransformers.withFragmentErrors(this))
                .subscribe({ pool -> navigateToLaunching(pool) }, { throwable -> showRegistrationError(throwable) })
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_associate_uuid, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.help -> {
                // Consumes the help item by returning true. Every other item falls through to the
                // superclass.
                GarbelixWebPage.openHelpTopic(context, GarbelixWebPage.Help.FindQRCode)
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Needed for onCreateOptionsMenu to be called, so the help item appears.
        setHasOptionsMenu(true)
    }

    private fun showRegistrationError(throwable: Throwable) {
        // A 403 shows the already-registered alert and a 400 the already-self-registered one, both
        // naming the product. Any other error goes to the generic handler.
        when (throwable) {
            is HttpException -> {
                when (throwable.code()) {
                    403 -> showAlert(
                            getString(
                                R.string.registration_alreadyRegistredTitle,
                                getString(R.string.icoName)
                            ),
                            getString(
                                R.string.registration_alreadyRegistredDescription,
                                getString(R.string.icoName)
                            )
                    )
                    400 -> showAlert(
                        getString(
                            R.string.registration_alreadySelfRegistredTitle,
                            getString(R.string.icoName)
                        ),
                            getString(
                                R.string.registration_alreadySelfRegistredDescription,
                                getString(R.string.icoName)
                            )
                    )
                    else -> showThrowableError(throwable)
                }
            }
            else -> showThrowableError(throwable)
        }
    }

    /**
     * Stores the pool returned by the server in the shared view model before navigating with
     * poolId.
     */
    private fun navigateToLaunching(pool: Pool) {
        sharedViewModel.selectPool(pool)
        navigate(AssociateUuidDirections.withPoolId(poolId))
    }
}
