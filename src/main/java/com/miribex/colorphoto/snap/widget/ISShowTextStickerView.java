package com.miribex.colorphoto.snap.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The snap editor's text and sticker layer: libsquare's layer under the name the editor uses.
 */
public class ISShowTextStickerView extends com.miribex.libsquare.widget.label.ISShowTextStickerView {

    public ISShowTextStickerView(Context context) {
        super(context);
    }

    public ISShowTextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
