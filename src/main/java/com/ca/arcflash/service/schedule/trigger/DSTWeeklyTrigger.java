package com.ca.arcflash.service.schedule.trigger;

import com.ca.arcflash.service.schedule.util.AdvanceScheduleUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.quartz.Trigger;
import org.quartz.TriggerKey;
import org.quartz.impl.triggers.CronTriggerImpl;

/**
 * A window of a weekday: fires every week at the start time on the given Quartz weekday (1 is
 * Sunday) and keeps the window's end time for the job to read. A start in the hour skipped when
 * DST starts fires that day, later by the DST saving. Like the other ArcserveTriggers, a fire
 * within 5 seconds of a priority trigger's fire moves to the next week.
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

	private Date getFireTimeAfterWithDST(Date afterTime)
	{
		Date date = super.getFireTimeAfter(afterTime);
		Date base = afterTime == null ? new Date() : afterTime;
		TimeZone tz = getTimeZone();
		if (date == null || tz.inDaylightTime(base) || !tz.inDaylightTime(date))
		{
			return date;
		}
		Calendar dst = Calendar.getInstance(tz);
		dst.setTime(AdvanceScheduleUtils.getDSTStart(base, date, tz));
		Calendar fire = Calendar.getInstance(tz);
		fire.setTime(date);
		if (fire.get(Calendar.DAY_OF_WEEK) != dst.get(Calendar.DAY_OF_WEEK))
		{
			return date;
		}
		int hour = fire.get(Calendar.HOUR_OF_DAY);
		int minute = fire.get(Calendar.MINUTE);
		// On the DST start day the lenient calendar reads a skipped time as standard time, which
		// moves it forward by the DST saving; a time that exists there keeps its hour and minute.
		fire.set(dst.get(Calendar.YEAR), dst.get(Calendar.MONTH), dst.get(Calendar.DAY_OF_MONTH));
		Date shifted = fire.getTime();
		return fire.get(Calendar.HOUR_OF_DAY) != hour || fire.get(Calendar.MINUTE) != minute ? shifted : date;
	}

	@Override
	public Date getFireTimeAfter(Date afterTime)
	{
		Date date = getFireTimeAfterWithDST(afterTime);
		for (Trigger t : triggers)
		{
			Date other = t.getFireTimeAfter(afterTime);
			if (date != null && other != null && Math.abs(other.getTime() - date.getTime()) <= 5000L)
			{
				date = getFireTimeAfterWithDST(date);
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
		Date own = getFireTimeAfterWithDST(time);
		return own == null || own.equals(getFireTimeAfter(time));
	}
}
