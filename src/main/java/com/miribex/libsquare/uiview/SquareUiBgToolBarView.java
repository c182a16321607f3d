package com.miribex.libsquare.uiview;

/**
 * The square editor's former background bar; the snap editor only releases it, and it holds nothing.
 */
public class SquareUiBgToolBarView {
    public void release() {
    }
}
