/*
 * Holds one file-list entry, a path and a file name, set and read through plain accessors with no
 * checks.
 */
package com.belnevia.markdownq.bean;

/**
 * 文件列表的一项: 文件路径与文件名
 */
public class FileData {
    private String path;
    private String fileName;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
