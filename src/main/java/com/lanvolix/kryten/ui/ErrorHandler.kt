/*
 * Turns failures into error screens and crash reports. handleError maps the throwable to a known
 * error, reports it, then picks icon, heading and message by error code and pushes them to the
 * error view before setting its state. report sends to Crashlytics only errors judged as
 * service-unavailable, and log writes a plain breadcrumb. Remote config decides whether unmatched
 * errors show the services-down screen or the generic retry screen.
 */
package com.lanvolix.kryten.ui

import android.app.Application
import android.util.Pair
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lanvolix.kryten.R
import com.lanvolix.kryten.EncodedConstants
import com.lanvolix.kryten.ui.ErrorView.ErrorParams
import service.error.ErrorCode.APP_OUT_OF_DATE
import service.error.ErrorCode.NO_CONNECTION
import service.error.ErrorCode.SEARCH_ERROR
import service.error.ErrorCode.SERVICE_UNAVAILABLE
import service.error.ErrorMapper
import service.exception.UnknownError
import app.remoteconfig.RemoteConfigManager
import app.util2.isNotNullOrEmpty

class ErrorHandler(
        private val context: Application,
        private val crashlytics: FirebaseCrashlytics,
        private val remoteConfigSource: RemoteConfigManager,
) {

    private class MessageException(message: String) : RuntimeException(message)

    //region Instance Methods
    private fun createErrorParams(error: Throwable): ErrorParams {
        /**
         * When the cached api-down flag is set, remote config text is used, and an empty title or
         * message falls back to the bundled string; for example, an apiDownTitle of "" gives
         * err_services_down_heading. Otherwise the generic screen with a contact link is built.
         */
        if (remoteConfigSource.getApiDownCachedValue()) {
            val heading = remoteConfigSource.apiDownTitle.takeUnless { it.isEmpty() } ?: context.getString(R.string.err_services_down_heading)
            val message = remoteConfigSource.apiDownMessage.takeUnless { it.isEmpty() } ?: context.getString(R.string.err_services_down_message)
            return ErrorParams(R.drawable.ic_services_down_large, heading, "" + message)
        } else {
            return ErrorParams(
                    R.drawable.btn_refresh_large,
                    context.getString(R.string.err_unknown_heading),
                    "" + context.getString(R.string.err_unknown_message),
                    Pair.create(context.getString(R.string.err_contact_content), context.getString(R.string.err_contact_urlaction)))
        }
    }

    private fun isServiceUnavailable(error: Throwable?, message: String?): Boolean {
        // Under Robolectric nothing counts as reportable, so tests never reach Crashlytics.
        if (EncodedConstants.isRobolectric) {
            return false
        }

        val knownError = ErrorMapper.toKnownError(error)
        if (knownError != null) {
            return knownError.hasCode(SERVICE_UNAVAILABLE) || knownError is UnknownError
        } else {
            // When the error can't be mapped, the call is reported only if a non-empty message was
            // given.
            return message.isNotNullOrEmpty()
        }
    }

    fun handleError(errorView: ErrorView?, error: Throwable) {
        // Unmapped throwables are wrapped in UnknownError so the code checks below always have an
        // error to test.
        val knownError = ErrorMapper.toKnownError(error) ?: UnknownError(error)
        report(knownError, null)

        // With a null errorView the error is still reported, but nothing is shown.
        if (null != errorView) {
            val errorParams: ErrorParams
            if (knownError.hasCode(NO_CONNECTION)) {
                errorParams = ErrorParams(
                        R.drawable.btn_refresh_large,
                        context.getString(R.string.err_no_connection_heading),
                        context.getString(R.string.err_no_connection_message),
                        Pair.create(context.getString(R.string.err_contact_content), context.getString(R.string.err_contact_urlaction)))
            } else if (knownError.hasCode(SEARCH_ERROR)) {
                errorParams = ErrorParams(
                        R.drawable.btn_refresh_large,
                        context.getString(R.string.err_unknown_heading_search),
                        context.getString(R.string.err_unknown_message_search), Pair.create(context.getString(R.string.err_contact_content), context.getString(R.string.err_contact_urlaction)))
            } else if (knownError.hasCode(APP_OUT_OF_DATE)) {
                val message =
                        if (knownError.hasMessage()) {
                            knownError.message!!
                        } else {
                            context.getString(R.string.required_update_body)
                        }

                // For an out-of-date app on a BaseController, the message is shown directly and
                // the error view's params and state are left unchanged.
                if (errorView is BaseController<*, *>) {
                    (errorView as BaseController<*, *>).showMessage(message)
                    return
                }

                errorParams = ErrorParams(
                        R.drawable.ic_warning_circle_transparent,
                        context.getString(R.string.required_update_heading),
                        message)
            } else {
                errorParams = createErrorParams(error)
            }
            errorView.setError(errorParams)
            errorView.setState(2)
        }
    }

    fun report(error: Throwable?, message: String?) {
        if (isServiceUnavailable(error, message)) {
            message?.let {
                // The message becomes a breadcrumb only when it is non-empty and an error is also
                // being recorded; with a null error the message is instead wrapped in
                // MessageException and recorded.
                val log = if (it.isNotEmpty() && error != null) message else null
                log?.let {
                    crashlytics.log(it)
                }
            }
            crashlytics.recordException(error ?: MessageException(message!!))
        }
    }

    fun log(message: String) {
        crashlytics.log(message)
    }
    //endregion
}
