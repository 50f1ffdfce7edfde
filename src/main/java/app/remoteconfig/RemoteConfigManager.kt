/*
 * Wraps Firebase Remote Config so that fetches wait until the bundled defaults are set. init emits
 * true or false into appliedConfig when the defaults step ends. updateRemoteConfig waits for that
 * value and then fetches and activates. The getters read the currently active values without
 * fetching.
 */
package app.remoteconfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.lanvolix.kryten.App
import com.lanvolix.kryten.R
import com.google.firebase.Firebase
import firebase.remoteconfig.remoteConfig
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

class RemoteConfigManager {
    /**
     * Replays its latest value, so a fetch started after init has finished proceeds at once, and
     * an earlier one waits.
     */
    private val appliedConfig: BehaviorSubject<Any> = BehaviorSubject.create()
    private val remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig

    init {
        Completable.complete()
            .andThen(remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults).toCompletable())
            .subscribe({
                appliedConfig.onNext(true)
            }, { e ->
                App.getInstance().ui.report(e, "Failed to initialise Firebase Remote Config")
                // false is still emitted so that waiting fetches are not blocked forever by a
                // failed defaults step.
                appliedConfig.onNext(false)
            })
    }

    /**
     * Either value lets the fetch proceed. A fetch or activation failure reaches the subscriber.
     */
    fun updateRemoteConfig(): Completable {
        return appliedConfig
            .firstOrError()
            .ignoreElement()
            .andThen(remoteConfig.fetchAndActivate().toCompletable())
    }

    val fetchBannerCpr: Single<Boolean>
        get() {
            // Fetch errors are dropped, and the flag is read from whatever values are active.
            return updateRemoteConfig()
                .onErrorComplete()
                .toSingle {
                    remoteConfig.getBoolean("banner_cpr")
                }
        }

    fun fetchApiDownCached(): Single<Boolean> {
        // Unlike fetchBannerCpr, a failed fetch makes this Single fail.
        return updateRemoteConfig().toSingle { getApiDownCachedValue() }
    }

    fun getApiDownCachedValue(): Boolean {
        return remoteConfig.getBoolean("api_down")
    }

    val apiDownMessage: String
        get() {
            return remoteConfig.getString("api_down_message")
        }

    val apiDownTitle: String
        get() {
            return remoteConfig.getString("api_down_title")
        }

    val bannerWidth: Long
        get() {
            return remoteConfig.getLong("banner_widget")
        }

    val shouldShowWhatsNew: Boolean
        get() {
            return remoteConfig.getBoolean("show_whats_new")
        }
}
