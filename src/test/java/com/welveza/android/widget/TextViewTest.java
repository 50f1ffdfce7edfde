/*
 * Checks a custom TextView's drawable inset and its single-line mode when it runs as in the layout
 * editor.
 */
package com.welveza.android.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.lanvolix.kryten.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class TextViewTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aNewDrawableInsetResizesTheDrawablesAlreadySet() {
        TextView view = new TextView(context);
        view.setDrawableInset(24, 2);
        view.setCompoundDrawables(new ColorDrawable(Color.RED), null, null, null);
        // The expected widths fit the inset size plus twice the padding: 24 + 2 × 2 = 28 here, and
        // 48 + 2 × 0 = 48 below.
        assertEquals(28, view.getCompoundDrawables()[0].getIntrinsicWidth());

        // A new inset must resize the drawable that is already set, not only drawables set later.
        view.setDrawableInset(48, 0);
        assertEquals(48, view.getCompoundDrawables()[0].getIntrinsicWidth());
    }

    @Test
    public void singleLineIsSetInTheLayoutEditor() {
        // Overriding isInEditMode makes the view act as in the layout editor, where setSingleLine
        // must still cap the lines at one.
        TextView view = new TextView(context) {
            @Override
            public boolean isInEditMode() {
                return true;
            }
        };
        view.setSingleLine(true);
        assertEquals(1, view.getMaxLines());
    }
}
