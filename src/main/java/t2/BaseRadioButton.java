package t2;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * A radio button base of the view toolkit (com.welveza.android.widget).
 */
public class BaseRadioButton extends AppCompatRadioButton {

    public BaseRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
