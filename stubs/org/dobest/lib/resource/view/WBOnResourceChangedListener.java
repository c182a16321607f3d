// Replacement for the helper library's callback of a resource list: the item chosen.
package org.dobest.lib.resource.view;

import org.dobest.lib.resource.WBRes;

public interface WBOnResourceChangedListener {
    void onResourceChanged(WBRes res, String packName, int status, int nCount);
}
