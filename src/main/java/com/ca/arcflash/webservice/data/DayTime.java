package com.ca.arcflash.webservice.data;

/**
 * A time of day as hour and minute, compared and printed by value (for example "8:30"); 24:00
 * stands for the end of the day.
 */
public class DayTime
{
	public static final DayTime BEGINNING_OF_DAY = new DayTime(0, 0);
	public static final DayTime END_OF_DAY = new DayTime(24, 0);

	private int hour;
	private int minute;

	public DayTime(int hour, int minute)
	{
		this.hour = hour;
		this.minute = minute;
	}

	public int getHour()
	{
		return hour;
	}

	public void setHour(int hour)
	{
		this.hour = hour;
	}

	public int getMinute()
	{
		return minute;
	}

	public void setMinute(int minute)
	{
		this.minute = minute;
	}

	private int inMinutes()
	{
		return hour * 60 + minute;
	}

	public boolean before(DayTime other)
	{
		return inMinutes() < other.inMinutes();
	}

	public boolean after(DayTime other)
	{
		return inMinutes() > other.inMinutes();
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof DayTime && ((DayTime) obj).inMinutes() == inMinutes();
	}

	@Override
	public int hashCode()
	{
		return inMinutes();
	}

	/** Hour, colon and two-digit minute, e.g. "8:30" or "0:05". */
	@Override
	public String toString()
	{
		return hour + (minute < 10 ? ":0" : ":") + minute;
	}
}
