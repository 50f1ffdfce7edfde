/*
 * Presenter that activates only once both a view and a model are set.
 */
package mvp

abstract class ModelPresenter<View, Model> : MvpPresenter<View>() {

    private var model: Model? = null

    abstract override fun onActivate()

    override fun isReady(): Boolean = super.isReady() && model !== null

    fun setModel(model: Model) {
        this.model = model
        if (isReady()) {
            // Closes values tagged under the previous model before activating again for the new
            // one.
            onDetached()
            onActivate()
        }
    }

    fun getModel() = model

}
