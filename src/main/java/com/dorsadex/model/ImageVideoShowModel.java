/*
 * An immutable entry for the upload grid; all four values are fixed at construction. It does not
 * override equals, so two entries with the same paths are still distinct, and list removal matches
 * by identity.
 */
package com.dorsadex.model;

/**
 * 记一笔上传表格中的一项：图片或视频
 */
public class ImageVideoShowModel {

    private String localPath;      // 本地文件路径，恢复草稿时为空

    private String remoteUrl;      // 上传后服务器返回的相对路径

    private String thumbnailUrl;   // 视频缩略图，本地路径或服务器相对路径

    /**
     * Picks the source the adapter displays: the thumbnail for videos, and the local file then the
     * remote path for images.
     */
    private boolean isVideo;

    public ImageVideoShowModel(String localPath, String remoteUrl, String thumbnailUrl, boolean isVideo) {
        this.localPath = localPath;
        this.remoteUrl = remoteUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.isVideo = isVideo;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public boolean isVideo() {
        return isVideo;
    }
}
