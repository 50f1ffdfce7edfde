package app.route

import okhttp3.Route

/**
 * All access to the set goes through methods synchronized on this instance; duplicate adds change
 * nothing.
 */
class RouteDatabase {
    private val failedRoutes = mutableSetOf<Route>()

    /** Removes `route` from the failed routes. */
    @Synchronized fun removeRoute(route: Route) {
        failedRoutes.remove(route)
    }

    /** Records `route` as failed. */
    @Synchronized fun addFailedRoute(failedRoute: Route) {
        failedRoutes.add(failedRoute)
    }

    /** Returns true if `route` is recorded as failed.  */
    @Synchronized fun containsRoute(route: Route): Boolean {
        return failedRoutes.contains(route)
    }
}
