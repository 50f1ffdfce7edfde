/*
 * Attaches a Conductor router for the given container to an activity through Conductor's internal
 * LifecycleHandler, which is reachable here because of the file-level suppression.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.install

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.internal.LifecycleHandler
import com.bluelinelabs.conductor.internal.ensureMainThread

object ModuleInstaller {
    @JvmStatic
    fun install(activity: Activity, container: ViewGroup, savedInstanceState: Bundle?): Router {
        // The main-thread check runs before the activity's lifecycle handler is touched.
        ensureMainThread()

        return LifecycleHandler.install(activity).getRouter(container, savedInstanceState).also {
            it.rebindIfNeeded()
        }
    }
}
