// Replacement for the helper library's filter callback.
package org.dobest.lib.filter;

public interface OnFilterFinishedListener {
    void postFinished();
}
