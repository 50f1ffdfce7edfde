/*
 * Shows a modal alert with a title, an optional message, up to two labelled buttons, a close
 * button and an optional inflated custom layout. The nested Builder writes every option into one
 * Bundle, builds the controller from it and shows it from the target controller with fade
 * transitions. When the content view is ready, the controller reads that Bundle back, hides empty
 * parts and inflates the custom layout. Clicks are reported to the target controller through the
 * nested listener interfaces, along with the tag and the extras bundle.
 */
package ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewStub
import android.widget.Button
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import logging.Logger
import app.util.TextUtils2
import app.util.ViewUtils
import com.bluelinelabs.conductor.Controller
import com.lanvolix.kryten.R
import ui.controller.BaseController
import ui.controller.FadeTransition

/**
 * A themed alert dialog with title, optional message, and up to 2 buttons.
 * A close button allows dismissing the dialog without a button callback.
 *
 * The host target is notified (if implementing [OnClickListener]) when
 * a button is pressed, unless the dialog is dismissed via the close button.
 */
class AlertDialogController(bundle : Bundle) : BaseController(bundle), View.OnClickListener {
	private val layoutRes : Int

	init {
		layoutRes = R.layout.dialog_alert
	}

	/**
	 * Re-read from args on every access, so callbacks get Bundle.EMPTY rather than null when the
	 * builder never set extras.
	 */
	private val extras : Bundle
		get() = AlertDialogController.getExtras(args)

	/**
	 * A null or empty label hides the button and leaves it without a click listener, so a hidden
	 * button can never trigger a callback.
	 */
	private fun createButton(@IdRes id : Int, argKey : String) : Button {
		val text = args.getString(argKey, null)

		val button = findViewOrThrow(id) as Button
		if (TextUtils2.isNotEmpty(text)) {
			button.text = text
			button.setOnClickListener(this)
			button.visibility = View.VISIBLE
		} else {
			button.visibility = View.GONE
		}
		return button
	}

	private fun notifyNegativeClick() {
		val target = targetController
		if (target is AlertDialogController.OnClickListener) {
			// The value 2 identifies the negative button, as the OnClickListener contract states;
			// notifyPositiveClick passes 1.
			target.onButtonClick(tag, 2, extras)
		}
	}


	private fun notifyCustomLayout(view : View) {
		val target = targetController
		if (target is AlertDialogController.OnCustomLayoutListener) {
			target.onCustomLayoutInflated(tag, view, extras)
		}
	}

	private fun notifyPositiveClick() {
		val target = targetController
		if (target is AlertDialogController.OnClickListener) {
			target.onButtonClick(tag, 1, extras)
		}

	}

	/**
	 * The dimming colour is applied after the base setup, so it is painted on the same root view
	 * that the base class prepares for dismiss-on-touch.
	 */
	override fun setupDismissOnTouch(rootView : View) {
		super.setupDismissOnTouch(rootView)
		val ctx = rootView.context
		rootView.setBackgroundColor(ContextCompat.getColor(ctx, R.color.dialog_fade))
	}

	override fun onContentViewReady(view : View, savedInstanceState : Bundle?) {
		super.onContentViewReady(view, savedInstanceState)
		// title
		val title = findViewOrThrow(R.id.alertDialog_title) as TextView
		title.text = args.getString(ARG_TITLE)
		title.letterSpacing = .05f
		// message
		val message = findViewOrThrow(R.id.alertDialog_message) as TextView
		message.text = args.getString(ARG_MESSAGE)
		// Falls back to Gravity.START when the builder never called setTextGravity.
		message.gravity = args.getInt(ARG_MESSAGE_GRAVITY, Gravity.START)
		// Checks the text that was actually set, so both a missing message and an empty message
		// collapse the view.
		message.visibility = if (TextUtils2.isEmpty(message.text)) View.GONE else View.VISIBLE
		// close button
		findViewOrThrow<View>(R.id.alertDialog_btnClose).setOnClickListener(this)
		// custom layout
		val customContentStub = findViewOrThrow(R.id.alertDialog_customLayout) as ViewStub
		// getInt returns 0 when no custom layout was set, and 0 skips inflation below. When a
		// layout is set, the target is notified before the buttons are configured.
		customContentStub.layoutResource = args.getInt(ARG_CUSTOM_LAYOUT)
		if (customContentStub.layoutResource != 0) {
			val content = customContentStub.inflate()
			notifyCustomLayout(content)
		}
		// buttons
		val button1 = createButton(R.id.alertDialog_btnPositive, ARG_POS_BTN)
		val button2 = createButton(R.id.alertDialog_btnNegative, ARG_NEG_BTN)

		// The bottom margin goes on the lowest visible element. For example, with only a positive
		// label, button1 gets it; with no labels but a message, the message gets it; otherwise the
		// stub gets it.
		if (button2.visibility == View.GONE) {
			// we only have 1 button; set the margin accordingly
			val lastElement : View
			when {
				button1.visibility == View.VISIBLE -> lastElement = button1
				message.visibility == View.VISIBLE -> lastElement = message
				else -> lastElement = customContentStub
			}
			// Throws if resources is null.
			val res = resources!!
			ViewUtils.setBottomMargin(lastElement, res.getDimensionPixelSize(R.dimen.padding_20))
		}
	}

	override fun onClick(v : View) {
		// A click rejected by ViewUtils.isClickAllowed neither notifies the target nor dismisses
		// the dialog.
		if (ViewUtils.isClickAllowed()) {
			// The close button matches neither branch, so it dismisses without any button
			// callback.
			when (v.id) {
				R.id.alertDialog_btnPositive -> notifyPositiveClick()
				R.id.alertDialog_btnNegative -> notifyNegativeClick()
			}
			dismiss(false)
		}
	}

	override val layoutId : Int get() {
		return layoutRes
	}


	interface OnCustomLayoutListener {
		/**
		 * @param tag Tag of the dialog controller
		 */
		fun onCustomLayoutInflated(tag : String?, view : View, args : Bundle)
	}

	interface OnClickListener {
		/**
		 * @param tag Tag of the dialog controller
		 * @param which 1 for the positive button, 2 for the negative button
		 */
		fun onButtonClick(tag : String?, which : Int, args : Bundle)
	}

	/**
	 * Each setter writes into the same args Bundle and returns the builder for chaining; build
	 * passes that Bundle to the controller's constructor.
	 */
	class Builder(private val targetController : Controller) {
		private val args : Bundle = Bundle()

		private val context : Context?
			get() = targetController.applicationContext

		init {
			// Every dialog starts with true stored under this literal key.
			args.putBoolean("ARG_CANCELABLE", true)
		}

		fun setExtras(bundle : Bundle?) : Builder {
			args.putBundle(ARG_EXTRAS, bundle)
			return this
		}

		fun setTitleRes(@StringRes resId : Int) : Builder {
			// Throws if the target controller currently has no application context.
			return setTitle(context!!.getString(resId))
		}

		fun setTitle(title : String?) : Builder {
			args.putString(ARG_TITLE, title)
			return this
		}

		fun setMessageRes(@StringRes resId : Int) : Builder {
			return setMessage(context!!.getString(resId))
		}

		fun setMessage(message : String?) : Builder {
			args.putString(ARG_MESSAGE, message)
			return this
		}

		fun setPositiveButtonRes(@StringRes buttonText : Int) : Builder {
			// A resource id of 0 stores a null label, which makes createButton hide the button.
			return setPositiveButtonText(if (buttonText != 0) context!!.getString(buttonText) else null)
		}

		private fun setPositiveButtonText(buttonText : String?) : Builder {
			// This only logs a warning: the label is still stored, so the button is shown and
			// dismisses the dialog, but no callback is delivered.
			if (targetController !is AlertDialogController.OnClickListener) {
				Logger.warn("AlertDialogController", "The target controller " + targetController + " will not receive any button callbacks as it does not implement " + AlertDialogController.OnClickListener::class.java
						.name)
			}
			args.putString(ARG_POS_BTN, buttonText)
			return this
		}

		fun setNegativeButtonRes(@StringRes buttonText : Int) : Builder {
			return setNegativeButtonText(if (buttonText != 0) context!!.getString(buttonText) else null)
		}

		private fun setNegativeButtonText(buttonText : String?) : Builder {
			if (targetController !is AlertDialogController.OnClickListener) {
				Logger.warn("AlertDialogController", "The target controller " + targetController + " will not receive any button callbacks as it does not implement " + AlertDialogController.OnClickListener::class.java
						.name)
			}
			args.putString(ARG_NEG_BTN, buttonText)
			return this
		}

		fun setCustomLayout(@LayoutRes res : Int) : Builder {
			args.putInt(ARG_CUSTOM_LAYOUT, res)
			return this
		}

		/**
		 * @param tag If provided, will be returned as parameter to the callbacks
		 */
		fun setTag(tag : String?) : Builder {
			args.putString("ARG_TAG", tag)
			return this
		}

		fun setTextGravity(gravity : Int) : AlertDialogController.Builder {
			args.putInt(ARG_MESSAGE_GRAVITY, gravity)
			return this
		}

		fun build() : AlertDialogController {
			return AlertDialogController(args)
		}

		fun show() {// use default animations
			// Builds a new controller on every call and uses a FadeTransition for both transition
			// arguments.
			build().showFrom(targetController, FadeTransition(), FadeTransition())
		}
	}

	companion object {
		private const val ARG_TITLE = "title"
		private const val ARG_MESSAGE = "message"
		private const val ARG_MESSAGE_GRAVITY = "textGravity"
		private const val ARG_POS_BTN = "positiveButton"
		private const val ARG_NEG_BTN = "negativeButton"
		private const val ARG_CUSTOM_LAYOUT = "customLayout"
		private const val ARG_EXTRAS = "extras"

		/**
		 * A missing extras entry becomes Bundle.EMPTY, so listener callbacks never receive a null
		 * Bundle.
		 */
		private fun getExtras(args : Bundle) : Bundle {
			return args.getBundle(ARG_EXTRAS) ?: Bundle.EMPTY
		}
	}
}
