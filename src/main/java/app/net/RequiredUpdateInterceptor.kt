/*
 * Reads version headers on weatherhub.example replies after the request is sent. A required
 * minimum version above appVersion closes the reply and throws APP_OUT_OF_DATE. Otherwise, a
 * recommended version and its message are saved to AppSettings.
 */
package app.net

import com.lanvolix.kryten.App
import com.lanvolix.kryten.AppSettings
import com.lanvolix.kryten.R
import service.exception.ApiException
import service.error.ErrorCode
import app.net.CacheInterceptor.Companion.isLanvoLixRequest
import okhttp3.Interceptor
import okhttp3.Response

class RequiredUpdateInterceptor(
    private val appState: AppSettings,
    private val defaultRequiredMessage: String = App.getInstance().getString(R.string.required_update_body),
    private val appVersion: Int = 277
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)

        if (request.isLanvoLixRequest()) {
            response.let { r ->
                val headers = r.headers()

                // A header that is missing or not a whole number becomes null and is ignored. An
                // empty message also becomes null.
                val recommendedUpdateVersion = headers.get("Met-Droid-Recommended-Min")?.toIntOrNull()
                val recommendedUpdateMessage =
                    headers.get("Met-Droid-Recommended-Message")?.takeIf(String::isNotEmpty)

                val requiredUpdateVersion = headers.get("Met-Droid-Required-Min")?.toIntOrNull()
                val requiredUpdateMessage =
                    headers.get("Met-Droid-Required-Message")?.takeIf(String::isNotEmpty)

                // Only a strictly higher version blocks. With appVersion 277, a header of 278
                // throws and 277 passes.
                if (requiredUpdateVersion != null && requiredUpdateVersion > appVersion) {
                    r.close() // an unread reply left open would be read as the next reply on its connection
                    // Uses the server's message when it is non-empty, and otherwise the default
                    // required-update string.
                    throw ApiException(
                        errorCode = ErrorCode.APP_OUT_OF_DATE,
                        errorMessage = requiredUpdateMessage ?: defaultRequiredMessage,
                        userFriendly = true
                    )
                } else if (recommendedUpdateVersion != null) {
                    // Runs whenever a recommended version is present, even one not above
                    // appVersion. The message passed here may be null.
                    appState.setUpdateMessage(recommendedUpdateMessage)
                    appState.setUpdateVersion(recommendedUpdateVersion)
                }
            }
        }

        return response
    }

    companion object
}
