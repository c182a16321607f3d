package com.miribex.libsquare.uiview;

/**
 * The square editor's former filter bar; the snap editor only releases it, and it holds nothing.
 */
public class SquareUiFilterToolBarView {
    public void release() {
    }
}
