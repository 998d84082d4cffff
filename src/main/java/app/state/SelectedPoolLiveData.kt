/*
 * Combines a user resource stream and a pool id stream into one UserPoolState, or null when there
 * is no user or no matching pool. Both sources write the private fields user and poolId, and every
 * change to either calls update, which recomputes and posts the value. A successful resource
 * carrying a different user id resets poolId to -1 unless it is -2, -3 or -4. Those three ids
 * yield a newly built Pool instead of a lookup in the user.
 */
package app.state

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.resource.Resource
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool
import fr.garbelix.ico.icomanager.legacy.apiModel.User

class SelectedPoolLiveData : MediatorLiveData<UserPoolState> {

    private var user: User? = null
    private var poolId: Int = -1

    /**
     * A fixed pool id is wrapped in IntLiveData so both constructors share the same source setup.
     */
    constructor(userProvider: LiveData<Resource<User>>, poolId: Int) : this(userProvider, IntLiveData(poolId))

    constructor(userProvider: LiveData<Resource<User>>, poolIdProvider: LiveData<Int>) : super() {
        addSource(userProvider) { resource -> onUserChanged(resource) }
        addSource(poolIdProvider) { poolId -> onPoolIdChanged(poolId) }
    }

    private fun onUserChanged(resource: Resource<User>?) {
        if (resource != null && resource.isSuccess) {
            // The reset only happens when a user was already held and the id differs, so the first
            // successful load keeps the given pool id.
            if (user != null && user!!.id != resource.data!!.id) {
                // -2, -3 and -4 are placeholder pool ids and are kept when the user changes
                if (!(poolId == -2 || poolId == -3 || poolId == -4)) {
                    poolId = -1
                }
            }

            user = resource.data!!
        } else {
            user = null
        }

        update()
    }

    private fun onPoolIdChanged(integer: Int?) {
        poolId = integer!!

        update()
    }

    private fun update() {
        if (user != null) {
            if (poolId == -2 || poolId == -3 || poolId == -4) {
                // Only -3 passes true to Pool; -2 and -4 pass false.
                val empty = Pool(poolId == -3)

                postValue(UserPoolState(user!!, empty))
                return
            }

            val pool = user!!.getPool(poolId)

            if (pool != null) {
                postValue(UserPoolState(user!!, pool))
                return
            }
        }

        // Reached when user is null or getPool returned null for poolId.
        postValue(null)
    }
}
