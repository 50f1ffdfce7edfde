package app.net

import com.lanvolix.kryten.App
import com.lanvolix.kryten.AppSettings
import com.lanvolix.kryten.R
import d3.ApiException
import service.error.ErrorCode
import app.net.CacheInterceptor.Companion.isLanvoLixRequest
import yg.d0_2
import yg.w_2

class RequiredUpdateInterceptor(
    private val appState: AppSettings,
    private val defaultRequiredMessage: String = App.getInstance().getString(R.string.required_update_body),
    private val appVersion: Int = 277
) : w_2 {
    override fun a(chain: w_2.a_2): d0_2 {
        val request = chain.request()
        // The request is always sent first, so any update check happens after the reply arrives.
        val response = chain.a(request)

        if (request.isLanvoLixRequest()) {
            response.let { r ->
                val headers = com.lanvolix.kryten.R()

                val recommendedUpdateVersion = headers.f("Met-Droid-Recommended-Min")?.toIntOrNull()
                val recommendedUpdateMessage =
                    headers.f("Met-Droid-Recommended-Message")?.takeIf(String::isNotEmpty)

                val requiredUpdateVersion = headers.f("Met-Droid-Required-Min")?.toIntOrNull()
                val requiredUpdateMessage =
                    headers.f("Met-Droid-Required-Message")?.takeIf(String::isNotEmpty)

                // A required minimum above appVersion aborts the call. For example, 278 against
                // 277 throws, while 277 passes.
                if (requiredUpdateVersion != null && requiredUpdateVersion > appVersion) {
                    throw ApiException(
                        errorCode = ErrorCode.APP_OUT_OF_DATE,
                        errorMessage = requiredUpdateMessage ?: defaultRequiredMessage,
                        userFriendly = true
                    )
                } else if (recommendedUpdateVersion != null) {
                    // A recommended version is stored even without a message, because empty
                    // messages are treated as absent.
                    appState.setUpdateMessage(recommendedUpdateMessage)
                    appState.setUpdateVersion(recommendedUpdateVersion)
                }
            }
        }

        return response
    }

    companion object
}
