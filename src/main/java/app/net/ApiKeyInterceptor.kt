/*
 * Adds an apiKey header with the given key to requests for weatherhub.example,
 * weatherstore.example or any subdomain of either, and sends all other requests on unchanged.
 */
package app.net

import okhttp3.Interceptor
import okhttp3.Response

class ApiKeyInterceptor(private val apiKey: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        if (chain.request().url().host().let { it == "weatherhub.example" || it.endsWith(".weatherhub.example") || it == "weatherstore.example" || it.endsWith(".weatherstore.example") }) {
            val requestWithAuth = chain.request().newBuilder()
                .addHeader("apiKey", apiKey)
                .build()

            return chain.proceed(requestWithAuth)
        }

        return chain.proceed(chain.request())
    }
}
