package com.melvenix.android.domain;

/**
 * A calendar event to create (title, description, start and end in milliseconds).
 */
public class CalendarModel {
    public String title;
    public String description;
    public long startTime;
    public long endTime;
}
