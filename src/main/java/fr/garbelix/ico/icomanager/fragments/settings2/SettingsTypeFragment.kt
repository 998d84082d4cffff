/*
 * Lets the user choose the pool type from a spinner and save it. Each state change rebuilds the
 * spinner from the names for the current type and selects the current type's position. On save,
 * the selected position is used as an index into the value list, and the pool is updated with that
 * value. The name list and the value list therefore need the same order and length.
 */
package fr.garbelix.ico.icomanager.fragments.settings2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatSpinner
import com.google.android.material.button.MaterialButton
import com.iwc.icare.R
import app.state.UserPoolState
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool
import fr.garbelix.ico.icomanager.legacy.apiModel.PoolType

class SettingsTypeFragment : SettingsHeaderBaseFragment() {

    override fun getTitle(): String {
        return getString(R.string.poolSettings_sectionGeneral_type)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_settings_type, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<MaterialButton>(R.id.saveButton).setOnClickListener(::onSaveClick)

        poolLiveData.observe(viewLifecycleOwner) { state -> state?.let { onPoolStateChanged(state) } }
    }

    private fun onSaveClick(view: View) {
        // This reads the base fragment's current pool state, not the observed one, and nothing is
        // saved if that state or its pool is null.
        val state = pool ?: return
        val pool = state.pool ?: return
        val poolTypes = PoolType.getValues(pool.type)
        val spinner = requireView().findViewById<AppCompatSpinner>(R.id.poolTypeSpinner)
        val selectedIndex = spinner.selectedItemPosition
        // The pool object is changed in place before it is passed to updatePool.
        pool.type = poolTypes[selectedIndex]
        updatePool(pool)
    }

    private fun onPoolStateChanged(state: UserPoolState) {
        val pool = state.pool ?: return

        // A new adapter is built on every state change, so the selection has to be restored right
        // after.
        requireView().findViewById<AppCompatSpinner>(R.id.poolTypeSpinner).adapter = ArrayAdapter(
            requireContext(),
            R.layout.item_spinner_base,
            R.id.text,
            PoolType.getNames(context, pool.type)
        )
        // If the current type has no match in the list, no position is set.
        val typeIndex = findTypeIndex(pool) ?: return
        requireView().findViewById<AppCompatSpinner>(R.id.poolTypeSpinner).setSelection(typeIndex)
    }

    /**
     * This is a linear search that returns the first position holding pool.type, or null if there
     * is none. For example, with values [A, B, C] and type B it returns 1.
     */
    fun findTypeIndex(pool: Pool): Int? {
        var index = -1
        PoolType.getValues(pool.type).let { poolTypes ->
            for (i in poolTypes.indices) {
                if (poolTypes[i] == pool.type) {
                    index = i
                    break
                }
            }
        }
        return if (index < 0) null else index
    }
}
