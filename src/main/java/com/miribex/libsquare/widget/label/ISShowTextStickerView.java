/*
 * Adds image-sticker calls to the text sticker view; they pass through to the inherited
 * stickerCanvasView when it is set.
 */
package com.miribex.libsquare.widget.label;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import org.dobest.instatextview.textview.ShowTextStickerView;

/**
 * The text layer over the square, which also puts image stickers on the linked sticker canvas.
 */
public class ISShowTextStickerView extends ShowTextStickerView {

    public ISShowTextStickerView(Context context) {
        super(context);
    }

    public ISShowTextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSticker(Bitmap bmp) {
        // Without a linked canvas the bitmap is dropped and nothing is reported.
        if (stickerCanvasView != null) {
            stickerCanvasView.addSticker(bmp);
        }
    }

    public int getStickerCount() {
        // Reports 0 while no canvas is linked.
        return stickerCanvasView == null ? 0 : stickerCanvasView.getStickerCount();
    }

    public void addImage(Bitmap bmp) {
        // Does exactly what addSticker does.
        addSticker(bmp);
    }
}
