/*
 * Represents a failed location lookup as a KnownError, with an English message built from the
 * result code, whether a pending intent exists, and the source.
 */
package service.error

import android.app.PendingIntent
import service.exception.KnownError
import java.util.Locale

class LocationError(
        @field:ResultCode val resultCode: Int,
        val pendingIntent: PendingIntent?,
        private val source: String
) : KnownError(
        message = String.format(
                Locale.ENGLISH,
                "Failed to get location. " +
                        "Result: %d, pendingIntent: %s, source: %s",
                resultCode,
                pendingIntent != null,
                source
        )
) {

    /**
     * RUNTIME retention keeps the ResultCode marker on the field visible to reflection.
     */
    @Retention(AnnotationRetention.RUNTIME)

    annotation class ResultCode() {

        object Holder {
        }
    }
}
