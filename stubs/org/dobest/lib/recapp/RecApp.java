// Replacement for the helper library's recommended app: its package and the activity to launch.
package org.dobest.lib.recapp;

public class RecApp {
    private String packageName;
    private String className;

    public RecApp(String packageName, String className) {
        this.packageName = packageName;
        this.className = className;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }
}
