/*
 * A settings row with an optional icon, main text, optional super text, a switch and an error area
 * that can be hidden. Styled attributes set its first content and checked state in init. Tapping
 * anywhere on the row flips the switch. Switch changes reach the single checked listener, except
 * changes made through setChecked, which detaches the listener while it sets the value.
 */
package com.lanvolix.kryten.ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import com.welveza.android.widget.TextView
import com.lanvolix.kryten.R
import app.util2.animateVisibility as animateVisibilityWithDefaults
import app.util2.isNotNullOrEmpty
import app.util2.setDefaultDebouncedClickListener
class Toggle @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Holds at most one listener; setCheckedListener replaces it, and it stays null until then.
     */
    private var checkedListener: ((isChecked: Boolean) -> Unit)? = null

    private val icon: ImageView
    private val text: TextView
    private val superTextView: TextView
    private val toggleSwitch: SwitchCompat
    private val errorLayout: View
    private val errorText: TextView

    init {
        View.inflate(context, R.layout.view_toggle, this)
        icon = findViewById(R.id.toggle_icon)
        text = findViewById(R.id.toggle_text)
        superTextView = findViewById(R.id.toggle_superText)
        toggleSwitch = findViewById(R.id.toggle_switch)
        errorLayout = findViewById(R.id.toggle_errorLayout)
        errorText = findViewById(R.id.toggle_errorText)

        // Indices into R.styleable.Toggle are read as: 0 checked, 1 text, 2 drawable, 3 super
        // text.
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.Toggle, defStyleAttr, 0)

        setDrawable(attributes.getDrawable(2))
        setText(attributes.getString(1))
        setSuperText(attributes.getString(3))
        setChecked(attributes.getBoolean(0, false))

        attributes.recycle()

        // The switch's own listener forwards to whichever checkedListener is current at the time
        // of each change.
        toggleSwitch.setOnCheckedChangeListener { _, isChecked ->
            checkedListener?.invoke(isChecked)
        }
        // A row click goes through toggle(), so the switch changes and checkedListener is
        // notified.
        setDefaultDebouncedClickListener {
            toggle()
        }
    }

    fun setDrawable(drawable: Drawable?) {
        icon.setImageDrawable(drawable)
        // A null drawable hides the icon instead of leaving empty space.
        icon.animateVisibilityWithDefaults(drawable != null)
    }

    fun setText(text: String?) {
        this.text.text = text
    }

    fun setText(textRes: Int) {
        this.text.setText(textRes)
    }

    fun setSuperText(superText: String?) {
        superTextView.text = superText
        superTextView.animateVisibilityWithDefaults(superText.isNotNullOrEmpty())
    }

    /**
     * set error with an optional click action for the error icon and message.
     */
    fun setError(errorMessage: String?, onClickAction: (() -> Unit)? = null) {
        // The message is parsed as HTML in legacy mode; a null message leaves the text null.
        errorText.text = errorMessage?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY) }
        errorLayout.animateVisibilityWithDefaults(errorMessage.isNotNullOrEmpty())
        when (onClickAction) {
            // Clearing the listener when no action is given stops an earlier error's action from
            // still firing.
            null -> errorLayout.setOnClickListener(null)
            else -> {
                errorLayout.setDefaultDebouncedClickListener(onClickAction)
            }
        }
    }

    fun setErrorRes(errorMessage: Int, onClickAction: (() -> Unit)?) {
        setError(context.getString(errorMessage), onClickAction)
    }

    fun clearError() {
        // With the default null action, this hides the error area and drops its click handler.
        setError(null)
    }

    fun setChecked(isChecked: Boolean) {
        // Nothing happens when the switch already has this value. Otherwise the listener is
        // detached for the assignment, so a programmatic change is not reported, and then
        // restored.
        if (toggleSwitch.isChecked != isChecked) {
            val prev = checkedListener
            checkedListener = null
            toggleSwitch.isChecked = isChecked
            checkedListener = prev
        }
    }

    fun toggle() {
        // Unlike setChecked, this keeps the listener attached, so callers are notified.
        toggleSwitch.toggle()
    }

    fun setCheckedListener(checkedListener: (isChecked: Boolean) -> Unit) {
        this.checkedListener = checkedListener
    }
}
