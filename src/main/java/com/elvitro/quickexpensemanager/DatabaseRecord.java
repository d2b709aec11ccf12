/*
 * Holds one backup's name, date, time and type, plus an id assigned later through setId, and sorts
 * records by that id in descending numeric order.
 */
package com.elvitro.quickexpensemanager;

public class DatabaseRecord implements Comparable<DatabaseRecord> {
	private String backupName;
	private String backupDate;
	private String backupTime;
	private String backupType;
	private String id;
	
	public DatabaseRecord(String backupName, String backupDate,String backupTime,String backupType) {
		this.backupName = backupName;
		this.backupDate=backupDate;
		this.backupTime=backupTime;
		this.backupType=backupType;
	}

	public String getBackupName() {
		return backupName;
	}
	
	public String getBackupDate(){
		return this.backupDate;
	}
	public String getBackupTime(){
		return this.backupTime;
	}
	
	public String getBackupType(){
		return this.backupType;
	}

	public void setId(String id) {
		this.id=id;
	}
	
	public String getId() {
		return this.id;
	}
	
	/**
	 * Both ids must already be set to numeric strings, or parseInt throws. Example: this id "3"
	 * against another id "7" gives 7 - 3 = 4, which is positive, so "3" sorts after "7" (newest
	 * first).
	 */
	@Override
	public int compareTo(DatabaseRecord another) {
		int thisId=Integer.parseInt(this.getId());
		int anotherId=Integer.parseInt(another.getId());
		return anotherId-thisId;
	}
}
