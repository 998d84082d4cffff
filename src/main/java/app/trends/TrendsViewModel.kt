package app.trends

import android.util.SparseArray
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.pool.units.UnitType
import app.state.BaseViewModel
import app.state.UserPoolState
import app.data.AppServices
import fr.garbelix.ico.icomanager.legacy.apiModel.User
import fr.garbelix.ico.icomanager.models.ws.trends.Trends
import io.reactivex.subjects.PublishSubject
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.ObservableSource
import io.reactivex.Single
import io.reactivex.functions.Predicate

/**
 * This view model contains all trends
 */
class TrendsViewModel<U>: BaseViewModel() where U:Enum<U>, U:UnitType<U> {
    /**
     * Holds all trends per pool id
     */
    val trendsByPoolId = SparseArray<MutableLiveData<Trends<U>>>()

    /**
     * Refresh stream per pool id
     */
    private val refreshByPoolId = SparseArray<Flowable<Trends<U>>>()

    /**
     * Reloading subject, emits the id of the pool to refresh
     */
    private val poolIdSubject = PublishSubject.create<Int>()

    /**
     * Fetch each graph of this [Trends] then set the fetched data on [trends]
     */
    private fun fetchGraphs(trends: Trends<U>, poolId: Int, integer: Int): ObservableSource<Trends<U>> {
        // Runs before the requests are built, so the first emission from startWith is the cleaned
        // trends object.
        trends.clean()
        // One request per graph. zip emits only after all of them succeed, passing the results as
        // an Array in graph order.
        return Single.zip(trends.graphs.map {
            AppServices.getPoolService().getGraph(poolId, it)
        }) {
            mergeGraphData(trends, it)
        }.toObservable().startWith(trends)
    }

    private fun mergeGraphData(trends: Trends<U>, it: Array<Any>): Trends<U> =
        trends.setData(it)

    /**
     * Set new value
     */
    private fun postTrends(viewModel: TrendsViewModel<U>,poolId: Int, trends: Trends<U>) {
        // postValue works from any thread. The entry for poolId exists because createTrends stores
        // it before subscribing.
        viewModel.trendsByPoolId[poolId].postValue(trends)
    }

    /**
     * Check if [key] isn't null and equals to [poolId]
     * @param poolId The user selected pool
     */
    private fun matchesPoolId(
        poolId: Int,
        key: Int?
    ): Boolean = key != null && key == poolId

    /**
     * Create a "reloading" stream for this pool
     * @param poolId The user selected pool
     */
    fun createRefreshStream(poolId: Int, trends: Trends<U>): Flowable<Trends<U>> {
        // Only ids equal to poolId pass the filter. switchMap drops a fetch still in flight when a
        // new refresh arrives, and LATEST keeps only the newest result for a slow subscriber.
        return poolIdSubject
            .filter(poolIdFilter(poolId))
            .switchMap { fetchGraphs(trends, poolId, it) }
            .toFlowable(BackpressureStrategy.LATEST)
    }


    /**
     * userPool and its pool must be non-null. The first call for a pool creates its live data and
     * stream, and later calls reuse them and update userPool.
     */
    fun getTrendsLiveData(userPool: UserPoolState?): LiveData<Trends<U>> =
        // Get LiveData for pool trends
        trendsByPoolId[userPool!!.pool!!.id]?.also {
            // Update user pool
            it.value?.userPool = userPool
            // Refetches only when the cached trends report needRefresh.
            if (it.value?.needRefresh() == true) {
                requestRefresh(it.value!!)
            }
        } ?: createTrends(userPool)


    fun createTrends(userPool: UserPoolState): LiveData<Trends<U>> {
        return MutableLiveData(Trends<U>(userPool)).also { liveData ->
            val poolId = userPool.pool!!.id
            // Stored before subscribing so postTrends can find it.
            trendsByPoolId.put(poolId, liveData)

            // The stream holds the same Trends instance as the live data, and each refresh starts
            // by cleaning it.
            refreshByPoolId.put(poolId, createRefreshStream(poolId, liveData.value!!))
            subscribeRefresh(poolId)
        }
    }

    fun subscribeRefresh(poolId: Int) {
        refreshByPoolId[poolId]?.let {
            // Disposed with the view model. On error the stream resubscribes so later refreshes still fetch.
            addDisposable(it.retry().subscribe({ trends -> postTrends(this, poolId, trends) }, { ignoreError(it) }))
        }
    }

    private fun ignoreError(it: Throwable) {
        // Ignore error
    }

    fun poolIdFilter(poolId: Int): Predicate<Int?> = Predicate<Int?> {
        matchesPoolId(poolId, it)
    }

    fun requestRefresh(trends: Trends<U>) {
        // Does nothing when the user pool has no pool. Otherwise every stream filtering on that id
        // refetches.
        trends.userPool.takeIf { u -> u.hasPool() }?.let { poolIdSubject.onNext(it.pool!!.id) }
    }


    val userPoolLiveData = MutableLiveData<User>()
}
