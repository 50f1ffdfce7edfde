/*
 * Extends a base text field with an optional clear-text drawable, chained touch and editor-action
 * listeners, a Done-action callback, and reports of when IME editing starts or stops. The view
 * installs itself as its own touch and editor-action listener. Listeners set from outside are
 * stored and called first, and only unconsumed events reach the clear-drawable handling or the
 * Done callback. The clear drawable sits in one compound-drawable slot chosen by clearOnRight, and
 * updateClearButton shows or hides it after text, focus or setting changes. Input-connection calls
 * post a keyboard state through a handler, which reports only changes, 20 ms after the last call.
 */
package com.welveza.android.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import g2.Attrs;

import o2.HtmlFontManager;

import app.util.DrawableUtils;
import app.util.ResourceDrawables;
import app.util.TextUtils2;
import app.util.ViewUtils;

import t2.BaseEditText;

import u2.AutoSizeHelper;
import u2.DrawableTouchHandler;
import app.text.SimpleTextWatcher;

public class EditText extends BaseEditText implements View.OnTouchListener, android.widget.TextView.OnEditorActionListener, DrawableTouchHandler.OnDrawableTouchListener {
    private Drawable clearDrawable;
    private EditingStateListener editingStateListener;
    /**
     * When true, the clear drawable goes in the left slot and onStartDrawableClick handles it;
     * when false, it goes in the right slot and onEndDrawableClick handles it.
     */
    private boolean clearOnRight;
    private ImeDoneListener imeDoneListener;
    /**
     * Only message 0 is ever sent. The handler is bound to the looper of the thread that builds
     * the view, and each delivery runs notifyEditingState.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            notifyEditingState();
            return true;
        }
    });
    /**
     * Null until the first report, so the first pending state always reaches the listener.
     */
    private Boolean lastFocusState = null;
    private Boolean pendingFocusState = null;
    private android.widget.TextView.OnEditorActionListener editorActionListener;
    private View.OnTouchListener touchListener;
    private boolean clearOnlyOnFocus = true; // Default
    /**
     * True only while updateClearButton writes drawables, so the setCompoundDrawables override
     * does not insert the clear drawable during that write.
     */
    private boolean updatingClearDrawable = false;
    private final DrawableTouchHandler touchHandler = new DrawableTouchHandler(this);
    /**
     * Registered only while a clear drawable is set. For example, typing the first character into
     * an empty focused field makes the button appear, and deleting the last one hides it.
     */
    private final SimpleTextWatcher textWatcher = new SimpleTextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            updateClearButton();
        }

    };
    private AutoSizeHelper textHelper;

    // ===========================================================
    // Constructors
    // ===========================================================

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize(attrs, 0, 0);
    }

    // ===========================================================
    // Initializers
    // ===========================================================

    /**
     * Called during the initialization of the view.
     *
     * @param attrs Attributes for the EditText.
     */
    protected void initialize(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // In edit mode only the helper, font, padding and max width are skipped; the clear-button
        // attributes and listeners below still apply.
        if (!isInEditMode()) {
            // Do View initialization stuff first.
            if (attrs == null) {
                ViewUtils.applyPaddingFromAttributes(this, defStyleAttr, defStyleRes);
            }

            textHelper = new AutoSizeHelper(this, attrs, defStyleAttr, defStyleRes);

            HtmlFontManager.getInstance().applyFont(this, attrs, defStyleAttr, defStyleRes);
            ViewUtils.applyMaxWidthFromAttributes(this, attrs, defStyleAttr, defStyleRes);
        }

        TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs, Attrs.EditText, defStyleAttr, defStyleRes);

        boolean showClearOnFocus = styledAttrs.getBoolean(Attrs.EditText_showClearOnlyOnFocus, true);

        // clearOnRight is still false here, so setClearTextButton below repeats the update once
        // the side and the drawable are read.
        this.setShowClearOnlyOnFocus(showClearOnFocus);

        this.clearOnRight = styledAttrs.getBoolean(Attrs.EditText_clearOnRight, false);
        this.setClearTextButton(styledAttrs.getDrawable(Attrs.EditText_clearTextButton));

        // Defaults to 0 pixels when the attribute is missing.
        int touchSlop = styledAttrs.getDimensionPixelSize(Attrs.EditText_touchSlop, 0);

        touchHandler.setTouchSlop(touchSlop);

        styledAttrs.recycle();

        // These go to super because the overrides here only store a delegate; passing this view to
        // them would make onEditorAction and onTouch call themselves without end.
        super.setOnEditorActionListener(this);
        super.setOnTouchListener(this);
    }

    // ===========================================================
    // View method overrides
    // ===========================================================

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (textHelper != null) {
            textHelper.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        if (textHelper != null) {
            textHelper.onTextChanged(text, start, before, after);
        }
    }

    // ===========================================================
    // BaseEditText method overrides
    // ===========================================================

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
        if (textHelper != null) {
            textHelper.setNeedsResize(true);
        }
    }

    @Override
    public void setTextAppearance(Context context, int resid) {
        super.setTextAppearance(context, resid);
        HtmlFontManager.getInstance().applyTextAppearance(this, resid);
    }

    // ===========================================================
    // Other methods
    // ===========================================================

    @Override
    public CharSequence getContentDescription() {
        CharSequence contentDesc = super.getContentDescription();

        // An empty description falls back to the hint, so a field with only a hint still returns a
        // description.
        if (TextUtils2.isEmpty(contentDesc)) {
            contentDesc = getHint();
        }

        return contentDesc;
    }

    @Override
    public void onStartDrawableClick(View v) {
        // Clears only in left-slot mode, and only when the left slot holds this exact drawable
        // instance, so a different left drawable never clears the text.
        if (clearDrawable != null && clearOnRight && ViewUtils.getLeftDrawable(EditText.this) == clearDrawable) {
            clearText();
        }
    }

    @Override
    public void onStartDrawableTouch(View v) {

    }

    @Override
    public void onEndDrawableClick(View v) {
        // Mirrors the start case: right-slot mode is required, and the right slot must hold the
        // clear drawable.
        if (clearDrawable != null && !clearOnRight && ViewUtils.getRightDrawable(EditText.this) == clearDrawable) {
            clearText();
        }
    }

    @Override
    public void onEndDrawableTouch(View v) {

    }

    // ===========================================================
    // Public methods
    // ===========================================================

    /**
     * Clear EditText content
     */
    public void clearText() {
        // The empty text makes the text watcher hide the clear drawable, since length() becomes 0.
        this.setText("");
    }

    public String getString() {
        return getText().toString();
    }

    public String getTrimedStr() {
        return getString().trim();
    }

    public void setEditingStateListener(EditingStateListener listener) {
        this.editingStateListener = listener;
    }

    /**
     * Set the listener to be executed when an editor action runs, before the Done action is handled.
     */
    @Override
    public void setOnEditorActionListener(android.widget.TextView.OnEditorActionListener listener) {
        // Stored rather than handed to super; onEditorAction calls it first and stops if it
        // returns true.
        editorActionListener = listener;
    }

    /**
     * Set the listener to be given touch events before the clear button handling.
     */
    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        touchListener = listener;
    }

    /**
     * Show/Hide Clear text button only when this view is focused.
     * <p>
     * Defaults to true.
     *
     * @param onFocusOnly True to show clear button only on this view focused.
     */
    public void setShowClearOnlyOnFocus(boolean onFocusOnly) {
        this.clearOnlyOnFocus = onFocusOnly;

        updateClearButton();
    }

    /**
     * Touches go to the listener set through setOnTouchListener first, then to the clear button handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A true result from the outside listener ends handling, so the clear drawable does not
        // react to that event.
        if (touchListener != null) {
            boolean consumed = touchListener.onTouch(v, event);

            if (consumed) {
                return true;
            }
        }

        // touchHandler was constructed with this view, the OnDrawableTouchListener whose click
        // methods clear the text.
        return touchHandler.onTouch(v, event);
    }

    public void setClearTextButton(int drawableId) {
        // Any id of 0 or less removes the clear button.
        setClearTextButton(drawableId > 0 ? ResourceDrawables.getDrawable(getContext(), drawableId) : null);
    }

    public void setClearTextButton(Drawable drawable) {
        clearDrawable = drawable;

        // The watcher is attached only while there is a drawable to show, so a null drawable stops
        // updates on each edit.
        if (drawable != null) {
            addTextChangedListener(textWatcher);
        } else {
            removeTextChangedListener(textWatcher);
        }

        updateClearButton();
    }

    /**
     * Set the listener to be executed when the Done action runs
     */
    public void setOnImeDoneActionListener(ImeDoneListener imeDoneListener) {
        this.imeDoneListener = imeDoneListener;
    }

    // ===========================================================
    // Overridden methods
    // ===========================================================

    @Override
    public boolean onEditorAction(android.widget.TextView v, int actionId, KeyEvent event) {
        if (editorActionListener != null) {
            boolean consumed = editorActionListener.onEditorAction(v, actionId, event);

            if (consumed) {
                return true;
            }
        }

        // The Done listener's boolean is ignored and false is returned, so the default Done
        // handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE && imeDoneListener != null) {
            imeDoneListener.onImeDone(this);
        }

        return false;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection cxn = super.onCreateInputConnection(outAttrs);

        // A null connection from super stays null, meaning no IME link and no keyboard-state
        // reports.
        return cxn != null ? new KeyboardAwareInputConnection(cxn, true) : null;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        // Focus changes matter because, with clearOnlyOnFocus, the button shows only while the
        // field is focused.
        updateClearButton();
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // When outside code replaces the compound drawables while the clear button should show,
        // the clear drawable is put back into its slot if the caller left that slot empty, so the
        // call does not remove it.
        if (!updatingClearDrawable && shouldShowClear()) {
            if ((left == null && clearOnRight) || (right == null && !clearOnRight)) {
                // setCompoundDrawables draws with each drawable's existing bounds, so a drawable
                // with no width gets its intrinsic size first.
                if (clearDrawable.getBounds().width() <= 0) {
                    DrawableUtils.setIntrinsicBounds(clearDrawable);
                }

                if (clearOnRight) {
                    left = clearDrawable;
                } else {
                    right = clearDrawable;
                }
            }
        }

        super.setCompoundDrawables(left, top, right, bottom);
    }

    // ===========================================================
    // Helper methods
    // ===========================================================

    protected void updateClearButton() {
        Drawable oldLeft = ViewUtils.getLeftDrawable(this);
        Drawable oldRight = ViewUtils.getRightDrawable(this);
        boolean showClear = shouldShowClear();

        // Raised around the slot writes so the setCompoundDrawables override leaves their
        // drawables as given.
        updatingClearDrawable = true;

        // The clear drawable only fills an empty slot and never replaces another drawable. It is
        // removed only when it should not show and the slot still holds it.
        if (showClear && clearOnRight && oldLeft == null) {
            ViewUtils.setLeftDrawable(this, clearDrawable, true);
        } else if (showClear && !clearOnRight && oldRight == null) {
            // Example: right-slot mode, focused, text "a". The right slot is empty, so the
            // drawable is placed. After the text is deleted, showClear is false and the right slot
            // still holds it, so it is cleared.
            ViewUtils.setRightDrawable(this, clearDrawable, true);
        } else if (!showClear && oldLeft == clearDrawable) {
            ViewUtils.clearLeftDrawable(this);
        } else if (!showClear && oldRight == clearDrawable) {
            ViewUtils.clearRightDrawable(this);
        }

        updatingClearDrawable = false;
    }

    private boolean shouldShowClear() {
        // Reads as (clearOnlyOnFocus && hasFocus()) || !clearOnlyOnFocus, so focus is required
        // only in focus-only mode. With a drawable, text "ab" and focus-only mode on, an unfocused
        // field returns false.
        return clearDrawable != null &&
                length() > 0 &&
                ((clearOnlyOnFocus && hasFocus() || !clearOnlyOnFocus));
    }

    /**
     * Reports keyboard activity; each state change is posted with a 20ms delay.
     */
    private class KeyboardAwareInputConnection extends InputConnectionWrapper {
        public KeyboardAwareInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean finishComposingText() {
            // Finishing composition counts as editing stopped; each text query below counts as
            // editing active.
            postKeyboardState(false);
            return super.finishComposingText();
        }

        @Override
        public int getCursorCapsMode(int reqModes) {
            postKeyboardState(true);
            return super.getCursorCapsMode(reqModes);
        }

        @Override
        public CharSequence getSelectedText(int flags) {
            postKeyboardState(true);
            return super.getSelectedText(flags);
        }

        @Override
        public CharSequence getTextAfterCursor(int length, int flags) {
            postKeyboardState(true);
            return super.getTextAfterCursor(length, flags);
        }

        @Override
        public CharSequence getTextBeforeCursor(int length, int flags) {
            postKeyboardState(true);
            return super.getTextBeforeCursor(length, flags);
        }
    }

    private void postKeyboardState(boolean state) {
        pendingFocusState = state;
        // Dropping the queued message before sending a new one makes a burst of calls yield one
        // report, 20 ms after the last call, carrying the last state. For example, a text query
        // followed 5 ms later by finishComposingText reports only false.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 20);
    }

    /**
     * Supplies events when editing through an IME starts or stops.
     */
    public interface EditingStateListener {

        public void onEditingStateChanged(EditText view, boolean isEditing, boolean noPhysicalKeyboard);

    }

    public interface ImeDoneListener {

        /**
         * The returned boolean is not used by onEditorAction.
         */
        boolean onImeDone(EditText focusedView);

    }

    private void notifyEditingState() {
        // Both fields hold autoboxed values, which are the shared Boolean.TRUE and Boolean.FALSE
        // instances, so == compares the values here.
        if (lastFocusState != null && lastFocusState == pendingFocusState) {
            // Don't notify if not changed since last notification
            return;
        }

        lastFocusState = pendingFocusState;

        if (editingStateListener != null) {
            // The last argument is true when the device configuration reports no keyboard keys.
            editingStateListener.onEditingStateChanged(this, lastFocusState,
                    getResources().getConfiguration().keyboard == Configuration.KEYBOARD_NOKEYS);
        }
    }

}
