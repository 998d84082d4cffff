/*
 * Keeps one shared BLE client, from AppConfig when set or else built from the application context,
 * and exposes its adapter state as hot streams that replay the latest value to late subscribers.
 */
package app.ui

import app.config.AppConfig
import com.polidea.rxandroidble2.RxBleClient
import fr.garbelix.ico.icomanager.IcoApplication
import io.reactivex.Observable

object BleClientHolder {
    val rxBleClient: RxBleClient = AppConfig.bleClient ?: RxBleClient.create(IcoApplication.getAppContext())
    val bleStateObservable: Observable<RxBleClient.State> =
        rxBleClient.observeStateChanges()
                .startWith(Observable.fromCallable { rxBleClient.state })
                .distinctUntilChanged()
                .replay(1)
                .autoConnect()
    val readyObservable: Observable<Boolean> =
        bleStateObservable
                .map { state: RxBleClient.State -> state == RxBleClient.State.READY }
                .replay(1)
                .autoConnect()
}
