/*
 * Holds one event's display data as plain strings and ints; neither constructor takes the id or
 * the default flag, so both stay 0 until their setters run. EventLayoutUtil reads these fields to
 * build the event list rows.
 */
package com.elvitro.quickexpensemanager.event.model;

public class EventRecord {

    private int eventId;
    /**
     * Stored as an int; the event list treats exactly 1 as the default event and any other value
     * as not default.
     */
    private int isDefaultEvent;
    private String eventName;
    private String eventImage;
    private String eventDescription;
    private String eventStartDate;
    private String eventEndDate;

    public int getIsDefaultEvent() {
        return isDefaultEvent;
    }

    public void setIsDefaultEvent(int isDefaultEvent) {
        this.isDefaultEvent = isDefaultEvent;
    }

    public EventRecord(String eventName, String eventDescription, String eventStartDate, String eventEndDate, String eventImage) {
        this.eventName = eventName;
        this.eventDescription = eventDescription;
        this.eventStartDate = eventStartDate;
        this.eventEndDate = eventEndDate;
        this.eventImage = eventImage;
    }

    /**
     * Short form: description and both dates stay null.
     */
    public EventRecord(String eventName, String eventImage) {
        this.eventName = eventName;
        this.eventImage = eventImage;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventDescription() {
        return eventDescription;
    }

    public String getEventStartDate() {
        return eventStartDate;
    }

    public String getEventEndDate() {
        return eventEndDate;
    }

    public String getEventImage() {
        return eventImage;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }
}
