package app.net

import yg.d0_2
import yg.w_2

class ApiKeyInterceptor(private val apiKey: String) : w_2 {
    override fun a(chain: w_2.a_2): d0_2 {
        // Only hosts ending in these two suffixes get the key; every other request passes through
        // unchanged.
        if (chain.request().k().i().endsWith("weatherhub.example") || chain.request().k().i().endsWith("weatherstore.example")) {
            val requestWithAuth = chain.request().i()
                .a("apiKey", apiKey)
                .b()

            return chain.a(requestWithAuth)
        }

        return chain.a(chain.request())
    }
}
