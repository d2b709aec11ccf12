// Stand-in for the Drive v3 client's FileList model (Drive itself can't be had here).
package com.google.api.services.drive.model;

import java.util.List;

public class FileList {

    private List<File> files;

    public List<File> getFiles() {
        return files;
    }

    public FileList setFiles(List<File> files) {
        this.files = files;
        return this;
    }
}
