package app.splash

import com.lanvolix.kryten.model.Location
import mvp.MvpView

/** The splash screen as its presenter drives it. */
interface SplashView : MvpView<SplashPresenter> {
    fun showAdvert(advertTargeting: Map<String, String>)
    fun showContinue()
    fun showAppOutOfDate(message: String?)
    fun navigateHome(firstTime: Boolean, whatsNewNotifications: Boolean, userLocation: Location?, showLocation: Location?)
}
