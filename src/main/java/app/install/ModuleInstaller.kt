package app.install

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import app.hosting.EnvironmentCheck
import app.hosting.InstallHandler

object ModuleInstaller {
    @JvmStatic
    fun install(activity: Activity, container: ViewGroup, savedInstanceState: Bundle?): TidesAdSettings {
        // Runs before the install handler, so an exception here stops the install before any view
        // is obtained.
        EnvironmentCheck.verify()

        return InstallHandler.install(activity).obtain(container, savedInstanceState).also {
            it.prepare()
        }
    }
}
