// Replacement for the helper library's horizontal list: the platform's horizontal AdapterView
// (Gallery), which marks the tapped item selected and reports the tap.
package org.dobest.lib.resource.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

@SuppressWarnings("deprecation")
public class WBHorizontalListView extends Gallery {
    public WBHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
