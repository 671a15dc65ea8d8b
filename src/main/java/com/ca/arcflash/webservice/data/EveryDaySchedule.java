package com.ca.arcflash.webservice.data;

/**
 * Daily period backup; dayEnabled holds seven flags from Sunday to Saturday.
 */
public class EveryDaySchedule extends PeriodScheduleItem
{
	private Boolean[] dayEnabled;

	@Override
	public String getIdentity()
	{
		return "daily";
	}

	public Boolean[] getDayEnabled()
	{
		return dayEnabled;
	}

	public void setDayEnabled(Boolean[] dayEnabled)
	{
		this.dayEnabled = dayEnabled;
	}
}
