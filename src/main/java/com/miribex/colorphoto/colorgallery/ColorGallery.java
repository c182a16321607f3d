package com.miribex.colorphoto.colorgallery;

/**
 * The paint palette: three slots for the user's saved colours (UNSET until one is saved) followed
 * by the preset colours. The gallery shows only the slots that hold a colour.
 */
public class ColorGallery {
    public static final int UNSET = -11;
    public static int[] colors = {UNSET, UNSET, UNSET,
            0xffffffff, 0xff000000, 0xff808080, 0xffff0000, 0xffff8000, 0xffffff00, 0xff80ff00,
            0xff00ff00, 0xff00ff80, 0xff00ffff, 0xff0080ff, 0xff0000ff, 0xff8000ff, 0xffff00ff,
            0xffff0080, 0xff804000, 0xffffc0cb};
    public static int count;
    private static int[] shown;

    static {
        updateColors();
    }

    /** Rebuilds the shown palette after the saved slots change. */
    public static void updateColors() {
        int[] list = new int[colors.length];
        int n = 0;
        for (int color : colors) {
            if (color != UNSET) {
                list[n++] = color;
            }
        }
        shown = list;
        count = n;
    }

    public static int colorAt(int index) {
        return shown[index];
    }

    public static int getColor(int index) {
        return colorAt(index);
    }

    /** The index of a shown colour, or -1. */
    public static int indexOfColor(int color) {
        for (int i = 0; i < count; i++) {
            if (shown[i] == color) {
                return i;
            }
        }
        return -1;
    }
}
