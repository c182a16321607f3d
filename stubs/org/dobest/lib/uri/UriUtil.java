// Replacement for the helper library's picker-result helper: the picture a result carries, as a
// Uri: its data, or else a Uri among its extras; null when there is none.
package org.dobest.lib.uri;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class UriUtil {
    public static Uri getUriFromIntent(Intent intent) {
        if (intent == null) return null;
        if (intent.getData() != null) return intent.getData();
        Bundle extras = intent.getExtras();
        if (extras == null) return null;
        for (String key : extras.keySet()) {
            if (extras.get(key) instanceof Uri) return (Uri) extras.get(key);
        }
        return null;
    }
}
