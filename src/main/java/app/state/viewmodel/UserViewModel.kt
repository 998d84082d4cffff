/*
 * Loads and caches the current user for observers. setUserId drives userResource through
 * switchMap: -1 gives an empty NullableLiveData, -2 a loading resource, and any other id a
 * ReactiveResource that fetches only when userLiveData is empty and writes the response back into
 * it. Pool edits change the cached User in place and repost it. getPoolState derives a view of one
 * pool from userResource.
 */
package app.state.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import app.core.AnalyticsHelper
import app.data.AppServices
import app.resource.ReactiveResource
import app.resource.Resource
import app.state.NullableLiveData
import app.state.SelectedPoolLiveData
import app.state.UserPoolState
import fr.garbelix.ico.icomanager.legacy.apiModel.Pool
import fr.garbelix.ico.icomanager.legacy.apiModel.User
import io.reactivex.Single
import retrofit2.Response

class UserViewModel : DisposableViewModel() {

    companion object UserViewModelFactory

    private val userIdLiveData = MutableLiveData<Int>()
    /**
     * In-memory cache that ReactiveResource reads through loadFromDb. It is reset to null each
     * time a new id loads, so shouldFetch sees it empty.
     */
    private val userLiveData = MutableLiveData<User>()

    val userResource: LiveData<Resource<User>> = Transformations.switchMap(userIdLiveData) { userId ->
        when (userId) {
            // no user
            -1 -> NullableLiveData<Resource<User>>()
            // user update in progress
            -2 -> object : LiveData<Resource<User>>(Resource.loadingEmpty()) {}
            else -> loadUser(userId)
        }
    }

    fun addPoolToUser(pool: Pool) {
        val user = userLiveData.value

        // Without a cached user the pool is not added anywhere.
        if (user != null) {
            user.addPool(pool)
            updateUser(user)
        }
    }

    fun getPoolState(poolId: Int): LiveData<UserPoolState> {
        // Each call builds a new mediator over the shared userResource.
        return SelectedPoolLiveData(userResource, poolId)
    }

    fun loadUser(userId: Int): LiveData<Resource<User>> {

        resetInMemoryUser()

        return object : ReactiveResource<User>() {

            override fun saveCallResult(user: User?) {
                userLiveData.postValue(user)
            }

            override fun shouldFetch(data: User?): Boolean {
                return data == null
            }

            override fun loadFromDb(): LiveData<User> {
                return userLiveData
            }

            override fun createCall(): Single<Response<User>> {
                // On success the Crashlytics user is set to the id as a decimal string, e.g. 42
                // becomes "42".
                return AppServices.getLocationService().getUser(userId)
                    .doOnSuccess { AnalyticsHelper.setCrashlyticsUser(userId.toString()) }
            }

        }.result
    }

    @SuppressLint("NullSafeMutableLiveData")
    fun resetInMemoryUser() {
        // setValue runs synchronously and must be called on the main thread, so the cache is
        // already empty before the new resource reads it.
        userLiveData.value = null
    }

    fun setUserId(userId: Int) {
        val liveUserId = userIdLiveData.value

        // Repeated ids are skipped, so switchMap does not rebuild the resource and fetch again for
        // the same user.
        if (liveUserId == null || liveUserId != userId) {
            userIdLiveData.value = userId
        }
    }

    fun updateUserPool(pool: Pool, updateServer: Boolean) {
        val user = userLiveData.value

        if (user != null) {
            // The cached User is changed in place. With updateServer false, readers see the change
            // but observers are not notified.
            user.updatePool(pool)

            if (updateServer) {
                updateUser(user)
            }
        }
    }

    fun updateUser(user: User) {
        // Posts to the in-memory cache only; no service call is made here.
        userLiveData.postValue(user)
    }

    fun observeUser(lifecycleOwner: LifecycleOwner, action: (User) -> Unit) {
        userResource.observe(lifecycleOwner, Observer { resource ->

            if (resource == null) return@Observer
            // Loading and error resources are ignored; only a success reaches action.
            if (resource.isSuccess) {
                action(resource.data!!)
            }
        })
    }
}
