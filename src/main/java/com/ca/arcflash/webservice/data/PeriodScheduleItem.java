package com.ca.arcflash.webservice.data;

/**
 * A period backup (daily, weekly, monthly or annually) at a time of day, with its retention
 * count; getIdentity names the period.
 */
public abstract class PeriodScheduleItem
{
	private boolean enabled;
	private int retentionCount;
	private int bkpType;
	private DayTime dayTime;

	/** The period's name: "daily", "weekly", "monthly" or "annually". */
	public abstract String getIdentity();

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public int getRetentionCount()
	{
		return retentionCount;
	}

	public void setRetentionCount(int retentionCount)
	{
		this.retentionCount = retentionCount;
	}

	public int getBkpType()
	{
		return bkpType;
	}

	public void setBkpType(int bkpType)
	{
		this.bkpType = bkpType;
	}

	public DayTime getDayTime()
	{
		return dayTime;
	}

	public void setDayTime(DayTime dayTime)
	{
		this.dayTime = dayTime;
	}
}
