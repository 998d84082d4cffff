/*
 * Fills one recommendation row in a RecyclerView: message, date, an optional product button with a
 * Glide-loaded image, a link to a detail dialog and an accept checkbox. bind does the work. It
 * first clears any image load left from the row's previous item, then passes the accept state to
 * bindAcceptState and dims done items. RecommendationAcceptCallback turns the one-argument accept
 * listener into the no-argument click callback the checkbox uses.
 */
package app.recommendation.holder

import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.common.ImageLoader
import app.common.ViewUtils
import app.ui.recommendations.RecommendationAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.fragments.main.recommendation.holders.RecommendationDetailDialog
import fr.garbelix.ico.icomanager.legacy.apiModel.Recommendation

class RecommendationViewHolder(containerView: View, private val recommendationAdapter: RecommendationAdapter): RecyclerView.ViewHolder(containerView) {

    companion object Factory {
        fun create(parent: ViewGroup?, recommendationAdapter: RecommendationAdapter): RecommendationViewHolder {
            val view = recommendationAdapter.inflater.inflate(R.layout.item_recommendation, parent, false)
            return RecommendationViewHolder(view, recommendationAdapter)
        }
    }

    val view = containerView

    /**
     * Glide target of the current product image. It is kept so bind can clear it when the holder
     * is reused, so an old image cannot land on the new row.
     */
    private var productTarget: CustomTarget<Drawable>? = null

    fun bind(
        fragment: Fragment,
        recommendation: Recommendation,
        recommendationAcceptedListener: (recommendation: Recommendation) -> Unit
    ) {
        with(view) {
            findViewById<TextView>(R.id.message).text = recommendation.messageFormatted
            // Clearing cancels the old request and calls its onLoadCleared; resetting the field
            // leaves no target for rows without a product.
            productTarget?.let { Glide.with(view).clear(it) }
            productTarget = null
            recommendation.product.let { p ->
                if (p != null) {
                    val context = findViewById<MaterialButton>(R.id.product).context
                    val imageSize = ViewUtils.dpToPx(context, 80).toInt()
                    productTarget = ImageLoader.createRequest(p.imageUrl, context, true)
                        .optionalFitCenter()
                        .into(object : CustomTarget<Drawable>(imageSize, imageSize) {
                            override fun onLoadCleared(placeholder: Drawable?) {
                                // The start drawable becomes Glide's placeholder, possibly null,
                                // so the old image goes away.
                                findViewById<MaterialButton>(R.id.product).setCompoundDrawablesRelativeWithIntrinsicBounds(placeholder, null, null, null)
                            }
                            override fun onResourceReady(
                                res: Drawable,
                                transition: Transition<in Drawable>?
                            ) {
                                // Done items draw the image at 125 of 255, about half opacity, on
                                // top of the 0.5 view alpha set at the end of bind.
                                res.alpha = if (recommendation.isActionDone) 125 else 255
                                // The image gets a 4 dp inset on every side before becoming the
                                // start drawable.
                                findViewById<MaterialButton>(R.id.product).setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    InsetDrawable(res, ViewUtils.dpToPx(findViewById<MaterialButton>(R.id.product).context, 4).toInt()),
                                    null,
                                    null,
                                    null
                                )
                            }
                        })
                    findViewById<MaterialButton>(R.id.product).text = p.getBrandAndType(true)
                    findViewById<MaterialButton>(R.id.product).visibility = View.VISIBLE
                } else {
                    findViewById<MaterialButton>(R.id.product).visibility = View.GONE
                }
            }
            // The detail dialog gets the same accept listener as the checkbox.
            findViewById<TextView>(R.id.moreInfo).visibility = View.VISIBLE
            findViewById<TextView>(R.id.moreInfo).setOnClickListener { v ->
                showDetailDialog(
                    recommendation,
                    recommendationAcceptedListener,
                    fragment,
                    v
                )
            }
            findViewById<TextView>(R.id.date).text = recommendation.getFormattedDate(findViewById<TextView>(R.id.date).context)
            // The callback fixes this recommendation now, so a later checkbox click reports it
            // although bindAcceptState only handles a no-argument function.
            bindAcceptState(
                recommendation.isActionDone,
                RecommendationAcceptCallback(recommendationAcceptedListener, recommendation)
            )
            // Both branches set both alphas, so a recycled row never keeps the dimming of an
            // earlier done item.
            if (recommendation.isActionDone) {
                findViewById<MaterialButton>(R.id.product).alpha = 0.5f
                findViewById<TextView>(R.id.message).alpha = 0.5f
            } else {
                findViewById<MaterialButton>(R.id.product).alpha = 1f
                findViewById<TextView>(R.id.message).alpha = 1f
            }
        }
    }

    /**
     * Done shows the checkbox checked and disabled; not done shows it unchecked, enabled and wired
     * to validateClickListener. Each branch sets alpha, enabled, clickable and checked, so none
     * keeps a previous item's value.
     */
    fun bindAcceptState(
        done: Boolean,
        validateClickListener: () -> Unit
    ) {
        if (done) {
            view.findViewById<MaterialCheckBox>(R.id.validateCheckBox).alpha = 0.5f
            view.findViewById<MaterialCheckBox>(R.id.validateCheckBox).isEnabled = false
            view.findViewById<MaterialCheckBox>(R.id.validateCheckBox).isClickable = false
            view.findViewById<MaterialCheckBox>(R.id.validateCheckBox).isChecked = true
        } else {
            view.findViewById<MaterialCheckBox>(R.id.validateCheckBox).alpha = 1f
            view.findViewById<MaterialCheckBox>(R.id.validateCheckBox).setOnClickListener { _ ->
                validateClickListener.invoke()
            }
            view.findViewById<MaterialCheckBox>(R.id.validateCheckBox).isEnabled = true
            view.findViewById<MaterialCheckBox>(R.id.validateCheckBox).isChecked = false
            view.findViewById<MaterialCheckBox>(R.id.validateCheckBox).isClickable = true
        }
    }

    /**
     * invoke goes through invokeCallback, which calls listener with the stored recommendation.
     */
    private class RecommendationAcceptCallback(
        private val listener: (recommendation: Recommendation) -> Unit,
        private val recommendation: Recommendation
    ) : () -> Unit {
        fun invokeCallback() {
            listener(recommendation)
        }

        override operator fun invoke() {
            invokeCallback()
        }
    }


    /**
     * Shows a RecommendationDetailDialog in the fragment's child fragment manager with no tag, so
     * the dialog belongs to that fragment.
     */
    private fun showDetailDialog(
        recommendation: Recommendation,
        recommendationAcceptedListener: (recommendation: Recommendation) -> Unit,
        fragment: Fragment,
        view: View
    ) {
        val m = RecommendationDetailDialog(
            recommendation,
            recommendationAcceptedListener
        )
        m.show(fragment.childFragmentManager, null)
    }
}
