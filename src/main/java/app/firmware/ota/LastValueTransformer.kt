/*
 * Turns an Observable into a shared one that hands each new subscriber the latest value seen so
 * far. apply puts a holder in front of share(): doOnNext stores each item, and doFinally clears it
 * once the shared upstream ends or is disposed. LastValueObservable wraps every subscriber in
 * LastValueObserver, which replays the held value right after onSubscribe and then forwards live
 * events.
 */
package app.firmware.ota

import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

class LastValueTransformer<T> private constructor() : ObservableTransformer<T, T> {

    class LastValueHolder<T> internal constructor() : Consumer<T>, Action {
        /**
         * Volatile so that a value written on the upstream thread is seen by a subscriber on
         * another thread.
         */
        @Volatile
        private var value: T? = null

        override fun accept(value: T) {
            this.value = value
        }

        override fun run() {
            value = null
        }

        val valueOrNull: T?
            get() = value
    }

    class LastValueObserver<T>(
        private val downstream: Observer<in T>,
        private val holder: LastValueHolder<T>
    ) : Observer<T> {
        override fun onSubscribe(d: Disposable) {
            // Forwarded first because observers must receive onSubscribe before any onNext; the
            // replayed value follows. An empty holder means nothing is replayed, so a first
            // subscriber gets only live items.
            downstream.onSubscribe(d)
            val lastValue = holder.valueOrNull
            if (lastValue != null) {
                downstream.onNext(lastValue)
            }
        }

        override fun onNext(value: T) {
            downstream.onNext(value)
        }

        override fun onError(e: Throwable) {
            downstream.onError(e)
        }

        override fun onComplete() {
            downstream.onComplete()
        }
    }


    class LastValueObservable<T> internal constructor(
        private val source: Observable<T>, private val holder: LastValueHolder<T>
    ) : Observable<T>() {
        override fun subscribeActual(observer: Observer<in T>) {
            val lastValueObserver: LastValueObserver<T> = LastValueObserver<T>(observer, holder)
            source.subscribe(lastValueObserver)
        }
    }

    override fun apply(upstream: Observable<T>): Observable<T> {
        val holder = LastValueHolder<T>()
        val lastValueSource = upstream
            .doFinally(holder)
            .doOnNext(holder)
            .share()
        return LastValueObservable(lastValueSource, holder)
    }

    companion object {
        /**
         * One instance serves every type. apply keeps no state in the transformer and makes a new
         * holder per call, so the unchecked cast only changes the type parameter.
         */
        private val INSTANCE: LastValueTransformer<Any> = LastValueTransformer()
        fun <T> create(): LastValueTransformer<T> {
            return INSTANCE as LastValueTransformer<T>
        }
    }

}
