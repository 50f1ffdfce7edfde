/*
 * Lets a view expose the presenter that drives it.
 */
package mvp

interface MvpView<Presenter: MvpPresenter<*>> {
    val presenter: Presenter
}
