/*
 * Passes its two- and three-argument constructors straight to AppCompatButton; with no
 * one-argument constructor, it can be made only with an AttributeSet argument.
 */
package t2;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button base of the view toolkit (com.welveza.android.widget).
 */
public class AbstractTextView extends AppCompatButton {

    public AbstractTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
