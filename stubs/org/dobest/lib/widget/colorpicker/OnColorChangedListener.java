// Replacement for the helper library's colour-picker callback: the colour picked.
package org.dobest.lib.widget.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
