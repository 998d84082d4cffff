package app.slider.view

import android.os.Parcel
import android.os.Parcelable
import android.view.AbsSavedState
import android.view.View
import android.widget.Checkable
import java.lang.ref.WeakReference

/**
 * Helper pour implémenter l'interface [Checkable] dans les différents types de `View`s.
 */
class CheckableHelper(view: View) : Checkable {

    /** Le view lié a notre [Checkable]  */
    private val viewRef: WeakReference<View> = WeakReference(view)

    /** `true` si notre [Checkable] est checké ; `false` sinon.  */
    private var checked: Boolean = false

    /**
     * Restore la valeur de la vue checkée depuis le [Parcelable].
     *
     * @param parcelable Le [Parcelable] où la valeur est sauvegardée.
     * @return L'état parent si c'est un [SavedState] ; sinon le [Parcelable] indiqué en paramètre.
     */
    fun restoreState(parcelable: Parcelable): Parcelable {
        // Only a SavedState made by saveState carries the checked flag; any other Parcelable is
        // returned as is for the superclass to restore. A null parent state becomes EMPTY_STATE,
        // so the result is never null.
        return if (parcelable is SavedState) {
            // restauration de l'état du checkable
            isChecked = parcelable.isChecked

            // restauration de l'état du parent
            parcelable.superState ?: AbsSavedState.EMPTY_STATE
        } else {
            parcelable
        }
    }

    /**
     * Sauvegarde la valeur de la vue checkée dans le [Parcelable].
     *
     * @param parcelable Le [Parcelable] où la valeur est sauvegardée.
     * @return Le [SavedState].
     */
    fun saveState(parcelable: Parcelable?): Parcelable {
        // Wraps the parent state, which may be null, so restoreState can unwrap it and hand it
        // back.
        val saveState = SavedState(parcelable)
        saveState.isChecked = isChecked
        return saveState
    }

    override fun isChecked(): Boolean {
        return checked
    }

    override fun setChecked(checked: Boolean) {
        // The drawable state is refreshed only on a real change. The view is held weakly, so a
        // collected view is skipped.
        if (checked != this.checked) {
            this.checked = checked
            viewRef.get()?.refreshDrawableState()
        }
    }

    override fun toggle() {
        // Goes through setChecked so that a toggle also refreshes the drawable state.
        isChecked = !checked
    }

    /**
     * Classe sauvegardant si la vue est checkée ou non.
     */
    class SavedState : View.BaseSavedState {

        /** `true` si [Checkable] est checké ; `false` sinon.  */
        var isChecked: Boolean = false

        /**
         * Constructeur standard appelé par [View].
         *
         * @param superState L'état parent de la vue.
         */
        constructor(superState: Parcelable?) : super(superState)

        /**
         * Constructeur pour [CREATOR].
         *
         * @param in Le parcel où lire les valeurs.
         */
        constructor(`in`: Parcel) : super(`in`) {
            // Any non-zero int means checked.
            isChecked = `in`.readInt() != 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            super.writeToParcel(dest, flags)
            // Written after the parent state. The Parcel constructor must read the values back in
            // this same order.
            dest.writeInt(if (isChecked) 1 else 0)
        }

        companion object {

            /** Créateur pour la création des instances.  */
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(`in`: Parcel): SavedState {
                    return SavedState(`in`)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object {

        /** Indique que le `Checkable` est checké.  */
        val checkedStateSet = intArrayOf(android.R.attr.state_checked)
    }
}
