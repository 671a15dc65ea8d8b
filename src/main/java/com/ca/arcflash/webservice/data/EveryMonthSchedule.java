package com.ca.arcflash.webservice.data;

/**
 * Monthly period backup: on a day of the month (32 is the last day) when dayOfMonthEnabled is
 * set, otherwise on the weekNumOfMonth-th (0 is the last) weekDayOfMonth (1 is Sunday).
 */
public class EveryMonthSchedule extends PeriodScheduleItem
{
	private boolean dayOfMonthEnabled;
	private int dayOfMonth;
	private int weekNumOfMonth;
	private int weekDayOfMonth;

	@Override
	public String getIdentity()
	{
		return "monthly";
	}

	public boolean isDayOfMonthEnabled()
	{
		return dayOfMonthEnabled;
	}

	public void setDayOfMonthEnabled(boolean dayOfMonthEnabled)
	{
		this.dayOfMonthEnabled = dayOfMonthEnabled;
	}

	public int getDayOfMonth()
	{
		return dayOfMonth;
	}

	public void setDayOfMonth(int dayOfMonth)
	{
		this.dayOfMonth = dayOfMonth;
	}

	public int getWeekNumOfMonth()
	{
		return weekNumOfMonth;
	}

	public void setWeekNumOfMonth(int weekNumOfMonth)
	{
		this.weekNumOfMonth = weekNumOfMonth;
	}

	public int getWeekDayOfMonth()
	{
		return weekDayOfMonth;
	}

	public void setWeekDayOfMonth(int weekDayOfMonth)
	{
		this.weekDayOfMonth = weekDayOfMonth;
	}
}
