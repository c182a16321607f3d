// Replacement for the helper library's resource item: a named entry with an optional icon.
package org.dobest.lib.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.dobest.lib.bitmap.BitmapUtil;

public class WBRes {
    public enum LocationType {
        RES, ASSERT, CACHE
    }

    protected Context context;
    private String name;
    private String iconFileName;
    private LocationType iconType = LocationType.ASSERT;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public void setIconType(LocationType iconType) {
        this.iconType = iconType;
    }

    /** The list icon, decoded from its asset or file; null when there is none. */
    public Bitmap getIconBitmap() {
        return loadBitmap(context, iconFileName, iconType);
    }

    /** Decodes an asset (ASSERT) or a file path (CACHE); null on any failure. */
    public static Bitmap loadBitmap(Context context, String fileName, LocationType type) {
        if (fileName == null) return null;
        if (type == LocationType.CACHE) return BitmapFactory.decodeFile(fileName);
        return BitmapUtil.loadAssetBitmap(context.getResources(), fileName);
    }
}
