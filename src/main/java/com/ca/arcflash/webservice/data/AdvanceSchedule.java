/*
 * Plain holder with no logic; both parts stay null until set and are stored by reference.
 */
package com.ca.arcflash.webservice.data;

import java.util.List;

/**
 * A plan's advanced schedule: the period backups and the items of each weekday.
 */
public class AdvanceSchedule
{
	private PeriodSchedule periodSchedule;
	/**
	 * The setter keeps the caller's list itself, so later changes to that list show here.
	 */
	private List<DailyScheduleDetailItem> dailyScheduleDetailItems;

	public PeriodSchedule getPeriodSchedule()
	{
		return periodSchedule;
	}

	public void setPeriodSchedule(PeriodSchedule periodSchedule)
	{
		this.periodSchedule = periodSchedule;
	}

	public List<DailyScheduleDetailItem> getDailyScheduleDetailItems()
	{
		return dailyScheduleDetailItems;
	}

	public void setDailyScheduleDetailItems(List<DailyScheduleDetailItem> dailyScheduleDetailItems)
	{
		this.dailyScheduleDetailItems = dailyScheduleDetailItems;
	}
}
