// Replacement for the filter library's filter selector base: the frame a subclass fills with its
// horizontal list of filters, and the listener that hears which filter was tapped.
package org.dobest.instafilter.activity.part;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import org.dobest.lib.resource.manager.ResManager;
import org.dobest.lib.resource.view.WBOnResourceChangedListener;
import org.dobest.lib.resource.widget.ResImageAdapter;
import org.dobest.lib.resource.widget.WBHorizontalListView;

public abstract class FilterViewScrollSelectorBase extends FrameLayout implements AdapterView.OnItemClickListener {
    protected WBHorizontalListView horizontalListView;
    protected ResImageAdapter listAdapter;
    protected WBOnResourceChangedListener resourceChangedListener;

    public FilterViewScrollSelectorBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setDataAdapter(ResManager adapter);

    public void setWBOnResourceChangedListener(WBOnResourceChangedListener listener) {
        resourceChangedListener = listener;
    }
}
