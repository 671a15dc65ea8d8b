package com.ca.arcflash.webservice.data;

/**
 * Annual period backup: the monthly day rules within one month of the year (0 is January).
 */
public class AnnuallySchedule extends EveryMonthSchedule
{
	private int monthOfYear;

	@Override
	public String getIdentity()
	{
		return "annually";
	}

	public int getMonthOfYear()
	{
		return monthOfYear;
	}

	public void setMonthOfYear(int monthOfYear)
	{
		this.monthOfYear = monthOfYear;
	}
}
