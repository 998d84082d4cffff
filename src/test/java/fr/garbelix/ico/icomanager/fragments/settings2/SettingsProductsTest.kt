/*
 * Drives pool 1's chemical products from the chemicals screen, which chemicals() reaches in two
 * taps. The main product test opens a product from the pool's list, changes it in the catalogue
 * filtered on its type, confirms, and reads pools/1/products. The additional product test picks a
 * product through a category row's action button and uses it. It then walks back with the back
 * dispatcher, removes the clarifier by its row's action button, and polls
 * pools/1/additional_products.
 */
package fr.garbelix.ico.icomanager.fragments.settings2

import android.widget.Button
import com.iwc.icare.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.AppRun

/** Main and additional chemical products: list, catalogue (filtered by type), detail, add or change, remove. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en-rUS")
class SettingsProductsTest {

    /**
     * JUnit runs this after every test, whether it passed or failed.
     */
    @After
    fun reset() = AppRun.server().reset()

    /**
     * From the settings home: equipments, then chemicals, each waiting for its destination.
     */
    private fun chemicals() = PoolSettingsRun().apply {
        open(R.id.equipmentsCard, R.id.settingsChemicalsEquipmentsFragment)
        open(R.id.settingsCardChemicals, R.id.settingsChemicalsFragment)
    }

    /**
     * Goes back as the system back key would, through the activity's dispatcher, and waits for the
     * expected screen.
     */
    private fun back(run: PoolSettingsRun, destination: Int) {
        run.activity.onBackPressedDispatcher.onBackPressed()
        AppRun.waitForDestination(run.activity, destination)
    }

    @Test
    fun mainProductIsChangedThroughTheCatalogue() {
        val run = chemicals()
        run.open(R.id.settingsCardMainChemicals, R.id.settingsMainChemicalsFragment)
        // clickRow waits for the row, but the detail screen is awaited separately because the row
        // is not opened with open.
        run.clickRow(R.id.listPoolProducts, "pH Minus granules")
        AppRun.waitForDestination(run.activity, R.id.productDetailFragment)
        // Opened from the pool's list: change it, in the catalogue filtered on its type.
        run.open(R.id.productButton, R.id.productCatalogFragment)
        // Exactly four products remain after the catalogue is filtered on the product's type.
        run.idleUntil { AppRun.visibleTexts(run.view(R.id.productList)).size == 4 }
        // A product of another type must be filtered out.
        assertFalse(AppRun.visibleTexts(run.view(R.id.productList)).contains("pH Plus granules"))
        run.clickRow(R.id.productList, "pH Minus liquid")
        AppRun.waitForDestination(run.activity, R.id.productDetailFragment)
        val add = run.view<Button>(R.id.productButton)
        // The button is enabled only once the chosen product's detail has loaded.
        run.idleUntil { add.isEnabled }
        assertEquals("Use this product", add.text.toString())
        add.performClick()
        run.clickInDialog("OK")
        // Once confirmed, the button turns disabled and reads My product.
        run.idleUntil { !add.isEnabled && add.text == "My product" }
        // The product replaced the pool's product of the same type.
        val products = run.serverGet("pools/1/products")
        // The server list holds the new product and no longer holds the old one.
        assertTrue(products.contains("pH Minus liquid") && !products.contains("pH Minus granules"))
    }

    @Test
    fun additionalProductIsAddedThenRemoved() {
        val run = chemicals()
        run.open(R.id.settingsCardAdditionalChemicals, R.id.settingsAdditionalChemicalsFragment)
        // The Anti-algae row's action button leads to the catalogue of additional products.
        run.clickRow(R.id.recyclerView, "Anti-algae", R.id.actionButton)
        AppRun.waitForDestination(run.activity, R.id.additionalProductCatalogFragment)
        run.clickRow(R.id.productList, "Anti-algae prevention")
        AppRun.waitForDestination(run.activity, R.id.additionalProductDetailFragment)
        val use = run.view<Button>(R.id.btnProductAction)
        run.idleUntil { use.text == "Use this product" }
        use.performClick()
        // Using an additional product needs no dialog; the button simply becomes Used and
        // disabled.
        run.idleUntil { use.text == "Used" && !use.isEnabled }
        back(run, R.id.additionalProductCatalogFragment)
        back(run, R.id.settingsAdditionalChemicalsFragment)
        // Clarifier's action button removes that product; no destination is awaited, so the server
        // is polled next.
        run.clickRow(R.id.recyclerView, "Clarifier", R.id.actionButton)
        // Polls until Crystal clarifier is gone, then checks the product added above is still
        // there.
        run.idleUntil { !run.serverGet("pools/1/additional_products").contains("Crystal clarifier") }
        assertTrue(run.serverGet("pools/1/additional_products").contains("Anti-algae prevention"))
    }
}
