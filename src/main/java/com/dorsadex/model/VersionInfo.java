/*
 * A read-only, serializable record of a release: a numeric version, a display name, a download URL
 * and a description. There are no setters, so the fields can only be filled by reflection or Java
 * deserialization; otherwise they stay 0 and null.
 */
package com.dorsadex.model;

import java.io.Serializable;

/**
 * 版本信息
 */
public class VersionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int version;
    private String version_name;
    private String download_url;
    private String description;

    public int getVersion() {
        return version;
    }

    public String getVersion_name() {
        return version_name;
    }

    public String getDownload_url() {
        return download_url;
    }

    public String getDescription() {
        return description;
    }
}
