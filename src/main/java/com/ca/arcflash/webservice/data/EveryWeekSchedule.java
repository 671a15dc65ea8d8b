package com.ca.arcflash.webservice.data;

/**
 * Weekly period backup on one weekday (Quartz numbering, 1 is Sunday).
 */
public class EveryWeekSchedule extends PeriodScheduleItem
{
	private int dayOfWeek;

	@Override
	public String getIdentity()
	{
		return "weekly";
	}

	public int getDayOfWeek()
	{
		return dayOfWeek;
	}

	public void setDayOfWeek(int dayOfWeek)
	{
		this.dayOfWeek = dayOfWeek;
	}
}
