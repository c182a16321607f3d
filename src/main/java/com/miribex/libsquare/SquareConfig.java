package com.miribex.libsquare;

/**
 * Settings of the square editor: the long side of the loaded and the saved picture (0 leaves it to
 * the editor's default) and whether the screen has room for the taller bars.
 */
public class SquareConfig {
    public static int outputSize;
    public static boolean isLargeScreen;
}
