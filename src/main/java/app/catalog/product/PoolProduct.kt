/*
 * Pairs a product type with its optional chosen product; a present product counts as selected.
 */
package app.catalog.product

import fr.garbelix.ico.icomanager.models.ws.product.Product
import fr.garbelix.ico.icomanager.models.ws.product.Type

class PoolProduct {
    var product: Product? = null
    lateinit var type: Type

    val isSelected: Boolean
        get() = product != null
}
