/*
 * Shows a layout with three buttons and wires their clicks only after the shared view model
 * delivers the current user. Each button gets a fixed navigation direction built from
 * AddPoolDirections. bindClickListener binds a click to that direction when Role.notDemo accepts
 * the user, and otherwise binds a click that shows the demo alert dialog.
 */
package fr.garbelix.ico.icomanager.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.NavDirections
import app.navigation.AddPoolDirections
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.legacy.apiModel.Role
import fr.garbelix.ico.icomanager.legacy.apiModel.User
import kotlinx.android.synthetic.main.fragment_add_pool.*

/**
 * Allow user to add a new pool
 */
class AddPoolFragment : RxFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_add_pool, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If this observer runs again, setOnClickListener replaces each earlier listener, so the
        // buttons follow the latest user.
        sharedViewModel.observeUser(viewLifecycleOwner) {
            // -2: NEW_POOL
            addPool.bindClickListener(
                it,
                AddPoolDirections.toSpaCreate(-2)
            )
            // -3: NEW_SPA
            addSpa.bindClickListener(
                it,
                AddPoolDirections.toSpaCreate(-3)
            )
            // -4: NEW_SHARE
            addShared.bindClickListener(
                it,
                AddPoolDirections.toAddShared(-4)
            )
        }
    }


    /**
     * Record proper navigation listener, demo users get an alert instead
     *
     * @param user current user
     * @param action navigation done on click
     */
    private fun View.bindClickListener(user: User, action: NavDirections) {
        // The role is checked once, when the listener is bound, not on each click.
        if (Role.notDemo(user)) {
            setOnClickListener {
                navigate(action)
            }
        } else {
            setOnClickListener {
                showDialog(Role.demoAlert())
            }
        }
    }

}
