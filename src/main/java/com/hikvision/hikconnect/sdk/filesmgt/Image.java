/*
 * Holds one gallery item's file path, thumbnail path and type, all fixed at construction, plus a
 * selection flag, which is its only mutable state.
 */
package com.hikvision.hikconnect.sdk.filesmgt;

/**
 * 相册里的一张图片或一段录像
 */
public class Image {
    private final String path;
    private final String thumbnailPath;
    private final int type;
    /**
     * Starts false; setSelected is its only writer.
     */
    private boolean selected;

    public Image(String path, String thumbnailPath, int type) {
        this.path = path;
        this.thumbnailPath = thumbnailPath;
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public int getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
