// Replacement for the text library's settings: the label text size, from the screen density.
package org.dobest.lib.text.util;

import android.content.Context;
import android.util.TypedValue;

public class TextConfig {
    public static float textSize = 48;

    public static void init(Context context) {
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24, context.getResources().getDisplayMetrics());
    }
}
