// Replacement for the helper library's gradient dialog view: only named as a field's type.
package org.dobest.lib.widget.colorgradient;

public class ColorGradientDialogView {
}
