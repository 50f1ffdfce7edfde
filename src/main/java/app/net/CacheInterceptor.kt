package app.net

import com.lanvolix.kryten.App
import com.lanvolix.kryten.AppConfig
import java.io.IOException
import org.joda.time.DateTime
import app.util.NetworkUtils
import yg.b0_2
import yg.d0_2
import yg.d_2
import yg.w_2

class CacheInterceptor(constants: AppConfig): w_2 {
    /**
     * Both limits come from one sessionTimeout pair. For example, (5, MINUTES) gives 300000 ms and
     * 300 s.
     */
    private val maxAgeMillis: Int = constants.sessionTimeout.second.toMillis(constants.sessionTimeout.first.toLong()).toInt()
    private val maxAgeSeconds: Int = constants.sessionTimeout.second.toSeconds(constants.sessionTimeout.first.toLong()).toInt()

    private val cache: d_2 = constants.staleTimeout
        .run { d_2.a_2().c(first, second) }
        .a()

    companion object {
        // This host check ignores case, unlike the one in ApiKeyInterceptor.
        fun b0_2.isLanvoLixRequest() = k().i().endsWith("weatherhub.example", ignoreCase = true)
    }

    private fun addCacheHeaders(response: d0_2, hadConnection: Boolean): d0_2 {
        return response.t0()
            .a("x-had-connection", hadConnection.toString())
            .a("x-response-received", DateTime(response.F0()).toString())
            .run {
                when {
                    // A server's own cache-control is kept; only responses lacking one get max-age
                    // from sessionTimeout.
                    response.H("cache-control").isEmpty() ->
                        a(
                            "cache-control",
                            "max-age=$maxAgeSeconds"
                        )
                    else -> this
                }
            }
            .c()
    }

    private fun markCached(response: d0_2): d0_2 {
        return response.t0()
            .a("x-is-cached", true.toString())
            .c()
    }

    private fun hasBody(response: d0_2): Boolean {
        return response.e() != null
    }

    private fun getApiDownHeader() =
        App.getInstance().run {
            bus.apiDownStatus().currentValue()
        }.toString()

    private fun proceedWithApiDownHeader(
        request: b0_2,
        chain: w_2.a_2,
        hasConnection: Boolean
    ): d0_2 {
        if (request.isLanvoLixRequest()) {
            return try {
                chain.a(request)
                    .run {
                        // x-api-down is added only when online and either D0() is false or a body
                        // is present.
                        if (hasConnection && (!D0() || e() != null)) {
                            t0()
                                .a(
                                    "x-api-down",
                                    getApiDownHeader()
                                                                  )
                                .c()
                        } else this
                    }
            } catch (e: IOException) {
                if (hasConnection) getApiDownHeader()
                // Rethrown so the caller still sees the network failure.
                throw e
            }
        } else {
            return chain.a(request)
        }
    }

    override fun a(chain: w_2.a_2): d0_2 {
        val hasConnection = NetworkUtils.isNetworkConnected(App.getInstance())

        val response = chain
            .request()
            .run {
                // Only LanvoLix requests get the staleTimeout cache control attached before
                // sending.
                if (isLanvoLixRequest()) {
                    i()
                        .c(cache)
                        .b()
                } else this
            }
            .run { proceedWithApiDownHeader(this, chain, hasConnection) }
            .run { addCacheHeaders(this, hasConnection) }

        when {
            // Offline with a body, the response is tagged as cached and returned without retrying.
            !hasConnection && hasBody(response) -> return markCached(response)

            else -> {
                val warnings = response.H("Warning")
                val cachedAt = response.F0()
                // Measured from F0(), the same instant written as x-response-received.
                val cacheAge = System.currentTimeMillis() - cachedAt

                // A Warning starting with 110 (stale) on an entry older than sessionTimeout
                // triggers one more network attempt.
                if (warnings.isNotEmpty() && warnings[0].startsWith("110") && cacheAge > maxAgeMillis) {
                    return try {
                        chain
                            .request()
                            .run { proceedWithApiDownHeader(this, chain, hasConnection) }
                            .run { addCacheHeaders(this, hasConnection) }
                            .run {
                                // If the retry's D0() is false, the earlier stale response is
                                // returned, tagged as cached.
                                if (!D0()) {
                                    markCached(response)
                                } else this
                            }
                    } catch (e: IOException) {
                        // A failed retry also falls back to the earlier response instead of
                        // throwing.
                        markCached(response)
                    }
                }
            }
        }

        return response
    }
}
