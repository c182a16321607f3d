// Replacement for the helper library's colour resource: a solid colour.
package org.dobest.lib.resource;

public class WBColorRes extends WBRes {
    private int colorValue;

    public int getColorValue() {
        return colorValue;
    }

    public void setColorValue(int colorValue) {
        this.colorValue = colorValue;
    }
}
