package util

import android.os.Handler
import android.os.Looper

/** Runs work on the main thread. */
object MainThread {

    private val handler by lazy { Handler(Looper.getMainLooper()) }

    /** With runNowIfMain, work called on the main thread runs at once; otherwise it is posted. */
    fun post(runNowIfMain: Boolean, action: () -> Unit) {
        if (runNowIfMain && Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            handler.post { action() }
        }
    }
}
