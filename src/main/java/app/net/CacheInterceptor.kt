/*
 * Tags responses with connectivity and freshness headers and retries stale cached replies.
 * intercept checks connectivity once, adds the staleTimeout cache control to weatherhub.example
 * requests, and sends them through proceedWithApiDownHeader and then addCacheHeaders. While
 * offline, a reply with a body is tagged x-is-cached. While online, a stale reply older than the
 * session timeout is fetched again, and the stale reply is kept if that fails.
 */
package app.net

import com.lanvolix.kryten.App
import com.lanvolix.kryten.AppConfig
import java.io.IOException
import org.joda.time.DateTime
import app.util.NetworkUtils
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class CacheInterceptor(constants: AppConfig): Interceptor {
    /**
     * sessionTimeout is a count paired with a unit, so for (5, MINUTES) maxAgeMillis is 300000 and
     * maxAgeSeconds is 300.
     */
    private val maxAgeMillis: Int = constants.sessionTimeout.second.toMillis(constants.sessionTimeout.first.toLong()).toInt()
    private val maxAgeSeconds: Int = constants.sessionTimeout.second.toSeconds(constants.sessionTimeout.first.toLong()).toInt()

    /**
     * Lets a cached reply be used for up to staleTimeout past its expiry. Only weatherhub.example
     * requests get this cache control.
     */
    private val cache: CacheControl = constants.staleTimeout
        .run { CacheControl.Builder().maxStale(first, second) }
        .build()

    companion object {
        fun Request.isLanvoLixRequest() = url().host().endsWith("weatherhub.example", ignoreCase = true)
    }

    /**
     * x-had-connection records whether the device was online, and x-response-received records when
     * OkHttp received the reply.
     */
    private fun addCacheHeaders(response: Response, hadConnection: Boolean): Response {
        return response.newBuilder()
            .addHeader("x-had-connection", hadConnection.toString())
            .addHeader("x-response-received", DateTime(response.receivedResponseAtMillis()).toString())
            .run {
                when {
                    // max-age is added only when the server sent no cache-control, so a server
                    // rule is never replaced.
                    response.headers("cache-control").isEmpty() ->
                        addHeader(
                            "cache-control",
                            "max-age=$maxAgeSeconds"
                        )
                    else -> this
                }
            }
            .build()
    }

    private fun markCached(response: Response): Response {
        return response.newBuilder()
            .addHeader("x-is-cached", true.toString())
            .build()
    }

    private fun hasBody(response: Response): Boolean {
        return response.body() != null
    }

    private fun getApiDownHeader() =
        App.getInstance().run {
            bus.getApiDownCachedValue()
        }.toString()

    private fun proceedWithApiDownHeader(
        request: Request,
        chain: Interceptor.Chain,
        hasConnection: Boolean
    ): Response {
        if (request.isLanvoLixRequest()) {
            return try {
                chain.proceed(request)
                    .run {
                        // x-api-down is added only when online and either the call failed or a body
                        // is present.
                        if (hasConnection && (!isSuccessful() || body() != null)) {
                            newBuilder()
                                .addHeader(
                                    "x-api-down",
                                    getApiDownHeader()
                                                                  )
                                .build()
                        } else this
                    }
            } catch (e: IOException) {
                if (hasConnection) getApiDownHeader()
                // The error is rethrown, so the caller still handles the failure, including the
                // retry's catch below.
                throw e
            }
        } else {
            return chain.proceed(request)
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // Connectivity is checked once, and that result is used for the api-down header, the added
        // headers and the branch below.
        val hasConnection = NetworkUtils.isNetworkConnected(App.getInstance())

        val response = chain
            .request()
            .run {
                // Only LanvoLix requests get the staleTimeout cache control attached before
                // sending.
                if (isLanvoLixRequest()) {
                    newBuilder()
                        .cacheControl(cache)
                        .build()
                } else this
            }
            .run { proceedWithApiDownHeader(this, chain, hasConnection) }
            .run { addCacheHeaders(this, hasConnection) }

        when {
            // While offline, any reply with a body is tagged x-is-cached and returned without the
            // stale check.
            !hasConnection && hasBody(response) -> return markCached(response)

            else -> {
                val warnings = response.headers("Warning")
                val cachedAt = response.receivedResponseAtMillis()
                // Measured from receivedResponseAtMillis(), the same instant written as x-response-received.
                val cacheAge = System.currentTimeMillis() - cachedAt

                // Only the first Warning is checked. HTTP warning 110 marks a stale reply. With a
                // 300000 ms limit, a reply received 400000 ms ago is requested again.
                if (warnings.isNotEmpty() && warnings[0].startsWith("110") && cacheAge > maxAgeMillis) {
                    return try {
                        // The retry uses the original request from the chain, without the
                        // max-stale cache control.
                        chain
                            .request()
                            .run { proceedWithApiDownHeader(this, chain, hasConnection) }
                            .run { addCacheHeaders(this, hasConnection) }
                            .run {
                                // If the retry is not successful, the earlier stale response is
                                // returned, tagged as cached.
                                if (!isSuccessful()) {
                                    body()?.close()
                                    markCached(response)
                                } else {
                                    // On success the stale reply's body is closed, because only
                                    // the retry is returned.
                                    response.body()?.close()
                                    this
                                }
                            }
                    } catch (e: IOException) {
                        // A network error during the retry also falls back to the stale reply.
                        markCached(response)
                    }
                }
            }
        }

        // Reached for a reply that is fresh, has no 110 warning, or came offline without a body.
        return response
    }
}
