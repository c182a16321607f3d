// Replacement for the text library's settings under its other name (see TextConfig).
package org.dobest.instatextview.textview;

import android.content.Context;

import org.dobest.lib.text.util.TextConfig;

public class InstaTextConfig {
    public static void init(Context context) {
        TextConfig.init(context);
    }
}
