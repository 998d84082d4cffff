/*
 * Base fragment that reads a pool id from its arguments and observes that pool's state for as long
 * as the view lives. Each change is reported to subclasses through onPoolLoaded or onPoolMissing,
 * and the latest state is kept in pool for them to read. A missing id reads as -1. In that case no
 * observation starts and onPoolMissing is called once, with -1.
 */
package fr.garbelix.ico.icomanager.fragments

import android.os.Bundle
import android.view.View
import androidx.annotation.CallSuper
import androidx.lifecycle.LiveData
import app.state.UserPoolState
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.dialogs.bottomBuilder.BottomBuilder

open class PooledFragment : RxFragment() {
	protected var pool: UserPoolState? = null
	private lateinit var _poolLiveData: LiveData<UserPoolState?>

	@CallSuper
	protected open fun onPoolLoaded() {}

	@CallSuper
	protected open fun onPoolMissing(poolId: Int) {}

	private fun onPoolChanged(poolId: Int, poolState: UserPoolState?) {
		pool = poolState
		if (poolState != null) {
			onPoolLoaded()
		} else {
			onPoolMissing(poolId)
		}
	}

	fun showMessageDialog(
		titleRes: Int,
		messageRes: Int
	) {
		BottomBuilder()
			.setTitleRes(titleRes)
			.addMessageItem(messageRes)
			.setPositiveButton(R.string.commonInteractions_ok) { onOkClicked(it) }
			.show(requireContext())
	}

	private fun onOkClicked(v: View): Boolean {
		return true
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Copied to a local so the observer uses the id read once here instead of reading the
		// arguments again on each emission.
		val poolId = poolId
		if (poolId != -1) {
			poolLiveData.observe(viewLifecycleOwner) {
				onPoolChanged(poolId, it)
			}
		} else {
			onPoolMissing(poolId)
		}
	}

	protected open fun createPoolLiveData(): LiveData<UserPoolState?> {
		return sharedViewModel.getPoolInfo(poolId) as LiveData<UserPoolState?>
	}

	protected open val poolId: Int
		get() = getPoolId(arguments)

	protected open fun getPoolId(args: Bundle?): Int {
		return args?.getInt("poolId", -1) ?: -1
	}

	companion object

	/**
	 * Created on first access and then reused for the life of the fragment instance, so a
	 * recreated view observes the same LiveData again.
	 */
	protected val poolLiveData: LiveData<UserPoolState?>
		get() {
			if (!::_poolLiveData.isInitialized) {
				_poolLiveData = createPoolLiveData()
			}
			return _poolLiveData
		}

	protected open fun hasPool(): Boolean {
		return UserPoolState.isPoolPresent(pool)
	}
}
