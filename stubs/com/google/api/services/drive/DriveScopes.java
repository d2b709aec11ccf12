// Stand-in for the Drive v3 client's DriveScopes (Drive itself can't be had here).
package com.google.api.services.drive;

public class DriveScopes {

    public static final String DRIVE_FILE = "https://www.googleapis.com/auth/drive.file";

    private DriveScopes() {
    }
}
