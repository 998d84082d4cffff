/*
 * Shows one recommendation in a bottom sheet and lets the user accept it. Once the view exists,
 * the date, description and message are filled in, and the product block is either filled (image,
 * brand and type) or hidden entirely when the recommendation has no product. Ticking the accept
 * checkbox passes the recommendation to the callback given at construction and then closes the
 * sheet. Last of all, the sheet is opened fully expanded.
 */
package fr.garbelix.ico.icomanager.fragments.main.recommendation.holders

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.common.ImageLoader
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.checkbox.MaterialCheckBox
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.dialogs.CommonBottomSheetDialogFragment
import fr.garbelix.ico.icomanager.legacy.apiModel.Recommendation

class RecommendationDetailDialog(
    val recommendation: Recommendation,
    val recommendationAcceptedListener: (Recommendation) -> Unit
) :
    CommonBottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_fragment_recommendation, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Date.
        val dateText: TextView = requireView().findViewById(R.id.recommendationDate)
        dateText.text = recommendation.getFormattedDate(dateText.context)
        // Description
        val descriptionText = requireView().findViewById<TextView>(R.id.recommendationDescription)
        descriptionText.text = recommendation.descriptionFormatted

        // Product
        val product = recommendation.product
        if (product != null) {
            val uri = product.imageUrl
            val productImage = requireView().findViewById<ImageView>(R.id.image)
            // The image is loaded from the product's URL straight into the view.
            ImageLoader.load(uri, productImage, true)

            val messageText = requireView().findViewById<TextView>(R.id.recommendationMessage)
            // The message is set in both branches, so it shows whether or not a product exists.
            messageText.text = recommendation.messageFormatted

            val typeText = requireView().findViewById<TextView>(R.id.brandAndType)
            typeText.text = recommendation.product?.getBrandAndType(true)
        } else {
            // With no product, every product-related view is hidden so the layout collapses around
            // the date, description and message.
            requireView().findViewById<ImageView>(R.id.image).visibility = View.GONE
            requireView().findViewById<View>(R.id.productLayout).visibility = View.GONE

            val messageText = requireView().findViewById<TextView>(R.id.recommendationMessage)
            messageText.text = recommendation.messageFormatted

            requireView().findViewById<TextView>(R.id.productTitle).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.productSubtitle).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.brandAndType).visibility = View.GONE
        }

        val acceptRecommendation = requireView().findViewById<MaterialCheckBox>(R.id.acceptCheckBox)
        // The callback runs before dismiss(), so the listener receives the recommendation while
        // this fragment is still attached.
        acceptRecommendation.setOnClickListener {
            recommendationAcceptedListener.invoke(recommendation)
            dismiss()
        }

        val dialog = dialog
        // The dialog can be null or not a BottomSheetDialog; only a real bottom sheet is switched
        // to the expanded state, so it opens at full height.
        if (dialog != null && dialog is BottomSheetDialog) {
            dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

}
