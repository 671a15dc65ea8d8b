/*
 * Holds a plan's period backup settings: a master enabled flag plus one item per period, where the
 * daily, weekly and monthly items extend PeriodScheduleItem and so carry their own enabled flag,
 * time of day and retention count.
 */
package com.ca.arcflash.webservice.data;

/**
 * The daily, weekly, monthly and annual period backups of a plan.
 */
public class PeriodSchedule
{
	/**
	 * This is the master switch over all four period items; each item also keeps its own enabled
	 * flag, and nothing in this class combines the two.
	 */
	private boolean enabled;
	private EveryDaySchedule daySchedule;
	private EveryWeekSchedule weekSchedule;
	private EveryMonthSchedule monthSchedule;
	private AnnuallySchedule annualSchedule;

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public EveryDaySchedule getDaySchedule()
	{
		return daySchedule;
	}

	public void setDaySchedule(EveryDaySchedule daySchedule)
	{
		this.daySchedule = daySchedule;
	}

	public EveryWeekSchedule getWeekSchedule()
	{
		return weekSchedule;
	}

	public void setWeekSchedule(EveryWeekSchedule weekSchedule)
	{
		this.weekSchedule = weekSchedule;
	}

	public EveryMonthSchedule getMonthSchedule()
	{
		return monthSchedule;
	}

	public void setMonthSchedule(EveryMonthSchedule monthSchedule)
	{
		this.monthSchedule = monthSchedule;
	}

	public AnnuallySchedule getAnnualSchedule()
	{
		return annualSchedule;
	}

	public void setAnnualSchedule(AnnuallySchedule annualSchedule)
	{
		this.annualSchedule = annualSchedule;
	}
}
