package com.taldevan.wdsyncer.model;

import java.util.Date;

/**
 * One entry of a WebDAV folder listing (a PROPFIND response).
 */
public class DavData {
    private final String name;
    private final String path;
    private final boolean directory;
    private final String contentType;
    private final Date modified;
    private final Long contentLength;

    /**
     * @param path          the decoded server path, e.g. "/dav/MarkdownQ/a.zip"
     * @param modified      null when the server sent no valid getlastmodified
     * @param contentLength -1 when the server sent none (folders)
     */
    public DavData(String name, String path, boolean directory, String contentType, Date modified, Long contentLength) {
        this.name = name;
        this.path = path;
        this.directory = directory;
        this.contentType = contentType;
        this.modified = modified;
        this.contentLength = contentLength;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public boolean isDirectory() {
        return directory;
    }

    /**
     * The server's getcontenttype; "httpd/unix-directory" for a folder and
     * "application/octet-stream" for a file the server gave no type.
     */
    public String getContentType() {
        return contentType;
    }

    public Date getModified() {
        return modified;
    }

    public Long getContentLength() {
        return contentLength;
    }
}
