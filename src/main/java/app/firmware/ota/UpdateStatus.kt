/*
 * Tracks the progress of one firmware transfer as a mutable object that the transfer flow updates
 * and re-emits. Each stored device notification decides which packets getPacketData returns and
 * how large the bunch is. updateSent turns the position into a percentage, and a one-second timer
 * started by start() derives the speed that formatStatus shows. setNotification must run before
 * the members that read currentNotification, which throw otherwise.
 */
package app.firmware.ota

import android.text.format.DateUtils
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import java.util.Locale
import java.util.concurrent.TimeUnit

class UpdateStatus(private val firmware: Firmware) {

    private var currentNotification: TransferNotification? = null
    private var startTime: Long = 0
    private var timerSubscription: Disposable? = null
    private var progressPercent = 0
    /**
     * Bytes acknowledged during the last second, written by the timer.
     */
    private var speed = 0 //B/S

    val isNotificationSuccessful: Boolean
        get() {
            return currentNotification!!.isSuccess
        }

    fun current(): UpdateStatus {
        return this
    }

    fun getCurrentBunchSize(): Int {
        return firmware.bunchSizeFor(currentNotification!!.sequenceNumber)
    }

    fun getPacketData(i: Int): ByteArray {
        return firmware.getPacket(currentNotification!!.sequenceNumber + i)
    }

    private fun getRemainingPackets(speed: Int): Int {
        // Returns seconds: remaining bytes divided by bytes per second. With 63 packets, sequence
        // 31 and 256 B/s, this gives 32 * 16 / 256 = 2.
        return (firmware.packetCount - currentNotification!!.sequenceNumber) * 16 / speed
    }

    private fun createSpeedTimer(): Single<*> {
        // reduce emits only on completion and interval never completes, so nothing reaches the
        // subscriber; the work is the side effect on speed. At each tick the accumulator holds the
        // bytes counted at the previous tick, so 512 then 1024 gives a speed of 512.
        return Observable.interval(1, TimeUnit.SECONDS)
            .reduce(0) { aggregated: Int, tick: Long? ->
                if (currentNotification != null) {
                    val bytesSent =
                        currentNotification!!.sequenceNumber * 16
                    speed = bytesSent - aggregated
                    return@reduce bytesSent
                } else {
                    return@reduce aggregated
                }
            }
    }

    val isComplete: Boolean
        get() = progressPercent >= 100

    fun setNotification(bytes: ByteArray?): UpdateStatus {
        currentNotification = TransferNotification(bytes!!)
        return this
    }

    fun getProgress(): Int {
        return progressPercent
    }

    fun formatStatus(format: String?): String {
        val currentSpeed = speed
        val elapsedTime = (System.currentTimeMillis() - startTime) / 1000

        val remaining = if (currentSpeed > 0) {
            DateUtils.formatElapsedTime(getRemainingPackets(currentSpeed).toLong())
        } else "-"

        // The format receives, in order, the elapsed time, the remaining time or "-", and the
        // speed in KiB/s as a float.
        return java.lang.String.format(
            Locale.getDefault(),
            format!!,
            DateUtils.formatElapsedTime(elapsedTime),
            remaining,
            currentSpeed / 1024.0f
        )
    }

    fun start() {
        startTime = System.currentTimeMillis()
        timerSubscription = createSpeedTimer().subscribe()
    }

    fun stopTimer() {
        if (timerSubscription != null && !timerSubscription!!.isDisposed) {
            timerSubscription!!.dispose()
        }
    }

    fun updateSent(i: Int): UpdateStatus {
        // Progress counts the packets just sent: sequence 56 plus a bunch of 7, out of 63, gives
        // 100, which makes isComplete true.
        val progress =
            ((currentNotification!!.sequenceNumber + i) * 100).toFloat() / firmware.packetCount
        progressPercent = progress.toInt()

        return this
    }

    companion object {
        private val TAG = UpdateStatus::class.java.simpleName
    }
}
