package com.brother.android.calendar.logic;

/** A calendar value that could not be had; CalendarSource's calls throw it. */
public class CalendarException extends Exception {
}
