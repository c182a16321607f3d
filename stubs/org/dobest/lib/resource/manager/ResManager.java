// Replacement for the helper library's resource list.
package org.dobest.lib.resource.manager;

import org.dobest.lib.resource.WBRes;

public interface ResManager {
    int getCount();

    WBRes getRes(int index);
}
