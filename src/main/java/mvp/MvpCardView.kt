package mvp

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView

/**
 * A CardView that is the view of its presenter while it is attached to a window.
 */
abstract class MvpCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    /** Subclasses are views of their own presenter type, so the MvpView type is left to them. */
    abstract val presenter: MvpPresenter<*>

    @Suppress("UNCHECKED_CAST")
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (presenter as MvpPresenter<Any>).attachView(this)
    }

    override fun onDetachedFromWindow() {
        presenter.detachView()
        super.onDetachedFromWindow()
    }
}
