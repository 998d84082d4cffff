/*
 * Implements a read-then-maybe-fetch flow: the initializer reads the local source, asks
 * shouldFetch once, and either keeps forwarding local data or runs the network call. A successful
 * call with a body goes to saveCallResult, after which result forwards the local source again. The
 * subclass's abstract steps start running as soon as an instance is constructed.
 */
package app.resource

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.rx.RxTransformers
import io.reactivex.Single
import retrofit2.Response

/**
 * A resource read from a local source and, when [shouldFetch] says so, fetched from the web
 * service, saved with [saveCallResult] and read again. [result] emits loading, then success or
 * error.
 */
abstract class ReactiveResource<T> {

    val result = MediatorLiveData<Resource<T>>()

    init {
        result.value = Resource.loading(null)
        val dbSource = loadFromDb()
        result.addSource(dbSource) { data ->
            result.removeSource(dbSource)
            if (shouldFetch(data)) {
                fetchFromNetwork(dbSource)
            } else {
                result.addSource(dbSource) { newData -> result.value = Resource.success(newData) }
            }
        }
    }

    private fun fetchFromNetwork(dbSource: LiveData<T>) {
        createCall().toObservable().materialize().firstOrError()
            .compose(RxTransformers.observeOnMainSingle())
            .subscribe { notification ->
                val response = if (notification.isOnNext) notification.value else null
                // A failed notification, an unsuccessful HTTP status or an empty body all end in
                // an error value instead of a save.
                if (response != null && response.isSuccessful && response.body() != null) {
                    saveCallResult(response.body())
                    result.addSource(dbSource) { newData ->
                        if (newData != null) result.value = Resource.success(newData)
                    }
                } else {
                    result.value = Resource.errorFromNotification(notification, null)
                }
            }
    }

    protected abstract fun saveCallResult(user: T?)

    protected abstract fun shouldFetch(data: T?): Boolean

    protected abstract fun loadFromDb(): LiveData<T>

    protected abstract fun createCall(): Single<Response<T>>
}
