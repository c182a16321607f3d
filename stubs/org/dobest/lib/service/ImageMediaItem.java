// Replacement for the helper library's media-store row: one picture of the gallery.
package org.dobest.lib.service;

public class ImageMediaItem {
    private String id, bucketId, bucketDisplayName, path;
    private long dateAdded;
    private int orientation;

    public void setId(String id) {
        this.id = id;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public void setBucketDisplayName(String bucketDisplayName) {
        this.bucketDisplayName = bucketDisplayName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
