/*
 * Pairs a user with an optional pool and exposes that pool's device. The companion's isPoolPresent
 * also accepts a null state and returns false for it.
 */
package app.state

import fr.garbelix.ico.icomanager.legacy.apiModel.Device
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool
import fr.garbelix.ico.icomanager.legacy.apiModel.User

class UserPoolState(val user: User, val pool: Pool?) {

    val device: Device?
        get() = if (pool != null) pool!!.getDevice() else null

    fun hasPool(): Boolean = pool != null

    companion object UserPoolStateChecker {

        fun isPoolPresent(state: UserPoolState?): Boolean {
            return state != null && state.hasPool()
        }
    }
}
