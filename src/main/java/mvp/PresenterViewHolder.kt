/*
 * List view holder whose item view is the MVP view; model reads and writes go to the presenter
 * that item view exposes.
 */
package mvp

import app.adapter.delegate.BaseViewHolder

abstract class PresenterViewHolder<Model, View, Presenter: ModelPresenter<*, Model>> (
    itemView: View
): BaseViewHolder<View>(itemView), MvpView<Presenter>
        where View : android.view.View, View : MvpView<out Presenter> {

    val model: Model? get() = presenter.getModel()

    fun setModel(model: Model) = presenter.setModel(model)

    @Suppress("UNCHECKED_CAST")
    override val presenter get() = (view as MvpView<Presenter>).presenter
}
