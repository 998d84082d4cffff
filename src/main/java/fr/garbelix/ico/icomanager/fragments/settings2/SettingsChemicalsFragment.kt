/*
 * Lists a pool's chemical settings as three cards linking to the main chemicals, additional
 * chemicals and disinfection type screens. Each non-null pool emission sets the disinfection card
 * from the pool's disinfection type. It also starts two service requests whose product lists fill
 * the other two cards. Both requests are registered with addDisposable and deliver on the main
 * thread, where the card views are written.
 */
package fr.garbelix.ico.icomanager.fragments.settings2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import app.data.AppServices
import app.pool.settings.directions.ChemicalsDirections
import app.rx.RxTransformers
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.legacy.apiModel.DisinfectionType
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool
import kotlinx.android.synthetic.main.fragment_settings_chemicals.*

class SettingsChemicalsFragment : SettingsHeaderBaseFragment() {
    override fun getTitle(): String = getString(R.string.poolSettings_sectionChemicals_header)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_settings_chemicals, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        settingsCardMainChemicals.setOnClickListener {
            navigate(ChemicalsDirections.toSettingsMainChemicals(poolId))
        }

        settingsCardAdditionalChemicals.setOnClickListener {
            navigate(ChemicalsDirections.toSettingsAdditionalChemicals(poolId))
        }

        settingsCardDisinfection.setOnClickListener {
            navigate(ChemicalsDirections.toSettingsDisinfectionType(poolId))
        }

        poolLiveData.observe(viewLifecycleOwner, Observer { userPoolState ->
            if (userPoolState != null) {
                val pool = userPoolState.pool
                if (pool != null) {
                    // The stored disinfectionType is mapped to a DisinfectionType so that its
                    // title resource can be shown.
                    settingsCardDisinfection.detail = valueOrPlaceholder(
                        getString(DisinfectionType.getFor(pool.disinfectionType).title())
                    )

                    loadChemicals(pool)
                }
            }
        })
    }

    private fun loadChemicals(pool: Pool) {
        // Both cards show the placeholder until their request succeeds. On error the placeholder
        // stays, since the error handler only logs.
        settingsCardMainChemicals.detail = placeholder
        settingsCardAdditionalChemicals.detail = placeholder

        // Main and additional chemicals load independently, so either card can fill while the
        // other is still waiting or has failed.
        addDisposable(
            AppServices.getPoolService()
                .getPoolProducts(pool).compose(RxTransformers.observeOnMainSingle())
                .subscribe({ productList ->
                    settingsCardMainChemicals.detail = valueOrPlaceholder(
                        productList.joinToString(
                            separator = "\n",
                            postfix = "\n"
                        ) { it.typeAndConditioning }.trim()
                    )
                }, AppServices::logError)
        )

        // Joined the same way as above: each product's typeAndConditioning goes on its own line,
        // and trim removes the trailing newline that postfix adds. Two products give two lines,
        // and an empty list becomes an empty string before valueOrPlaceholder.
        addDisposable(
            AppServices.getPoolService()
                .getAdditionalChemicals(pool).compose(RxTransformers.observeOnMainSingle())
                .subscribe({ productList ->
                    settingsCardAdditionalChemicals.detail = valueOrPlaceholder(
                        productList.joinToString(separator = "\n", postfix = "\n") { it.typeAndConditioning }.trim()
                    )
                }, AppServices::logError)
        )
    }
}
