package features

import com.lanvolix.kryten.App

/** Switches for the first-run hints. */
object FeatureFlags {

    /** The widgets hint shows until its popover has been tapped once. */
    @JvmStatic
    fun isWidgetsHintEnabled(): Boolean = !App.requireInstance().repository.isWidgetsPopoverDone
}
