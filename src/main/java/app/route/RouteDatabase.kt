package app.route

import yg.f0_2

/**
 * All access to the set goes through methods synchronized on this instance; duplicate adds change
 * nothing.
 */
class RouteDatabase {
    private val failedRoutes = mutableSetOf<f0_2>()

    /** Removes `route` from the failed routes. */
    @Synchronized fun removeRoute(route: f0_2) {
        failedRoutes.remove(route)
    }

    /** Records `route` as failed. */
    @Synchronized fun addFailedRoute(failedRoute: f0_2) {
        failedRoutes.add(failedRoute)
    }

    /** Returns true if `route` is recorded as failed.  */
    @Synchronized fun containsRoute(route: f0_2): Boolean {
        return failedRoutes.contains(route)
    }
}
