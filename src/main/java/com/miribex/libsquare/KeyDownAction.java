package com.miribex.libsquare;

import android.view.KeyEvent;

/**
 * A bar that may use up a key before the screen does.
 */
public interface KeyDownAction {
    /** True when the key was used up here, e.g. an inner list was closed. */
    boolean handleKeyDown(int keyCode, KeyEvent event);
}
