package com.ca.arcflash.service.schedule.trigger;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.quartz.Trigger;
import org.quartz.TriggerKey;
import org.quartz.impl.triggers.CronTriggerImpl;

/**
 * A window of a weekday: fires every week at the start time on the given Quartz weekday (1 is
 * Sunday) and keeps the window's end time for the job to read. Like the other ArcserveTriggers,
 * a fire within 5 seconds of a priority trigger's fire moves to the next week.
 */
public class DSTWeeklyTrigger extends CronTriggerImpl implements ArcserveTrigger
{
	private static final long serialVersionUID = 1L;
	private final int endHour;
	private final int endMinute;
	private final List<Trigger> triggers = new ArrayList<Trigger>();

	public DSTWeeklyTrigger(int startHour, int startMinute, int endHour, int endMinute, int dayOfWeek)
	{
		try
		{
			setCronExpression(String.format("0 %d %d ? * %d", startMinute, startHour, dayOfWeek));
		}
		catch (ParseException e)
		{
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		this.endHour = endHour;
		this.endMinute = endMinute;
	}

	public int getEndHour()
	{
		return endHour;
	}

	public int getEndMinute()
	{
		return endMinute;
	}

	@Override
	public Date getFireTimeAfter(Date afterTime)
	{
		Date date = super.getFireTimeAfter(afterTime);
		for (Trigger t : triggers)
		{
			Date other = t.getFireTimeAfter(afterTime);
			if (date != null && other != null && Math.abs(other.getTime() - date.getTime()) <= 5000L)
			{
				date = super.getFireTimeAfter(date);
			}
		}
		return date;
	}

	@Override
	public Trigger[] getPriorityTriggers()
	{
		return triggers.toArray(new Trigger[0]);
	}

	@Override
	public void addPriorityTriggers(Trigger... priorityTriggers)
	{
		if (priorityTriggers == null)
		{
			return;
		}
		for (Trigger t : priorityTriggers)
		{
			if (t != null)
			{
				triggers.add(t);
			}
		}
	}

	@Override
	public void addPriorityTriggers(List<Trigger> priorityTriggers)
	{
		if (priorityTriggers != null)
		{
			addPriorityTriggers(priorityTriggers.toArray(new Trigger[0]));
		}
	}

	@Override
	public void clearPriorityTriggers()
	{
		triggers.clear();
	}

	@Override
	public void setTriggerKey(TriggerKey key)
	{
		setKey(key);
	}

	@Override
	public boolean isNotConflictWithPriorityAfter(Date time)
	{
		Date own = super.getFireTimeAfter(time);
		return own == null || own.equals(getFireTimeAfter(time));
	}
}
