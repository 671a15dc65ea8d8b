/*
 * Plain holder of one day's three lists, each null until set and kept by reference, so callers
 * change the stored list through the getter.
 */
package com.ca.arcflash.webservice.data;

import java.util.ArrayList;

/**
 * The backup items, throttle windows and merge windows of one weekday (1 is Sunday).
 */
public class DailyScheduleDetailItem
{
	/**
	 * Stored as given; nothing here checks its range.
	 */
	private int dayofWeek;
	/**
	 * Declared as ArrayList rather than List, so callers must pass that class or a subclass.
	 */
	private ArrayList<ScheduleDetailItem> scheduleDetailItems;
	private ArrayList<ThrottleItem> throttleItems;
	private ArrayList<MergeDetailItem> mergeDetailItems;

	public int getDayofWeek()
	{
		return dayofWeek;
	}

	public void setDayofWeek(int dayofWeek)
	{
		this.dayofWeek = dayofWeek;
	}

	public ArrayList<ScheduleDetailItem> getScheduleDetailItems()
	{
		return scheduleDetailItems;
	}

	public void setScheduleDetailItems(ArrayList<ScheduleDetailItem> scheduleDetailItems)
	{
		this.scheduleDetailItems = scheduleDetailItems;
	}

	public ArrayList<ThrottleItem> getThrottleItems()
	{
		return throttleItems;
	}

	public void setThrottleItems(ArrayList<ThrottleItem> throttleItems)
	{
		this.throttleItems = throttleItems;
	}

	public ArrayList<MergeDetailItem> getMergeDetailItems()
	{
		return mergeDetailItems;
	}

	public void setMergeDetailItems(ArrayList<MergeDetailItem> mergeDetailItems)
	{
		this.mergeDetailItems = mergeDetailItems;
	}
}
