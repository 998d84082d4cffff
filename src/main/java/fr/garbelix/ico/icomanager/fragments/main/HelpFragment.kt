/*
 * Shows three lists of help entries, each a RecyclerView with its own HelpItemAdapter over a fixed
 * set of HelpItem values. All three lists share one recycled view pool, so item views can pass
 * between them.
 */
package fr.garbelix.ico.icomanager.fragments.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.iwc.icare.R
import pool.directions.HelpItem
import pool.directions.HelpItemAdapter

class HelpFragment : Fragment() {
    companion object {
        @JvmStatic
        val TAG: String = HelpFragment::class.java.simpleName
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_help, container, false)
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // One pool for all three lists lets a view scrolled out of one list be reused by another,
        // since they all use HelpItemAdapter.
        val viewPool = RecyclerView.RecycledViewPool()

        requireView().findViewById<RecyclerView>(R.id.helpWebList).apply {
            setRecycledViewPool(viewPool)
            // The spread operator passes the array elements as the adapter's vararg parameter.
            adapter = HelpItemAdapter(requireContext(), *arrayOf(HelpItem.WifiExtend, HelpItem.SolveProblems))
        }

        requireView().findViewById<RecyclerView>(R.id.helpList).apply {
            setRecycledViewPool(viewPool)
            adapter = HelpItemAdapter(
                requireContext(), *arrayOf(
                    HelpItem.Assistance,
                    HelpItem.VideoTutorial,
                    HelpItem.AllManuals,
                    HelpItem.FAQ,
                    HelpItem.Hints,
                )
            )
        }

        requireView().findViewById<RecyclerView>(R.id.helpActions).apply {
            setRecycledViewPool(viewPool)
            adapter = HelpItemAdapter(requireContext(), *arrayOf(HelpItem.ContactForm, HelpItem.Chat))
        }
    }
}
