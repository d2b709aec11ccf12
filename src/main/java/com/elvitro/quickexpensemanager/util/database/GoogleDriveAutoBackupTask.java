/*
 * Uploads the local database file to Google Drive as a single remote file and reports the outcome
 * to its ITaskManager. execute builds a Drive client from the given credential. It then reuses the
 * first file the listing returns, or creates an empty file named after the app, and replaces that
 * file's content with the local bytes. Any exception ends with the failed code; otherwise the
 * complete code is sent.
 */
package com.elvitro.quickexpensemanager.util.database;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.FileContent;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.elvitro.quickexpensemanager.ExpenseSQLiteHelper;
import com.elvitro.quickexpensemanager.util.TaskCompletionCode;
import com.elvitro.quickexpensemanager.util.task.ITask;
import com.elvitro.quickexpensemanager.util.task.ITaskManager;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class GoogleDriveAutoBackupTask implements ITask {
	
	/**
	 * Used both for the created file's metadata and for the uploaded content, so the two agree.
	 */
	private final String MIME_TYPE = "application/x-sqlite3";
    private GoogleAccountCredential credential;
    private String fileName;
    private ITaskManager taskManager;
    private ExpenseSQLiteHelper expenseSQLiteHelper;
    private String appName;
    
    public GoogleDriveAutoBackupTask(ITaskManager taskManager, String appName, ExpenseSQLiteHelper expenseSQLiteHelper, String fileName, GoogleAccountCredential credential) {
    	this.taskManager = taskManager;
    	this.appName = appName;
    	this.expenseSQLiteHelper = expenseSQLiteHelper;
    	this.fileName = fileName;
    	this.credential = credential;
    }
    
	public ITaskManager getTaskManager() {
		return this.taskManager;
	}

	@Override
	public void execute() {
		try {
			Drive googleDriveService =
					new Drive.Builder(
							AndroidHttp.newCompatibleTransport(),
							new GsonFactory(),
							credential)
							.setApplicationName(appName)
							.build();
			
			// fileName holds a full path; GoogleDriveAutoBackup passes the database path here.
			java.io.File localDBFile = new java.io.File(this.fileName);
			FileContent mediaContent = new FileContent(MIME_TYPE, localDBFile);
			
			// Only the first file of the listing's first page is considered. When the listing is
			// empty, a new file is created below.
			FileList result = googleDriveService.files().list()
					.setSpaces("drive")
					.execute();
			File f = null;
			String fileId = null;
			List<File> files = result.getFiles();
			if (files != null && !files.isEmpty()) {
	        	f = files.get(0);
	        	fileId = f.getId();
	        }
			
			// For example, an app name "Expenses" gives the remote name "Expenses.db". This name
			// is used only when a new file is created.
			String remoteFileName = appName + ".db";
			
			if (fileId == null) {
				File fileMetadata = new File();
		        fileMetadata.setParents(Collections.singletonList("root"));
		        fileMetadata.setMimeType(MIME_TYPE);
		        fileMetadata.setName(remoteFileName);
		        
		        File file =  googleDriveService.files().create(fileMetadata)
		                .execute();
		        if (file == null) {
		        	// A null response is turned into an exception so that it takes the same
		        	// failure path.
		        	throw new IOException();
		        }
		        
		        fileId = file.getId();
			}
			
			// An empty metadata body changes only the content, leaving the remote name, parents
			// and type as they were.
			File body = new File();
			googleDriveService.files().update(fileId, body, mediaContent).execute();
		} catch (Exception e) {
			// 11: backup failed
			this.taskManager.handleTaskCompletion(this, TaskCompletionCode.GOOGLE_DRIVE_AUTO_BACKUP_TASK_FAILED);
			// Returning here keeps the success report from also being sent.
			return;
		}
		
		// 10: backup succeeded
		this.taskManager.handleTaskCompletion(this, TaskCompletionCode.GOOGLE_DRIVE_AUTO_BACKUP_TASK_COMPLETE);
	}

}
