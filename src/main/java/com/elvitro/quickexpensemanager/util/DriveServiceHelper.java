/*
 * Backs up and restores the app's SQLite database file through a Google Drive client. Both
 * operations run on one single-thread executor, so calls run one at a time in the order they were
 * submitted. Each returns a Task that fails with whatever the Drive call or file I/O throws. Both
 * treat the first file in the listing of the Drive space as the remote backup.
 */
package com.elvitro.quickexpensemanager.util;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.FileList;
import com.elvitro.quickexpensemanagerfree.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DriveServiceHelper {
    /**
     * With a single worker, a restore submitted after a backup waits until the backup has
     * finished.
     */
    private final Executor mExecutor = Executors.newSingleThreadExecutor();

    private final Context context;
    private final Drive mDriveService;
    private final String MIME_TYPE = "application/x-sqlite3";
    private final String backupFileName;


    public DriveServiceHelper(Drive driveService, Context context) {
        mDriveService = driveService;
        this.context = context;

        // The remote name is the app_name string plus ".db", so an app name X gives X.db. It is
        // used only when a new remote file is created.
        backupFileName = context.getResources().getString(R.string.app_name) + ".db";
    }

    public Task<Void> createBackup() {
        return Tasks.call(mExecutor, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // restoreDatabase writes to this same local file name, so the two must stay in
                // step.
                String dbPath = context
                        .getDatabasePath("qem.db")
                        .getPath();

                File databaseFile;
                FileContent mediaContent;

                databaseFile = new File(dbPath);
                mediaContent = new FileContent(MIME_TYPE, databaseFile);

                // Lists the files in the Drive space with no query. The first result, whatever its
                // name, is taken as the backup.
                FileList result = mDriveService.files().list()
                        .setSpaces("drive")
                        .execute();

                List<com.google.api.services.drive.model.File> files = result.getFiles();
                String remoteBackupFileId = null;

                if (files != null && !files.isEmpty()) {
                    com.google.api.services.drive.model.File remoteBackupFile = files.get(0);
                    remoteBackupFileId = remoteBackupFile.getId();
                }

                // When nothing is listed, an empty file with the SQLite MIME type and the backup
                // name is first created in root. This guarantees that the update below always has
                // an id.
                if (remoteBackupFileId == null) {
                    com.google.api.services.drive.model.File fileMetadata = new com.google.api.services.drive.model.File()
                            .setParents(Collections.singletonList("root"))
                            .setMimeType(MIME_TYPE)
                            .setName(backupFileName);

                    com.google.api.services.drive.model.File file = mDriveService.files().create(fileMetadata).execute();

                    if (file == null)
                        throw new IOException();

                    remoteBackupFileId = file.getId();
                }

                // Upload the local database as the content of the backup file
                com.google.api.services.drive.model.File fileMetadata = new com.google.api.services.drive.model.File();
                // Empty metadata leaves the name and parents unchanged, so only the content is
                // replaced with the local database.
                mDriveService.files()
                        .update(remoteBackupFileId, fileMetadata, mediaContent)
                        .execute();

                return null;
            }
        });
    }

    public Task<Void> restoreDatabase() {
        return Tasks.call(mExecutor, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // Uses the same unfiltered listing as createBackup. An empty listing makes get(0)
                // throw, which fails the task before any local file is touched.
                FileList result = mDriveService.files().list()
                        .setSpaces("drive")
                        .execute();

                com.google.api.services.drive.model.File remoteBackupFile =
                        result.getFiles().get(0);

                String remoteBackupFileId = remoteBackupFile.getId();
                InputStream inputStream = mDriveService.files().get(remoteBackupFileId)
                        .executeMediaAsInputStream();

                String dbPath = context
                        .getDatabasePath("qem.db")
                        .getPath();

                int c;

                // The whole download is read first, so a failed download leaves the local
                // database as it was.
                ByteArrayOutputStream downloaded = new ByteArrayOutputStream();
                try {
                    while ((c = inputStream.read()) >= 0)
                        downloaded.write(c);
                } finally {
                    inputStream.close();
                }

                // FileOutputStream truncates the existing database file, and try-with-resources
                // closes it even if the write fails.
                try (OutputStream outputStream = new FileOutputStream(dbPath)) {
                    downloaded.writeTo(outputStream);
                }

                return null;
            }
        });
    }
}
