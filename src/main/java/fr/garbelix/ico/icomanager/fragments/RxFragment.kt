/*
 * Base fragment that tracks Rx subscriptions and dialogs. Open dialogs are dismissed in onPause,
 * and the holder that addDisposable and future feed is disposed in onStop.
 */
package fr.garbelix.ico.icomanager.fragments

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import app.navigation.DialogManager
import app.rx.SubscriptionHolder
import com.iwc.icare.R
import io.reactivex.disposables.Disposable

open class RxFragment : CommonFragment() {
	private val disposables = SubscriptionHolder()
	protected val dialogHelper = DialogManager()

	protected val future: SubscriptionHolder
		get() = disposables

	override fun onPause() {
		super.onPause()
		dialogHelper.dismissAll()
	}

	override fun onStop() {
		super.onStop()
		disposables.dispose()
	}

	fun addDisposable(d: Disposable?) {
		disposables.subscribe(d)
	}

	fun showDialog(dialogBuilderConsumer: (AlertDialog.Builder) -> Unit) {
		dialogHelper.showDialog(
			dialogBuilderConsumer,
			ContextThemeWrapper(context, R.style.AppTheme)
		)
	}

	/**
	 * Skips null and already disposed handles, so it can be called more than once on the same
	 * handle.
	 */
	protected fun disposeIfNeeded(d: Disposable?) {
		if (d != null && !d.isDisposed) {
			d.dispose()
		}
	}
}
