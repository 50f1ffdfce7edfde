package tour

import com.lanvolix.kryten.ui.PermissionRequester
import mvp.MvpView

/**
 * The view side of the tour, which can request permissions and move on.
 */
interface TourView : MvpView<TourPresenter>, PermissionRequester {

    fun navigateNext()

}
