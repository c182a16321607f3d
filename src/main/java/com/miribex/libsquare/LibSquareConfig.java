package com.miribex.libsquare;

/**
 * Sizes of the square editor: the longest side of the decoded photo and the side of the shared
 * square.
 */
public class LibSquareConfig {
    private static final LibSquareConfig instance = new LibSquareConfig();
    private final SizeConfig sizeConfig = new SizeConfig();

    public static LibSquareConfig getInstance() {
        return instance;
    }

    public SizeConfig getSizeConfig() {
        return sizeConfig;
    }

    public static class SizeConfig {
        public int getCropMaxSize() {
            return 960;
        }

        public int getOutputMaxSize() {
            return 960;
        }
    }
}
