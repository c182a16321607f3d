// Replacement for the helper library's colour resource under its other name: the same solid
// colour as WBColorRes, so either test of the type accepts it.
package org.dobest.lib.resource;

public class ColorRes extends WBColorRes {
}
