// Replacement for the helper library's CPU blur: two rounds of horizontal and vertical box blur,
// which come close to a Gaussian blur of the given radius.
package org.dobest.lib.filter.cpu.normal;

import android.graphics.Bitmap;

public class FastBlurFilter {
    public static Bitmap blur(Bitmap src, int radius, boolean canReuseInBitmap) {
        if (src == null || radius < 1) return src;
        Bitmap bmp = canReuseInBitmap && src.isMutable() ? src : src.copy(Bitmap.Config.ARGB_8888, true);
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] pixels = new int[w * h];
        int[] tmp = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int round = 0; round < 2; round++) {
            box(pixels, tmp, w, h, radius, 1, w);
            box(tmp, pixels, h, w, radius, w, 1);
        }
        bmp.setPixels(pixels, 0, w, 0, 0, w, h);
        return bmp;
    }

    /** Averages each pixel of every line with its neighbours within r, clamped at the ends. */
    private static void box(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            long a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int c = in[base + clamp(i, len) * step];
                a += c >>> 24; red += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
            }
            for (int i = 0; i < len; i++) {
                out[base + i * step] = (int) (a / window) << 24 | (int) (red / window) << 16
                        | (int) (g / window) << 8 | (int) (b / window);
                int add = in[base + clamp(i + r + 1, len) * step];
                int drop = in[base + clamp(i - r, len) * step];
                a += (add >>> 24) - (drop >>> 24);
                red += ((add >> 16) & 0xff) - ((drop >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((drop >> 8) & 0xff);
                b += (add & 0xff) - (drop & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
