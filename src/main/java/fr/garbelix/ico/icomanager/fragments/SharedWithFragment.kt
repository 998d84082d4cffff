/*
 * Lists the users a pool is shared with and lets each one be revoked. Once the pool loads, the
 * pool service's shared-user list is fetched, observed on the main thread and copied into
 * sharedUsers, which loadItems turns into rows. Confirming a delete calls the service; on success
 * the user is removed locally and the rows are rebuilt. Load and revoke errors are only logged.
 * The share button opens the share screen for the same pool id.
 */
package fr.garbelix.ico.icomanager.fragments

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.data.AppServices
import app.navigation.SharedWithFragmentDirections
import app.settings.item.HeaderItem
import app.settings.item.TextAndImageItem
import app.settings.item.TextItem
import app.rx.RxTransformers
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.fragments.common.listFragment.BaseSettingsFragment
import fr.garbelix.ico.icomanager.models.ws.Message
import fr.garbelix.ico.icomanager.models.ws.pool.SharedUser

/**
 * [Fragment] to display a list of the users the pool is shared with
 */
class SharedWithFragment : BaseSettingsFragment() {
	/**
	 * Source that loadItems reads; it is replaced whole on each fetch and loses one entry on each
	 * successful revoke.
	 */
	private val sharedUsers = ArrayList<SharedUser>()

	private fun onSharedUsersLoaded(users: List<SharedUser>) {
		sharedUsers.clear()
		sharedUsers.addAll(users)
		reloadItems()
	}

	private fun onLoadError(error: Throwable) {
		AppServices.logError(error)
	}

	override fun loadItems() {
		addItem(HeaderItem(R.string.sharedList_sectionHeader))
		// With two users this gives three items, the header and two rows; an empty list gives the
		// header and a single placeholder text instead.
		if (sharedUsers.isNotEmpty()) {
			for (sharedUser in sharedUsers) {
				addItem(TextAndImageItem(
					{ view: TextView -> bindUserName(sharedUser, view) },
					::bindDeleteIcon
				).withClickListener { view: ImageView -> onDeleteClicked(sharedUser, view) })
			}
		} else {
			addItem(TextItem(R.string.poolShare_empty))
		}
	}

	private fun bindUserName(sharedUser: SharedUser, view: TextView) {
		view.text = sharedUser.geUserName()
	}

	private fun bindDeleteIcon(view: ImageView) {
		view.setImageResource(R.drawable.ic_delete)
	}

	private fun onDeleteClicked(sharedUser: SharedUser, view: ImageView) {
		showRevokeDialog(sharedUser)
	}

	private fun showRevokeDialog(sharedUser: SharedUser) {
		// The title names both the user and the pool, using getNameOrPlaceholder for the pool's
		// label; Cancel does nothing beyond closing the dialog.
		showDialog { builder: AlertDialog.Builder ->
			val pool = pool!!.pool!!
			builder.setTitle(
				getString(
					R.string.sharedList_actionSheetTitle,
					sharedUser.geUserName(),
					pool.getNameOrPlaceholder(context)
				)
			)
				.setPositiveButton(R.string.commonInteractions_delete) { _, _ ->
					revokeAccess(sharedUser)
				}
				.setNegativeButton(R.string.commonInteractions_cancel) { _, _ ->

				}
		}
	}

	private fun revokeAccess(sharedUser: SharedUser) {
		addDisposable(
			AppServices.getPoolService().removeSharedUser(
				pool!!.pool, sharedUser
			).compose(RxTransformers.observeOnMainSingle())
				.subscribe(
					{ onAccessRevoked(sharedUser, it) },
					::onRevokeError
				)
		)
	}

	private fun onAccessRevoked(sharedUser: SharedUser, msg: Message) {
		removeSharedUser(sharedUser, msg)
	}

	private fun removeSharedUser(sharedUser: SharedUser, msg: Message) {
		// Removes the first element equal to sharedUser, so the row disappears without fetching
		// the list again.
		sharedUsers.remove(sharedUser)
		reloadItems()
	}

	private fun onRevokeError(e: Throwable) {
		AppServices.logError(e)
	}

	override fun onPoolLoaded() {
		// Runs on each pool load, so every pool update fetches the list again and replaces what is
		// shown.
		super.onPoolLoaded()
		addDisposable(
			AppServices.getPoolService()
				.fetchSharedUsers(pool!!.pool)
				.compose(RxTransformers.observeOnMainSingle())
				.subscribe(
					::onSharedUsersLoaded,
					::onLoadError
				)
		)
	}

	override fun getTitle(): Any =
		R.string.sharedList_title

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		return inflater.inflate(R.layout.fragment_shared_with, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		(view.findViewById<FloatingActionButton>(R.id.share)).run {
			// 0xFFFFFFFF is opaque white in ARGB; toInt keeps the bit pattern as the negative Int
			// that the color API expects.
			supportImageTintList = ColorStateList.valueOf(0xFFFFFFFF.toInt())
			setOnClickListener(::onShareClicked)
		}
	}

	private fun onShareClicked(v: View) {
		navigate(
			SharedWithFragmentDirections.toSharePoolFragment(poolId)
		)
	}
}
