/*
 * Provides a base for setup step screens: it inflates one shared step layout and exposes setters
 * for its description text, help button, next and alternate buttons, status line, list and Lottie
 * animation. Subclasses call showStep with resource ids, which turns them into strings and passes
 * them to applyStep. applyStep sets the texts and buttons, then reloads the animation, tints it
 * with the theme's surface color, loops it and plays it once the composition loads. When a next
 * listener is given, the next button stays disabled until the animation first ends or repeats.
 */
package fr.garbelix.ico.icomanager.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.annotation.ColorInt
import androidx.annotation.RawRes
import androidx.annotation.StringRes

import com.airbnb.lottie.LottieAnimationView
import com.iwc.icare.R

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieOnCompositionLoadedListener
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback

import app.ui.widget.adapter.InflaterAdapter
import app.util.getThemeAttrValue

import kotlinx.android.synthetic.main.fragment_ico_launching_step.*

abstract class IcoInitStepBaseFragment : BleChildBaseFragment() {

    override fun createContent(inflater: LayoutInflater, contentContainer: LinearLayout): View {
        return inflater.inflate(R.layout.fragment_ico_launching_step, contentContainer, false)
    }

    // Throws unless a subclass overrides it, and setHelpButton calls it whenever help text is
    // non-null, so any step that shows help text needs an override.
    open fun getHelpAction(): View.OnClickListener {
        throw RuntimeException("need an help action")
    }

    open fun scrollListToTop() {
        val layoutManager = recyclerView.layoutManager
        layoutManager?.scrollToPosition(0)
    }

    fun setAlternateButtonAction(alternateAction: View.OnClickListener?) {
        if (alternateAction != null) {
            alternateButton.setOnClickListener(alternateAction)
            alternateButton.visibility = View.VISIBLE
        } else {
            alternateButton.visibility = View.GONE
        }
    }

    // A resource id of 0 means none: a description of 0 gives null text, and an ico of 0 gives
    // null help text, which hides the help button; for example showStep(R.string.x, R.raw.y) shows
    // the text, hides help and leaves next INVISIBLE and disabled.
    fun showStep(@StringRes description: Int,
                 @RawRes animation: Int,
                 @StringRes ico: Int = 0,
                 @StringRes nextButtonResource: Int = 0,
                 nextButtonListener: View.OnClickListener? = null) {
        val helpText = if (ico != 0) getString(ico) else null
        val mainText = if (description != 0) getString(description) else null
        applyStep(mainText, animation, helpText, nextButtonResource, nextButtonListener)
    }

    fun setContentText(content: String?) {
        if (content != null) {
            contentText.text = content
            contentText.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the text's space in the layout, so the other views
            // don't shift between steps.
            contentText.visibility = View.INVISIBLE
        }
    }

    fun applyStep(description: String?,
                          @RawRes animation: Int,
                          ico: String?,
                          @StringRes nextButtonResource: Int = 0,
                          nextButtonListener: View.OnClickListener? = null) {
        setContentText(description)

        setHelpButton(ico)
        setNextButton(nextButtonResource, nextButtonListener)

        // Stops any playing composition before the new raw resource replaces it.
        if (image.isAnimating) {
            image.cancelAnimation()
        }
        image.setAnimation(animation)
        val context = image.context
        // Takes the theme's colorSurface so the tinted layers follow the current theme.
        @ColorInt val fillColor = context.getThemeAttrValue(R.attr.colorSurface)


        // The "**" wildcard matches every depth below the "tint" key, so every layer under it is
        // filled with the surface color.
        image.addValueCallback(
            KeyPath("tint", "**"),
            LottieProperty.COLOR,
            LottieValueCallback(fillColor))

        image.setRepeatMode(ValueAnimator.RESTART)
        image.setRepeatCount(ValueAnimator.INFINITE)

        // once the composition is loaded, start playing and unregister this listener
        image.addLottieOnCompositionLoadedListener(object : LottieOnCompositionLoadedListener {
            // Plays as soon as loading finishes; removal is posted so it runs after this callback
            // returns rather than during listener dispatch.
            override fun onCompositionLoaded(composition: LottieComposition) {
                val any : LottieAnimationView? = image
                if (any != null) {
                    any!!.playAnimation()
                    any!!.post { image?.removeLottieOnCompositionLoadedListener(this) }
                }
            }
        })

        // With an infinite repeat count, onAnimationRepeat fires at the end of the first loop and
        // onAnimationEnd only on cancel, so the button unlocks after one full cycle or when the
        // animation is stopped.
        if (nextButtonListener != null) {

            // Overrides the enabling that setNextButton just did, so the user can't continue
            // before the animation has played once.
            nextButton.isEnabled = false

            image.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {

                        nextButton.isEnabled = true
                        image.post { image.removeAnimatorListener(this) }

                }
                override fun onAnimationRepeat(animation: Animator?) {

                        nextButton.isEnabled = true
                        image.post { image.removeAnimatorListener(this) }
                }
            })
        }
    }

    // Non-null text shows the button and wires it to getHelpAction(); null hides it completely
    // with GONE.
    fun setHelpButton(helpContent: String?) {
        if (helpContent != null) {
            helpButton.text = helpContent
            helpButton.visibility = View.VISIBLE
            helpButton.setOnClickListener(getHelpAction())
        } else {
            helpButton.visibility = View.GONE
        }
    }

    fun setListAdapter(adapter: InflaterAdapter<*>?) {
        // Registers emptyView with the list before the adapter is attached.
        this.recyclerView.addEmptyViews(emptyView)
        this.recyclerView.adapter = adapter
    }

    // Label and action are handled separately: nextContent 0 makes the button INVISIBLE but keeps
    // its space, and a null action disables it even when it is visible.
    fun setNextButton(@StringRes nextContent: Int, nextAction: View.OnClickListener?) {
        if (nextContent != 0) {
            nextButton.setText(nextContent)
            nextButton.visibility = View.VISIBLE
        } else {
            nextButton.visibility = View.INVISIBLE
        }

        if (nextAction != null) {
            nextButton.setOnClickListener(nextAction)
            nextButton.isEnabled = true
        } else {
            nextButton.isEnabled = false
        }
    }

    // A resource id of 0 hides the status line with GONE.
    fun setStatusResource(@StringRes statusContent: Int) {
        if (statusContent != 0) {
            statusText.setText(statusContent)
            statusText.visibility = View.VISIBLE
        } else {
            statusText.visibility = View.GONE
        }
    }

    // Null and "" are both treated as empty and hide the status line.
    fun setStatusText(statusContent: String?) {
        if (TextUtils.isEmpty(statusContent)) {
            statusText.visibility = View.GONE
        } else {
            statusText.text = statusContent
            statusText.visibility = View.VISIBLE
        }
    }
}
