/*
 * Models an account deserialized with Gson, holding the user's pools and unit preferences.
 * validate turns a Retrofit response into an RxJava Single. The Single fails with
 * InvalidUserException unless the call succeeded and isModelValid holds, which needs a non-empty
 * login and every pool valid.
 */
package fr.garbelix.ico.icomanager.legacy.apiModel

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import io.reactivex.Single
import retrofit2.Response

data class User(
        val id: Int = 0,
        @SerializedName("email")
        val login: String,
        @SerializedName("firstname")
        val firstName: String?,
        @SerializedName("lastname")
        val lastName: String?,
        val pools: ArrayList<Pool> = ArrayList(),
        val role: Role?) {

    /**
     * Set by the secondary constructor or by deserialization; reading it before then throws, so
     * callers can check isUnitInitialized.
     */
    @SerializedName("unit_preferences")
    lateinit var units: SelectableUnits

    constructor(
            id: Int,
            login: String,
            firstName: String?,
            lastName: String?,
            pools: ArrayList<Pool> = ArrayList(),
            units: SelectableUnits,
            role: Role?) : this(id, login, firstName, lastName, pools, role) {
        this.units = units
    }

    fun isUnitInitialized() = ::units.isInitialized

    fun addPool(pool: Pool) {
        // Example: with pools [owned, owned, not owned], the new pool goes to index 2, ahead of
        // the first pool the user does not own; if every pool is owned, -1 makes it append.
        val indexDealer: Int = pools.indexOfFirst { !it.userIsOwner }
        pools.add(if (indexDealer != -1) indexDealer else pools.size, pool)
    }

    fun bob(result: Boolean, pool: Pool): Boolean {
        // Uses non-short-circuit and, so a false result stays false.
        return result and pool.isModelValid()
    }

    fun getPool(poolId: Int): Pool? {
        // Reserved negative ids (-1 to -4) match no pool
        return pools.find { it.id == poolId.run {
            // Mapping a reserved id to null makes the comparison false for every pool, so find
            // returns null.
            when (this) {
                -1 -> null
                -2 -> null
                -3 -> null
                -4 -> null
                else -> this
            }
        } }
    }

    fun updatePool(pool: Pool) {
        // Replaces only the first pool with the same id; an unknown id is ignored, not added.
        val index = pools.indexOfFirst { it.id == pool.id }
        if (index != -1)
            pools[index] = pool
    }

    fun hasPool() = pools.size > 0

    fun isModelValid(): Boolean {
        return if (TextUtils.isEmpty(login)) false else {
            pools.all { it.isModelValid() }
        }
    }

    class InvalidUserException : RuntimeException()

    companion object {
        fun validate(userResponse: Response<User>): Single<User> {
           // The body is read only when the response succeeded, because || stops at the first true
           // test.
           return if (!userResponse.isSuccessful || !userResponse.body()!!.isModelValid())
                Single.error(InvalidUserException())
            else
                Single.just(userResponse.body())
        }
    }
}
