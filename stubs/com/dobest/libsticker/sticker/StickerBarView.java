// Replacement for the sticker library's sticker bar: the editor only releases it; it holds nothing.
package com.dobest.libsticker.sticker;

public class StickerBarView {
    public void release() {
    }
}
