package t2;

import android.widget.RadioButton;

/**
 * Told each time a toolkit radio button's checked state is set.
 */
public interface OnCheckedChangeListener {
    void onCheckedChanged(RadioButton button, boolean isChecked);
}
