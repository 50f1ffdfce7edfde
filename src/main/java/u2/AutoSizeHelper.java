package u2;

import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Shrinks the text of a single-line view until it fits the view's width (down to half of the size
 * it was given), and gives it back its size when the text or the width changes.
 */
public class AutoSizeHelper {

    private static final float MIN_SCALE = 0.5f;

    private final TextView view;
    private float givenSize;
    private float fittedSize;
    private boolean needsResize = true;

    public AutoSizeHelper(TextView view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.view = view;
    }

    public void setNeedsResize(boolean needsResize) {
        this.needsResize = needsResize;
        if (needsResize) {
            view.post(this::resize);
        }
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw) {
            setNeedsResize(true);
        }
    }

    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        setNeedsResize(true);
    }

    private void resize() {
        if (!needsResize) {
            return;
        }
        needsResize = false;
        float current = view.getTextSize();
        // A size set from outside since the last fit becomes the size the text is given.
        if (givenSize == 0 || current != fittedSize) {
            givenSize = current;
        }
        int width = view.getWidth() - view.getCompoundPaddingLeft() - view.getCompoundPaddingRight();
        CharSequence text = view.getText();
        float size = givenSize;
        if (view.getMaxLines() == 1 && width > 0 && text != null && text.length() > 0) {
            TextPaint paint = new TextPaint(view.getPaint());
            float min = givenSize * MIN_SCALE;
            paint.setTextSize(size);
            while (size > min && paint.measureText(text, 0, text.length()) > width) {
                size = Math.max(min, size - 1);
                paint.setTextSize(size);
            }
        }
        fittedSize = size;
        if (size != current) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
