package com.ca.arcflash.webservice.data;

/**
 * One backup item of a day: job type (0 full, 1 incremental, 2 resync), its start and end time
 * and, when repeat is enabled, the interval and its unit (0 minute, 1 hour).
 */
public class ScheduleDetailItem
{
	private int jobType;
	private boolean repeatEnabled;
	private int interval;
	private int intervalUnit;
	private DayTime startTime;
	private DayTime endTime;

	public int getJobType()
	{
		return jobType;
	}

	public void setJobType(int jobType)
	{
		this.jobType = jobType;
	}

	public boolean isRepeatEnabled()
	{
		return repeatEnabled;
	}

	public void setRepeatEnabled(boolean repeatEnabled)
	{
		this.repeatEnabled = repeatEnabled;
	}

	public int getInterval()
	{
		return interval;
	}

	public void setInterval(int interval)
	{
		this.interval = interval;
	}

	public int getIntervalUnit()
	{
		return intervalUnit;
	}

	public void setIntervalUnit(int intervalUnit)
	{
		this.intervalUnit = intervalUnit;
	}

	public DayTime getStartTime()
	{
		return startTime;
	}

	public void setStartTime(DayTime startTime)
	{
		this.startTime = startTime;
	}

	public DayTime getEndTime()
	{
		return endTime;
	}

	public void setEndTime(DayTime endTime)
	{
		this.endTime = endTime;
	}
}
