package com.ca.arcflash.webservice.data;

/**
 * The machine's date and time format, as a SimpleDateFormat pattern.
 */
public class DateFormat {
	private String timeDateFormat;

	public String getTimeDateFormat() {
		return timeDateFormat;
	}

	public void setTimeDateFormat(String timeDateFormat) {
		this.timeDateFormat = timeDateFormat;
	}
}
