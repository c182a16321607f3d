package com.miribex.libsquare.manager.bg;

import org.dobest.lib.resource.WBImageRes;

/**
 * A background image of the square. Unless set otherwise it is an asset stretched over the square
 * (WBImageRes's defaults).
 */
public class SquareBgImageRes extends WBImageRes {
}
