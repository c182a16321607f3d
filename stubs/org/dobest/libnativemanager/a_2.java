// Stand-in for the native-ad manager library (ad service, not rebuilt): a native ad's load result.
package org.dobest.libnativemanager;

public interface a_2 {
    /** Loaded and shown. */
    void a();

    /** Failed to load. */
    void b();
}
