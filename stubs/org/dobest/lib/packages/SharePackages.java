// Replacement for the helper library's list of share targets: the package the China build shares to.
package org.dobest.lib.packages;

public class SharePackages {
    public static final String QQ = "com.tencent.mobileqq";
}
