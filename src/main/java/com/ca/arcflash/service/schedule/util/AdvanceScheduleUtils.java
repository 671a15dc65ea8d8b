/*
 * Turns advanced backup schedule settings into Quartz triggers and works out the calendar windows
 * and priorities that go with them. Per-day job items are grouped by purifyScheduleDetailItem into
 * item-to-days maps, which getDailyPeriodTrigger turns into DailyRepeatTrigger objects; each of
 * those is linked through addPriorityTriggers to the triggers of higher-priority job types. Period
 * schedules become cron-based AdvancePeriodTrigger objects, built from annual down to daily so
 * that shorter periods can be linked to longer ones. Throttle, merge and archive windows become
 * DSTWeeklyTrigger objects for each day of the week. The range helpers return [first millisecond,
 * last millisecond] pairs for the current day, week, month or year, and getNextFireTrigger picks
 * the next firing among triggers, breaking ties by priority. All methods are static and share no
 * mutable state.
 */
package com.ca.arcflash.service.schedule.util;

import com.ca.arcflash.service.data.PeriodRetentionValue;
import com.ca.arcflash.service.schedule.trigger.AdvancePeriodTrigger;
import com.ca.arcflash.service.schedule.trigger.ArcserveTrigger;
import com.ca.arcflash.service.schedule.trigger.DSTWeeklyTrigger;
import com.ca.arcflash.service.schedule.trigger.DailyRepeatTrigger;
import com.ca.arcflash.webservice.data.AdvanceSchedule;
import com.ca.arcflash.webservice.data.AnnuallySchedule;
import com.ca.arcflash.webservice.data.DailyScheduleDetailItem;
import com.ca.arcflash.webservice.data.DayTime;
import com.ca.arcflash.webservice.data.EveryDaySchedule;
import com.ca.arcflash.webservice.data.EveryMonthSchedule;
import com.ca.arcflash.webservice.data.EveryWeekSchedule;
import com.ca.arcflash.webservice.data.MergeDetailItem;
import com.ca.arcflash.webservice.data.PeriodSchedule;
import com.ca.arcflash.webservice.data.PeriodScheduleItem;
import com.ca.arcflash.webservice.data.ScheduleDetailItem;
import com.ca.arcflash.webservice.data.ThrottleItem;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.quartz.DateBuilder;
import org.quartz.Trigger;

public class AdvanceScheduleUtils
{
	private final static Logger logger = Logger.getLogger(AdvanceScheduleUtils.class);
	public static final String ANNUALLY_TRIGGER = "com.arcserve.AdvanceSchedule.Trigger.Annually";
	// Now quarterly is not enabled
	private static final String QUARTERLY_TRIGGER = "com.arcserve.AdvanceSchedule.Trigger.Quarterly";
	public static final String MONTHLY_TRIGGER = "com.arcserve.AdvanceSchedule.Trigger.Monthly";
	public static final String WEEKLY_TRIGGER = "com.arcserve.AdvanceSchedule.Trigger.Weekly";
	public static final String DAILY_TRIGGER = "com.arcserve.AdvanceSchedule.Trigger.Daily";
	public static final String CUSTOM_PERIOD_TRIGGER = "com.arcserve.AdvanceSchedule.Trigger.Custom";
	public static final String IMMEDIATELY_ONCE_TRIGGER = "com.arcserve.AdvanceSchedule.Trigger.Immediately";
	/**
	 * Job-type priorities. getNextFireTrigger breaks fire-time ties in favour of the higher
	 * number, so full (100) beats resync (50), which beats incremental (25).
	 */
	public static final int SCHEDULE_FULLBACKUP_PRIORITY = 100;
	public static final int SCHEDULE_RESYNC_PRIORITY = 50;
	public static final int SCHEDULE_INCREMENTAL_PRIORITY = 25;
	/**
	 * Period priorities, all above every job-type priority. getBackupJobPriority maps the
	 * retention flags 1, 2, 4 and 16 onto them.
	 */
	public static final int DAY_PRIORITY = 150;
	public static final int WEEK_PRIORITY = 200;
	public static final int MONTH_PRIORITY = 250;
	private static final int QUARTER_PRIORITY = 300;
	public static final int ANNUAL_PRIORITY = 350;
	public static final String DAILY = "Daily";
	public static final String WEEKLY = "Weekly";
	public static final String MONTHLY = "Monthly";
	// Now quarterly is not enabled
	private static final String QUARTERLY = "Quarterly";
	public static final String ANNUALLY = "Annually";
	/**
	 * Slots of the array returned by getPeriodScheduleRetentionCount. IDX_LENGTH sets its size.
	 */
	public static final int IDX_DAILY = 0;
	public static final int IDX_WEEKLY = 1;
	public static final int IDX_MONTHLY = 2;
	// Now quarterly is not enabled
	private static final int IDX_QUARTERLY = 3;
	public static final int IDX_ANNUALLY = 4;
	private static final int IDX_LENGTH = 5;

	// used for quartz schedule, day of week start from SUNDAY
	public static final String SUNDAY_FOR_DAILY_SCHEDULE = "SUN";
	public static final String MONDAY_FOR_DAILY_SCHEDULE = "MON";
	public static final String TUESDAY_FOR_DAILY_SCHEDULE = "TUE";
	public static final String WEDNESDAY_FOR_DAILY_SCHEDULE = "WED";
	public static final String THURSDAY_FOR_DAILY_SCHEDULE = "THU";
	public static final String FRIDAY_FOR_DAILY_SCHEDULE = "FRI";
	public static final String SATURDAY_FOR_DAILY_SCHEDULE = "SAT";
	/**
	 * Index 0 is Sunday. This matches the order of the flags read by getDailyTrigger and equals
	 * Calendar.DAY_OF_WEEK minus one.
	 */
	public static final String DAILY_CONTRACT_FOR_DAILY_SCHEDULE[] = new String[] { SUNDAY_FOR_DAILY_SCHEDULE, MONDAY_FOR_DAILY_SCHEDULE, TUESDAY_FOR_DAILY_SCHEDULE, WEDNESDAY_FOR_DAILY_SCHEDULE, THURSDAY_FOR_DAILY_SCHEDULE, FRIDAY_FOR_DAILY_SCHEDULE, SATURDAY_FOR_DAILY_SCHEDULE };

	/**
	 * Accepted values of ScheduleDetailItem.getIntervalUnit(). Any other value makes
	 * getDailyPeriodTrigger throw when repeat is enabled.
	 */
	public static final int INTERVALUNIT_MINUTE = 0;
	public static final int INTERVALUNIT_HOUR = 1;

	public static final int MISFIRE_INSTRUCTION_IGNORE_MISFIRE_POLICY = -1;
	public static final int MISFIRE_INSTRUCTION_SMART_POLICY = 0;
	public static final int MISFIRE_INSTRUCTION_FIRE_ONCE_NOW = 1;
	public static final int MISFIRE_INSTRUCTION_DO_NOTHING = 2;

	/**
	 * Returns false on a null schedule or a missing period schedule, so callers can dereference
	 * getPeriodSchedule() after a true result.
	 */
	public static boolean isPeriodScheduleEnabled(AdvanceSchedule schedule)
	{
		if (schedule == null)
		{
			return false;
		}

		if (schedule.getPeriodSchedule() == null)
		{
			return false;
		}

		return schedule.getPeriodSchedule().isEnabled();
	}

	/**
	 * Always returns a five-slot array. Slots for disabled or missing periods stay 0, and the
	 * quarterly slot is never written.
	 */
	public static int[] getPeriodScheduleRetentionCount(AdvanceSchedule schedule)
	{
		int[] result = new int[IDX_LENGTH];
		if (isPeriodScheduleEnabled(schedule))
		{
			PeriodSchedule periodSchedule = schedule.getPeriodSchedule();
			EveryDaySchedule daySchedule = periodSchedule.getDaySchedule();
			if (daySchedule != null && daySchedule.isEnabled())
			{
				result[IDX_DAILY] = daySchedule.getRetentionCount();
			}
			EveryWeekSchedule weekSchedule = periodSchedule.getWeekSchedule();
			if (weekSchedule != null && weekSchedule.isEnabled())
			{
				result[IDX_WEEKLY] = weekSchedule.getRetentionCount();
			}
			EveryMonthSchedule monthSchedule = periodSchedule.getMonthSchedule();
			if (monthSchedule != null && monthSchedule.isEnabled())
			{
				result[IDX_MONTHLY] = monthSchedule.getRetentionCount();
			}
			AnnuallySchedule annualSchedule = periodSchedule.getAnnualSchedule();
			if (annualSchedule != null && annualSchedule.isEnabled())
			{
				result[IDX_ANNUALLY] = annualSchedule.getRetentionCount();
			}
		}
		return result;
	}

	/**
	 * Builds one trigger for a single detail item with no day-of-week restriction. A null item
	 * yields null.
	 */
	public static ArcserveTrigger getDailyPeriodTrigger(ScheduleDetailItem item,
			Date startTime)
	{
		DailyRepeatTrigger trigger = null;
		if (item != null)
		{
			if (item.isRepeatEnabled())
			{
				// Interval units arrive as the ints 0 or 1 and are mapped to Quartz units. For
				// example, interval 30 with unit 0 repeats every 30 minutes between the item's
				// start and end times.
				DateBuilder.IntervalUnit intervalUnit = null;
				if (item.getIntervalUnit() == INTERVALUNIT_MINUTE)
				{
					intervalUnit = DateBuilder.IntervalUnit.MINUTE;
				}
				else if (item.getIntervalUnit() == INTERVALUNIT_HOUR)
				{
					intervalUnit = DateBuilder.IntervalUnit.HOUR;
				}
				else
				{
					throw new IllegalArgumentException("The value of Interval Unit is"
							+ item.getIntervalUnit()
							+ "which should be MINUTE(0) or HOUR(1)");
				}
				trigger = new DailyRepeatTrigger(
						item.getStartTime(),
						item.getEndTime(),
						item.getInterval(),
						intervalUnit);
			}
			else
			{
				// Without repeat, the trigger fires once per day at the item's start time.
				trigger = new DailyRepeatTrigger(item.getStartTime());
			}
			// The start date, job-type priority and misfire policy are applied to both kinds of
			// trigger.
			trigger.setStartTime(startTime);
			trigger.setPriority(getPriority(item));
			trigger.setMisfireInstruction(MISFIRE_INSTRUCTION_DO_NOTHING);
		}
		return trigger;
	}

	/**
	 * Get the priority of ScheduleDetailItem
	 * @param item
	 * 			specified ScheduleDetailItem
	 * @return
	 * 			the priority of this item
	 */
	public static int getPriority(ScheduleDetailItem item)
	{
		// Unknown job types fall back to full-backup priority.
		int priority = SCHEDULE_FULLBACKUP_PRIORITY;
		switch (item.getJobType()) {
		case 0:
			priority = SCHEDULE_FULLBACKUP_PRIORITY;
			break;
		case 1:
			priority = SCHEDULE_INCREMENTAL_PRIORITY;
			break;
		case 2:
			priority = SCHEDULE_RESYNC_PRIORITY;
			break;
		default:
			break;
		}
		return priority;
	}

	/**
	 * Convenience overload that always links priority triggers.
	 */
	public static Map<String, ArcserveTrigger> getDailyPeriodTrigger(
			Map<ScheduleDetailItem, Set<Integer>> scheduledetailitems,
			List<Trigger> priorityTriggers, Date startTime)
	{
		return getDailyPeriodTrigger(scheduledetailitems, priorityTriggers, startTime, true);
	}


	/**
	 * Folds per-day lists into one entry per distinct job definition, mapped to the sorted set of
	 * days it runs on. For example, an identical incremental item on days 2 and 4 becomes a single
	 * key mapped to [2, 4]. The grouping string comes from the private getScheduleId, which leaves
	 * out repeatEnabled. When several items share a string, the last one seen becomes the result
	 * key.
	 */
	public static Map<ScheduleDetailItem, Set<Integer>> purifyScheduleDetailItem(List<DailyScheduleDetailItem> dailyScheduleDetailItems)
	{
		Map<String, Set<Integer>> daysByKey = new HashMap<String, Set<Integer>>();
		Map<String, ScheduleDetailItem> items = new HashMap<String, ScheduleDetailItem>();
		Map<ScheduleDetailItem, Set<Integer>> result = new HashMap<ScheduleDetailItem, Set<Integer>>();
		Iterator<DailyScheduleDetailItem> ite = dailyScheduleDetailItems.iterator();
		while (ite.hasNext())
		{
			DailyScheduleDetailItem item = ite.next();
			int day = item.getDayofWeek();
			List<ScheduleDetailItem> details = item.getScheduleDetailItems();
			if (details == null || details.isEmpty())
			{
				continue;
			}
			Iterator<ScheduleDetailItem> ite2 = details.iterator();
			while (ite2.hasNext())
			{
				ScheduleDetailItem detail = ite2.next();
				String key = getScheduleId(detail);
				Set<Integer> days = daysByKey.get(key);
				if(days == null)
				{
					// The TreeSet keeps days sorted, so the id later built from them does not
					// depend on input order.
					days = new TreeSet<Integer>();
					days.add(day);
					daysByKey.put(key, days);
				}
				else
				{
					days.add(day);
				}

				items.put(key, detail);
			}
		}
		// The second pass pairs each representative item with the day set gathered under the same
		// string.
		Iterator<Entry<String, ScheduleDetailItem>> it  = items.entrySet().iterator();
		while (it.hasNext())
		{
			Entry<String, ScheduleDetailItem> entry = it.next();
			result.put(items.get(entry.getKey()), daysByKey.get(entry.getKey()));
		}
		return result;
	}

	/**
	 * Builds one trigger per item-days entry, keyed by getScheduleId(item, days). When
	 * withTriggerPriority is set, each trigger receives the caller's priorityTriggers plus the
	 * triggers of higher-priority job types: incremental gets the full and resync ones, resync
	 * gets the full ones, and full gets only the caller's list.
	 */
	public static Map<String, ArcserveTrigger> getDailyPeriodTrigger(
			Map<ScheduleDetailItem, Set<Integer>> scheduledetailitems,
			List<Trigger> priorityTriggers, Date startTime, boolean withTriggerPriority)
	{

		Map<String, ArcserveTrigger> result = new HashMap<String, ArcserveTrigger>();
		Map<String, ScheduleDetailItem> itemsById = new HashMap<String, ScheduleDetailItem>();
		List<Trigger> fullTriggers = new ArrayList<Trigger>();
		List<Trigger> resyncTriggers = new ArrayList<Trigger>();
		List<Trigger> incrementalTriggers = new ArrayList<Trigger>();
		Iterator<Entry<ScheduleDetailItem, Set<Integer>>> ite = scheduledetailitems.entrySet().iterator();
		ArcserveTrigger trigger = null;
		// This first pass must finish before any linking, because a full-backup trigger may come
		// after an incremental one in the map's iteration order.
		while(ite.hasNext())
		{
			Entry<ScheduleDetailItem, Set<Integer>> entry = ite.next();
			trigger = getDailyPeriodTrigger(entry.getKey(), entry.getValue(), startTime);
			String id = getScheduleId(entry.getKey(), entry.getValue());
			result.put(id, trigger);
			itemsById.put(id, entry.getKey());
			//Add all the triggers by job type
			switch (entry.getKey().getJobType()) {
			case 0:
				fullTriggers.add(trigger);
				break;
			case 1:
				incrementalTriggers.add(trigger);
				break;
			case 2:
				resyncTriggers.add(trigger);
				break;
			default:
				break;
			}
		}
		if(withTriggerPriority)
		{
			Iterator<Entry<String, ScheduleDetailItem>> it2 = itemsById.entrySet().iterator();
			while (it2.hasNext())
			{
				Entry<String, ScheduleDetailItem> entry = it2.next();
				switch (entry.getValue().getJobType()) {
				case 0:
					result.get(entry.getKey()).addPriorityTriggers(priorityTriggers);
					break;
				case 1:
					result.get(entry.getKey()).addPriorityTriggers(priorityTriggers);
					result.get(entry.getKey()).addPriorityTriggers(fullTriggers);
					result.get(entry.getKey()).addPriorityTriggers(resyncTriggers);
					break;
				case 2:
					result.get(entry.getKey()).addPriorityTriggers(priorityTriggers);
					result.get(entry.getKey()).addPriorityTriggers(fullTriggers);
					break;
				default:
					break;
				}
			}
		}
		return result;
	}


	/**
	 * Narrows the single-item trigger to the given days. A null or empty set leaves the
	 * DailyRepeatTrigger with whatever days it has by default.
	 */
	public static ArcserveTrigger getDailyPeriodTrigger(ScheduleDetailItem item,
			Set<Integer> daysOfWeek,
			Date startTime)
	{

		DailyRepeatTrigger trigger = null;
		if (item != null)
		{
			trigger = (DailyRepeatTrigger) getDailyPeriodTrigger(item, startTime);
			if (daysOfWeek != null && !daysOfWeek.isEmpty())
			{
				trigger.setDaysOfWeek(daysOfWeek);
			}
		}
		return trigger;
	}

	// if everyDaySchedule is enabled, and days are all enabled, will schedule
	// at everyday
	// if everyDaySchedule is enabled, and some days are disabled, disabled days
	// will not schedule job.
	// if everyDaySchedule is disabled, won't schedule job at any day.
	public static AdvancePeriodTrigger getDailyTrigger(
			EveryDaySchedule daySchedule)
	{
		AdvancePeriodTrigger trigger = null;

		if (daySchedule != null && daySchedule.isEnabled())
		{
			StringBuilder builder = new StringBuilder(32);
			String cronExpFormat = "";
			String cronExp = "";
			Boolean[] dayEnable = daySchedule.getDayEnabled();
			boolean everydayFlag = true;
			// Only a seven-element flag array is used; otherwise the method returns null. Example:
			// with only Monday and Wednesday enabled at 22:30, the builder holds ",MON,WED", the
			// leading comma is cut, and the cron becomes "0 30 22 ? * MON,WED". With all seven
			// enabled it is "0 30 22 * * ?".
			if (dayEnable != null && dayEnable.length == 7)
			{
				for (int i = 0; i < dayEnable.length; i++)
				{
					everydayFlag &= dayEnable[i];
					if (dayEnable[i])
					{
						builder.append(",");
						builder.append(DAILY_CONTRACT_FOR_DAILY_SCHEDULE[i]);
					}
				}
				String days = builder.toString();
				// With no day enabled there is no trigger, so no job runs.
				if (days.isEmpty())
				{
					return null;
				}
				// cron expression format: second minute hour day-of-month
				// month day-of-week
				if (!everydayFlag)
				{
					days = days.substring(1);
					// Quartz cron needs ? in exactly one of the day-of-month and day-of-week
					// fields. So ? goes in day-of-month when days are listed, and in day-of-week
					// otherwise.
					cronExpFormat = "0 %d %d ? * " + days;
				}
				else
				{
					cronExpFormat = "0 %d %d * * ?";
				}
				cronExp = String.format(cronExpFormat, daySchedule.getDayTime().getMinute(),
						daySchedule.getDayTime().getHour());

				try
				{
					trigger = new AdvancePeriodTrigger(cronExp, AdvancePeriodTrigger.PeriodFlag.DAILY);
					trigger.setPriority(DAY_PRIORITY);
					trigger.setMisfireInstruction(MISFIRE_INSTRUCTION_DO_NOTHING);
				} catch (ParseException e)
				{
					// A malformed expression is logged and the method returns null.
					logger.error(e.getMessage(), e);
				}
			}
		}

		return trigger;
	}

	public static AdvancePeriodTrigger getWeeklyTrigger(EveryWeekSchedule schedule)
	{
		AdvancePeriodTrigger trigger = null;

		if (schedule != null && schedule.isEnabled())
		{
			// The day of week is inserted as a number, so it follows Quartz numbering where 1 is
			// Sunday. For example, day 2 at 09:05 gives "0 5 9 ? * 2", which fires every Monday.
			String cronExpFormat = "0 %d %d ? * %d";
			String cronExp = String.format(cronExpFormat, schedule.getDayTime().getMinute(),
					schedule.getDayTime().getHour(), schedule.getDayOfWeek());

			try
			{
				trigger = new AdvancePeriodTrigger(cronExp, AdvancePeriodTrigger.PeriodFlag.WEEKLY);
				trigger.setPriority(WEEK_PRIORITY);
				trigger.setMisfireInstruction(MISFIRE_INSTRUCTION_DO_NOTHING);
			} catch (ParseException e)
			{
				logger.error(e.getMessage(), e);
			}
		}

		return trigger;
	}

	public static AdvancePeriodTrigger getMonthlyTrigger(EveryMonthSchedule schedule)
	{
		AdvancePeriodTrigger trigger = null;
		if (schedule != null && schedule.isEnabled())
		{
			String cronExp = "";
			String cronExpFormat = "";
			int minute = schedule.getDayTime().getMinute();
			int hour = schedule.getDayTime().getHour();
			if (schedule.isDayOfMonthEnabled())
			{
				// Day 32 is written as Quartz's L, meaning the last day of each month, so the run
				// also happens in months shorter than 31 days.
				if (schedule.getDayOfMonth() == 32)
				{
					cronExpFormat = "0 %d %d L * ?";
					cronExp = String.format(cronExpFormat, minute, hour);
				}
				else
				{
					cronExpFormat = "0 %d %d %d * ?";
					cronExp = String.format(cronExpFormat, minute, hour, schedule.getDayOfMonth());
				}
			}
			else
			{
				// Week number 0 selects the last such weekday in the month ("6L" is the last
				// Friday). Any other n uses "d#n", for example "2#1" for the first Monday.
				if (schedule.getWeekNumOfMonth() == 0)
				{
					cronExpFormat = "0 %d %d ? * %dL";
					cronExp = String.format(cronExpFormat, minute, hour, schedule.getWeekDayOfMonth());
				}
				else
				{
					cronExpFormat = "0 %d %d ? * %d#%d";
					cronExp = String.format(cronExpFormat, minute, hour,
							schedule.getWeekDayOfMonth(), schedule.getWeekNumOfMonth());
				}

			}
			try
			{
				trigger = new AdvancePeriodTrigger(cronExp, AdvancePeriodTrigger.PeriodFlag.MONTHLY);
				trigger.setPriority(MONTH_PRIORITY);
				trigger.setMisfireInstruction(MISFIRE_INSTRUCTION_DO_NOTHING);
			} catch (ParseException e)
			{
				logger.error(e.getMessage(), e);
			}
		}
		return trigger;
	}

	public static AdvancePeriodTrigger getAnnuallyTrigger(AnnuallySchedule schedule)
	{
		AdvancePeriodTrigger trigger = null;

		if (schedule != null && schedule.isEnabled())
		{
			String cronExp = "";
			String cronExpFormat = "";
			// The stored month is shifted up by one for cron, so 0 becomes cron month 1 and 11
			// becomes 12.
			int monthofyear = schedule.getMonthOfYear() + 1;
			int minute = schedule.getDayTime().getMinute();
			int hour = schedule.getDayTime().getHour();
			if (schedule.isDayOfMonthEnabled())
			{
				// Uses the same day and weekday rules as getMonthlyTrigger with the month field
				// fixed. For example, week 0, weekday 6 in month 12 gives "0 m h ? 12 6L".
				if (schedule.getDayOfMonth() == 32)
				{
					cronExpFormat = "0 %d %d L %d ?";
					cronExp = String.format(cronExpFormat, minute, hour, monthofyear);
				}
				else
				{
					cronExpFormat = "0 %d %d %d %d ?";
					cronExp = String.format(cronExpFormat, minute, hour,
							schedule.getDayOfMonth(), monthofyear);
				}

			}
			else
			{
				if (schedule.getWeekNumOfMonth() == 0)
				{
					cronExpFormat = "0 %d %d ? %d %dL";
					cronExp = String.format(cronExpFormat, minute, hour,
							monthofyear, schedule.getWeekDayOfMonth());
				}
				else
				{
					cronExpFormat = "0 %d %d ? %d %d#%d";
					cronExp = String.format(cronExpFormat, minute, hour,
							monthofyear, schedule.getWeekDayOfMonth(),
							schedule.getWeekNumOfMonth());
				}

			}
			try
			{
				trigger = new AdvancePeriodTrigger(cronExp, AdvancePeriodTrigger.PeriodFlag.ANNUALLY);
				trigger.setPriority(ANNUAL_PRIORITY);
				trigger.setMisfireInstruction(MISFIRE_INSTRUCTION_DO_NOTHING);
			} catch (ParseException e)
			{
				logger.error(e.getMessage(), e);
			}
		}
		return trigger;
	}

	/**
	 * Builds an id of the form identity_bkpType_dayTime_retentionCount from the string forms of
	 * those values.
	 */
	public static String getScheduleId(PeriodScheduleItem item)
	{
		StringBuilder builder = new StringBuilder();
		builder.append(item.getIdentity());
		builder.append("_").append(item.getBkpType());
		builder.append("_").append(item.getDayTime());
		builder.append("_").append(item.getRetentionCount());
		return builder.toString();
	}

	/**
	 * Grouping string for purifyScheduleDetailItem: job type, interval, unit, start and end. Days
	 * and repeatEnabled are not included.
	 */
	private static String getScheduleId(ScheduleDetailItem item)
	{
		StringBuilder builder = new StringBuilder();
		builder.append(item.getJobType());
		builder.append("_").append(item.getInterval());
		builder.append("_").append(item.getIntervalUnit());
		builder.append("_").append(item.getStartTime());
		builder.append("_").append(item.getEndTime());
		return builder.toString();
	}

	/**
	 * Days come first, joined by |, followed by the same fields as the private overload;
	 * substring(1) drops the leading |. Example: days {2,4}, job type 1, interval 15, unit 0 gives
	 * "2|4_1_15_0_" followed by the start and end times. With an empty day set, the leading _ is
	 * dropped instead.
	 */
	public static String getScheduleId(ScheduleDetailItem item, Set<Integer> daysofweek)
	{
		StringBuilder builder = new StringBuilder();
		Iterator<Integer> ite = daysofweek.iterator();
		while (ite.hasNext())
		{
			builder.append("|").append(ite.next().intValue());
		}
		builder.append("_").append(item.getJobType());
		builder.append("_").append(item.getInterval());
		builder.append("_").append(item.getIntervalUnit());
		builder.append("_").append(item.getStartTime());
		builder.append("_").append(item.getEndTime());
		return builder.substring(1);
	}
	/**
	 * Order is annual, monthly, weekly, daily. Entries are whatever the getters return, including
	 * null.
	 */
	public static List<PeriodScheduleItem> convertToList(PeriodSchedule schedule)
	{
		List<PeriodScheduleItem> items = new ArrayList<PeriodScheduleItem>();
		items.add(schedule.getAnnualSchedule());
		items.add(schedule.getMonthSchedule());
		items.add(schedule.getWeekSchedule());
		items.add(schedule.getDaySchedule());
		return items;
	}

	/**
	 * Dispatches on the lowercase identity string and casts to the matching subtype. Unknown
	 * identities and disabled items yield null, and setStartTime is then skipped.
	 */
	public static AdvancePeriodTrigger getAdvancePeriodTrigger(PeriodScheduleItem item,
			Date startTime)
	{
		AdvancePeriodTrigger result = null;
		switch (item.getIdentity())
		{
		case "annually":
			result = getAnnuallyTrigger((AnnuallySchedule) item);
			break;
		case "monthly":
			result = getMonthlyTrigger((EveryMonthSchedule) item);
			break;
		case "weekly":
			result = getWeeklyTrigger((EveryWeekSchedule) item);
			break;
		case "daily":
			result = getDailyTrigger((EveryDaySchedule) item);
			break;
		default:
			break;
		}
		if (result != null)
		{
			result.setStartTime(startTime);
		}
		return result;
	}

	public static Map<String, AdvancePeriodTrigger> getAdvancePeriodTriggers(PeriodSchedule schedule,
			Date startTime)
	{
		return getAdvancePeriodTriggers(schedule, startTime, true);
	}
	/**
	 * Builds from the longest period down, so each shorter period can be linked to every longer
	 * one already built. A disabled longer period passes null to addPriorityTriggers. Result keys
	 * are the DAILY to ANNUALLY names, and missing or disabled periods have no entry.
	 */
	public static Map<String, AdvancePeriodTrigger> getAdvancePeriodTriggers(PeriodSchedule schedule,
			Date startTime, boolean withTriggerPriority)
	{
		Map<String, AdvancePeriodTrigger> triggerMap = new HashMap<String, AdvancePeriodTrigger>();
		if (schedule == null)
		{
			return triggerMap;
		}
		AdvancePeriodTrigger annually = null;
		AdvancePeriodTrigger monthly = null;
		AdvancePeriodTrigger weekly = null;
		AdvancePeriodTrigger daily = null;
		PeriodScheduleItem item = null;

		item = schedule.getAnnualSchedule();
		if (item != null && item.isEnabled())
		{
			annually = getAnnuallyTrigger((AnnuallySchedule) item);
			if (annually != null)
			{
				annually.setStartTime(startTime);
				triggerMap.put(ANNUALLY, annually);
			}
		}
		item = schedule.getMonthSchedule();
		if (item != null && item.isEnabled())
		{
			monthly = getMonthlyTrigger((EveryMonthSchedule) item);
			if (monthly != null)
			{
				monthly.setStartTime(startTime);
				if (withTriggerPriority)
				{
					monthly.addPriorityTriggers(annually);
				}
				triggerMap.put(MONTHLY, monthly);
			}
		}
		item = schedule.getWeekSchedule();
		if (item != null && item.isEnabled())
		{
			weekly = getWeeklyTrigger((EveryWeekSchedule) item);
			if (weekly != null)
			{
				weekly.setStartTime(startTime);
				if (withTriggerPriority)
				{
					weekly.addPriorityTriggers(annually, monthly);
				}
				triggerMap.put(WEEKLY, weekly);
			}
		}
		item = schedule.getDaySchedule();
		if (item != null && item.isEnabled())
		{
			daily = getDailyTrigger((EveryDaySchedule) item);
			if (daily != null)
			{
				daily.setStartTime(startTime);
				if (withTriggerPriority)
				{
					daily.addPriorityTriggers(annually, monthly, weekly);
				}
				triggerMap.put(DAILY, daily);
			}
		}

		return triggerMap;
	}

	public static Date getServerTime()
	{
		return getServerCalendar().getTime();
	}

	/**
	 * Returns a UTC Calendar holding the current instant. The Date from getServerTime is the same
	 * instant in any zone; only field reads through this Calendar are in UTC.
	 */
	public static Calendar getServerCalendar()
	{
		TimeZone timeZone = TimeZone.getTimeZone("UTC");
		Calendar cal = Calendar.getInstance(timeZone);
		cal.setTimeInMillis(System.currentTimeMillis());
		return cal;
	}

	/**
	 * Returns [midnight today, 23:59:59.999 today] in the JVM default zone. The end is next
	 * midnight minus 1 ms so that it stays inside the day.
	 */
	public static Date[] getDailyRange()
	{
		Date[] dates = new Date[2];
		Calendar beginOfToday = Calendar.getInstance();
		beginOfToday.set(Calendar.HOUR_OF_DAY, 0);
		beginOfToday.set(Calendar.MINUTE, 0);
		beginOfToday.set(Calendar.SECOND, 0);
		beginOfToday.set(Calendar.MILLISECOND, 0);
		Date begin = beginOfToday.getTime();
		Calendar lastSecondsOfToday = Calendar.getInstance();
		lastSecondsOfToday.add(Calendar.DATE, 1);
		lastSecondsOfToday.set(Calendar.HOUR_OF_DAY, 0);
		lastSecondsOfToday.set(Calendar.MINUTE, 0);
		lastSecondsOfToday.set(Calendar.SECOND, 0);
		lastSecondsOfToday.set(Calendar.MILLISECOND, 0);
		lastSecondsOfToday.add(Calendar.MILLISECOND, -1);
		Date end = lastSecondsOfToday.getTime();
		dates[0] = begin;
		dates[1] = end;
		return dates;
	}
	/**
	 * Both arguments are Calendar.DAY_OF_WEEK numbers (1 = Sunday) taken relative to the current
	 * week, and they may fall outside 1..7. The range starts at midnight of startday and ends 1 ms
	 * before midnight of endday. Example on a Tuesday (3) with 2 and 4: it begins Monday 00:00 and
	 * ends Tuesday 23:59:59.999.
	 */
	public static Date[] getDailyRange(int startday, int endday)
	{
		Date[] dates = new Date[2];
		Calendar beginOfStartday = Calendar.getInstance();
		int dayOfWeek = beginOfStartday.get(Calendar.DAY_OF_WEEK);
		beginOfStartday.set(Calendar.HOUR_OF_DAY, 0);
		beginOfStartday.set(Calendar.MINUTE, 0);
		beginOfStartday.set(Calendar.SECOND, 0);
		beginOfStartday.set(Calendar.MILLISECOND, 0);
		// This is an offset from today; a negative value moves into the past.
		beginOfStartday.add(Calendar.DATE,  startday - dayOfWeek);
		Date begin = beginOfStartday.getTime();
		Calendar lastSecondsOfEndday = Calendar.getInstance();
		lastSecondsOfEndday.add(Calendar.DATE, endday- dayOfWeek);
		lastSecondsOfEndday.set(Calendar.HOUR_OF_DAY, 0);
		lastSecondsOfEndday.set(Calendar.MINUTE, 0);
		lastSecondsOfEndday.set(Calendar.SECOND, 0);
		lastSecondsOfEndday.set(Calendar.MILLISECOND, 0);
		lastSecondsOfEndday.add(Calendar.MILLISECOND, -1);
		Date end = lastSecondsOfEndday.getTime();
		dates[0] = begin;
		dates[1] = end;
		return dates;
	}

	/**
	 * Returns Sunday 00:00 to Saturday 23:59:59.999 of the current week. On a Wednesday (4), 1 - 4
	 * = -3 days reaches Sunday, and 8 - 4 = 4 days reaches the next Sunday, from which 1 ms is
	 * then subtracted.
	 */
	public static Date[] getWeeklyRange()
	{
		Date[] dates = new Date[2];

		Calendar beginOfthisWeek = Calendar.getInstance();
		int dayOfWeek = beginOfthisWeek.get(Calendar.DAY_OF_WEEK);
		beginOfthisWeek.add(Calendar.DATE, 1 - dayOfWeek);
		beginOfthisWeek.set(Calendar.HOUR_OF_DAY, 0);
		beginOfthisWeek.set(Calendar.MINUTE, 0);
		beginOfthisWeek.set(Calendar.SECOND, 0);
		beginOfthisWeek.set(Calendar.MILLISECOND, 0);
		Date begin = beginOfthisWeek.getTime();
		Calendar lastSecondsOfThisWeek = Calendar.getInstance();
		dayOfWeek = lastSecondsOfThisWeek.get(Calendar.DAY_OF_WEEK);
		lastSecondsOfThisWeek.add(Calendar.DATE, 8 - dayOfWeek);
		lastSecondsOfThisWeek.set(Calendar.HOUR_OF_DAY, 0);
		lastSecondsOfThisWeek.set(Calendar.MINUTE, 0);
		lastSecondsOfThisWeek.set(Calendar.SECOND, 0);
		lastSecondsOfThisWeek.set(Calendar.MILLISECOND, 0);
		lastSecondsOfThisWeek.add(Calendar.MILLISECOND, -1);
		Date end = lastSecondsOfThisWeek.getTime();
		dates[0] = begin;
		dates[1] = end;
		return dates;
	}

	/**
	 * Returns the first millisecond of the current month and the last.
	 */
	public static Date[] getMonthlyRange()
	{
		Date[] dates = new Date[2];
		Calendar beginOfthisMonth = Calendar.getInstance();
		beginOfthisMonth.set(Calendar.DATE, 1);
		beginOfthisMonth.set(Calendar.HOUR_OF_DAY, 0);
		beginOfthisMonth.set(Calendar.MINUTE, 0);
		beginOfthisMonth.set(Calendar.SECOND, 0);
		beginOfthisMonth.set(Calendar.MILLISECOND, 0);
		Date begin = beginOfthisMonth.getTime();
		Calendar lastSecondsOfThisMonth = Calendar.getInstance();
		// The month is advanced before setting day 1. On 31 January, the add clamps to the end of
		// February, and setting day 1 then gives 1 February.
		lastSecondsOfThisMonth.add(Calendar.MONTH, 1);
		lastSecondsOfThisMonth.set(Calendar.DATE, 1);
		lastSecondsOfThisMonth.set(Calendar.HOUR_OF_DAY, 0);
		lastSecondsOfThisMonth.set(Calendar.MINUTE, 0);
		lastSecondsOfThisMonth.set(Calendar.SECOND, 0);
		lastSecondsOfThisMonth.set(Calendar.MILLISECOND, 0);
		lastSecondsOfThisMonth.add(Calendar.MILLISECOND, -1);
		Date end = lastSecondsOfThisMonth.getTime();
		dates[0] = begin;
		dates[1] = end;
		return dates;
	}

	/**
	 * Returns 1 January 00:00 to 31 December 23:59:59.999 of the current year.
	 */
	public static Date[] getAnnuallyRange()
	{
		Date[] dates = new Date[2];

		Calendar beginOfthisYear = Calendar.getInstance();
		beginOfthisYear.set(Calendar.DAY_OF_YEAR, 1);
		beginOfthisYear.set(Calendar.HOUR_OF_DAY, 0);
		beginOfthisYear.set(Calendar.MINUTE, 0);
		beginOfthisYear.set(Calendar.SECOND, 0);
		beginOfthisYear.set(Calendar.MILLISECOND, 0);
		Date begin = beginOfthisYear.getTime();
		Calendar lastSecondsOfThisYear = Calendar.getInstance();
		lastSecondsOfThisYear.add(Calendar.YEAR, 1);
		lastSecondsOfThisYear.set(Calendar.DAY_OF_YEAR, 1);
		lastSecondsOfThisYear.set(Calendar.HOUR_OF_DAY, 0);
		lastSecondsOfThisYear.set(Calendar.MINUTE, 0);
		lastSecondsOfThisYear.set(Calendar.SECOND, 0);
		lastSecondsOfThisYear.set(Calendar.MILLISECOND, 0);
		lastSecondsOfThisYear.add(Calendar.MILLISECOND, -1);
		Date end = lastSecondsOfThisYear.getTime();
		dates[0] = begin;
		dates[1] = end;
		return dates;
	}

	/**
	 * Any positive flag counts as a period; zero and negative values do not.
	 */
	public static boolean isPeriod(int periodFlag)
	{
		return periodFlag > 0;
	}

	public static int getRetentionValue(PeriodScheduleItem item)
	{
		return getRetentionValue(item.getIdentity());
	}

	/**
	 * Maps identities to the flags 1, 2, 4 and 16. getIdentity is the inverse; unknown input gives
	 * 0 here and null there.
	 */
	public static int getRetentionValue(String identity)
	{
		int result = 0;
		switch (identity)
		{
		case "daily":
			result = PeriodRetentionValue.QJDTO_B_Backup_Daily;
			break;
		case "weekly":
			result = PeriodRetentionValue.QJDTO_B_Backup_Weekly;
			break;
		case "monthly":
			result = PeriodRetentionValue.QJDTO_B_Backup_Monthly;
			break;
		case "annually":
			result = PeriodRetentionValue.QJDTO_B_Backup_Annually;
			break;
		default:
			break;
		}
		return result;
	}

	public static String getIdentity(int retentionValue)
	{
		String result = null;
		switch (retentionValue)
		{
		case PeriodRetentionValue.QJDTO_B_Backup_Daily:
			result = "daily";
			break;
		case PeriodRetentionValue.QJDTO_B_Backup_Weekly:
			result = "weekly";
			break;
		case PeriodRetentionValue.QJDTO_B_Backup_Monthly:
			result = "monthly";
			break;
		case PeriodRetentionValue.QJDTO_B_Backup_Annually:
			result = "annually";
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Takes the same flags as getIdentity and returns the period's priority, or 0 for any other
	 * flag.
	 */
	public static int getBackupJobPriority(int flag)
	{
		int result = 0;
		switch (flag)
		{
		case PeriodRetentionValue.QJDTO_B_Backup_Daily:
			result = DAY_PRIORITY;
			break;
		case PeriodRetentionValue.QJDTO_B_Backup_Weekly:
			result = WEEK_PRIORITY;
			break;
		case PeriodRetentionValue.QJDTO_B_Backup_Monthly:
			result = MONTH_PRIORITY;
			break;
		case PeriodRetentionValue.QJDTO_B_Backup_Annually:
			result = ANNUAL_PRIORITY;
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Unsupported identities throw instead of returning null. Only the daily case uses the item.
	 */
	public static Date[] getTimeRange(String identity, PeriodScheduleItem item)
	{
		Date[] result = null;
		switch (identity)
		{
		case "daily":
			result = getDailyRange((EveryDaySchedule)item);
			break;
		case "weekly":
			result = getWeeklyRange();
			break;
		case "monthly":
			result = getMonthlyRange();
			break;
		case "annually":
			result = getAnnuallyRange();
			break;
		default:
			throw new IllegalArgumentException(identity + " is not supported");
		}
		return result;
	}

	/**
	 * A null flag array, or every day enabled, gives today's range. A single enabled day gives the
	 * whole current week, and no enabled day gives null. Otherwise the window runs from the latest
	 * enabled day at or before today to the end of the day before the next enabled day.
	 */
	public static Date[] getDailyRange(EveryDaySchedule schedule)
	{
		Boolean[] days = schedule.getDayEnabled();
		if(days == null)
		{
			return getDailyRange();
		}
		else
		{
			boolean isEveryDay = true;
			for(boolean day: days)
			{
				isEveryDay &= day;
			}
			if(isEveryDay)
			{
				return getDailyRange();
			}
			else
			{
				Date[] result = null;
				List<Integer> enabledDays = new ArrayList<Integer>();
				for(int i = 0; i < days.length; i++)
				{
					if(days[i])
					{
						// Array indexes become Calendar.DAY_OF_WEEK numbers, with 1 being Sunday.
						enabledDays.add(i + 1);
					}
				}
				if(enabledDays.isEmpty())
				{
					return null;
				}
				if(enabledDays.size() == 1)
				{
					return getWeeklyRange();
				}
				// Sentinel entries wrap the week: the first enabled day plus 7 and the last minus
				// 7. With Monday, Wednesday and Friday, [2,4,6] becomes [-1,2,4,6,9]. On Saturday
				// (7), the first entry above 7 is 9, giving getDailyRange(6, 9), which is Friday
				// 00:00 to Sunday 23:59:59.999.
				int start = enabledDays.get(0) + 7;
				int end = enabledDays.get(enabledDays.size() - 1) - 7;
				enabledDays.add(start);
				enabledDays.add(0, end);
				Calendar now = Calendar.getInstance();
				int today  = now.get(Calendar.DAY_OF_WEEK);
				for(int i = 1; i < enabledDays.size(); i++)
				{
					// The test is strictly greater, so on an enabled day that day itself becomes
					// the start.
					if(today < enabledDays.get(i))
					{
						result = getDailyRange(enabledDays.get(i - 1), enabledDays.get(i));
						break;
					}
				}
				return result;
			}
		}
	}

	/**
	 * Binary search for the instant daylight time begins within [start, end]. A midpoint in
	 * daylight time moves the search to the left half; otherwise it moves to the right. Once the
	 * span is under one second, end is returned truncated to a whole second. If both ends are in
	 * daylight time it converges on start, and if neither is, on end. A one-year span takes about
	 * 25 halvings.
	 */
	public static Date getDSTStart(Date start, Date end, TimeZone tz)
	{
		long startMillis = start.getTime();
		long endMillis = end.getTime();
		if((endMillis - startMillis) < 1000)
		{
			return new Date(endMillis / 1000 * 1000);
		}
		Date mid = new Date((startMillis + endMillis) / 2);
		if(tz.inDaylightTime(mid))
		{
			return getDSTStart(start, mid, tz);
		}
		else
		{
			return getDSTStart(mid, end, tz);
		}
	}

	public static boolean hasMergeSchedule(AdvanceSchedule schedule)
	{
		if (schedule == null)
		{
			return false;
		}
		return hasMergeSchedule(schedule.getDailyScheduleDetailItems());
	}
	/**
	 * Returns true as soon as any day carries at least one merge item.
	 */
	public static boolean hasMergeSchedule(List<DailyScheduleDetailItem> dailySchedules)
	{
		if (dailySchedules == null || dailySchedules.isEmpty())
		{
			return false;
		}

		for (DailyScheduleDetailItem dailyScheduleDetailItem : dailySchedules)
		{

			ArrayList<MergeDetailItem> mergeSchedules = dailyScheduleDetailItem.getMergeDetailItems();
			if(mergeSchedules != null && mergeSchedules.size() != 0)
			{
				return true;
			}
		}
		return false;
	}

	public static boolean hasScheduleDetail(AdvanceSchedule schedule)
	{
		if (schedule == null)
		{
			return false;
		}
		return hasScheduleDetail(schedule.getDailyScheduleDetailItems());
	}

	/**
	 * Scans every day without stopping early. The result is true if any day has a detail item.
	 */
	public static boolean hasScheduleDetail(List<DailyScheduleDetailItem> dailySchedules)
	{
		boolean hasSchedule = false;
		if (dailySchedules == null || dailySchedules.isEmpty())
		{
			logger.debug("No dailySchedules settings.");
		}
		else
		{
			for (DailyScheduleDetailItem dailySchedule : dailySchedules)
			{
				ArrayList<ScheduleDetailItem> items = dailySchedule.getScheduleDetailItems();
				if (items != null && items.size() != 0)
				{
					hasSchedule = true;
				}
			}
		}
		return hasSchedule;
	}

	public static boolean hasThrottleSchedule(AdvanceSchedule schedule)
	{
		if (schedule == null)
		{
			return false;
		}
		return hasThrottleSchedule(schedule.getDailyScheduleDetailItems());
	}

	/**
	 * Scans every day and is true if any day has at least one throttle item.
	 */
	public static boolean hasThrottleSchedule(List<DailyScheduleDetailItem> dailySchedules)
	{
		boolean hasSchedule = false;
		if (dailySchedules == null || dailySchedules.isEmpty())
		{
			logger.debug("No backup throttle settings.");
		}
		else
		{
			for (DailyScheduleDetailItem dailySchedule : dailySchedules)
			{
				ArrayList<ThrottleItem> throttleItems = dailySchedule.getThrottleItems();
				if (throttleItems != null && throttleItems.size() != 0)
				{
					hasSchedule = true;
				}
			}
		}
		return hasSchedule;
	}

	public static List<ArcserveTrigger> getThrottleTriggers(AdvanceSchedule schedule)
	{
		// The check keeps a null or empty list away from the list overload, whose loop would throw
		// on null.
		if(hasThrottleSchedule(schedule))
		{
			return getThrottleTriggers(schedule.getDailyScheduleDetailItems());
		}
		else
		{
			logger.debug("No backup throttle settings.");
			return new ArrayList<ArcserveTrigger>();
		}
	}

	/**
	 * For each day, every throttle start and end becomes a boundary in a sorted set. One
	 * DSTWeeklyTrigger is made for each pair of neighbouring boundaries, so the gaps between
	 * throttle items get their own segments too. Example: items 08:00-12:00 and 18:00-00:00 on day
	 * 2 give boundaries 8:00, 12:00, 18:00 and 23:59. The segments are 8:00-12:00, 12:00-18:00 and
	 * 18:00-23:59, plus a 0:0 trigger on day 3.
	 */
	public static List<ArcserveTrigger> getThrottleTriggers(List<DailyScheduleDetailItem> dailySchedules)
	{
		List<ArcserveTrigger> triggers = new ArrayList<ArcserveTrigger>();
		for (DailyScheduleDetailItem dailySchedule : dailySchedules)
		{
			ArrayList<ThrottleItem> throttleItems = dailySchedule.getThrottleItems();
			if (throttleItems != null && !throttleItems.isEmpty())
			{
				// The TreeSet orders by minutes since midnight and drops equal times, so a shared
				// boundary appears only once.
				Set<TriggerDayTime> triggertimes = new TreeSet<TriggerDayTime>();

				for(ThrottleItem throttleItem : throttleItems)
				{
					DayTime start = throttleItem.getStartTime();
					logger.debug("throttleItem StartTime: " + start);
					triggertimes.add(new TriggerDayTime(start));
				}

				boolean endOfDayFlag = false;
				for(ThrottleItem throttleItem : throttleItems)
				{
					DayTime end = throttleItem.getEndTime();
					logger.debug("throttleItem EndTime: " + end);
					// An end of 00:00 or 24:00 both mean midnight and are stored as 23:59, so the
					// segment stays on the same day. The flag records this for the next-day
					// trigger below.
					if (end.equals(DayTime.BEGINNING_OF_DAY))
					{
						triggertimes.add(TriggerDayTime.LAST_MINUTE_OF_DAY);
						endOfDayFlag = true;
					}
					else if(end.equals(DayTime.END_OF_DAY))
					{
						logger.warn("24:00 is found in configuration.xml.");
						triggertimes.add(TriggerDayTime.LAST_MINUTE_OF_DAY);
						endOfDayFlag = true;
					}
					else
					{
						triggertimes.add(new TriggerDayTime(end));
					}
				}

				List<TriggerDayTime> list = new ArrayList<TriggerDayTime>();
				list.addAll(triggertimes);
				logger.debug("There are " + (list.size() - 1) + "time segements");
				for(int i = 0; i < list.size() - 1; i++)
				{
					TriggerDayTime start = list.get(i);
					TriggerDayTime end = list.get(i+1);
					DSTWeeklyTrigger trigger = new DSTWeeklyTrigger(
							start.hour,
							start.minute,
							end.hour,
							end.minute,
							dailySchedule.getDayofWeek());
					triggers.add(trigger);
					logger.info("Throttle startTrigger DayofWeek: " + dailySchedule.getDayofWeek() + " [" + start + " - " + end + "]");
				}

				// If the last boundary is before 23:59, a final segment up to 23:59 is added so
				// the day is covered to its end.
				TriggerDayTime last = list.get(list.size() - 1);
				if (!last.equals(TriggerDayTime.LAST_MINUTE_OF_DAY))
				{
					TriggerDayTime start = last;
					TriggerDayTime end = TriggerDayTime.LAST_MINUTE_OF_DAY;
					DSTWeeklyTrigger trigger = new DSTWeeklyTrigger(
							start.hour,
							start.minute,
							end.hour,
							end.minute,
							dailySchedule.getDayofWeek());
					triggers.add(trigger);
					logger.info("Throttle startTrigger DayofWeek: " + dailySchedule.getDayofWeek() + " [" + start + " - " + end + "]");
				}
				else
				{
					// Only a midnight end adds the extra trigger; an item that ends explicitly at
					// 23:59 does not.
					if (endOfDayFlag)
					{
						int dayofWeek = dailySchedule.getDayofWeek();
						// Computes the next day within 1..7: day 6 gives 7 % 7 = 0, which is
						// corrected to 7, and day 7 wraps to 1.
						dayofWeek = (dayofWeek + 1) % 7;
						if(dayofWeek == 0)
						{
							dayofWeek += 7;
						}
						DSTWeeklyTrigger trigger = new DSTWeeklyTrigger(0, 0, 0, 0, dayofWeek);
						triggers.add(trigger);
						logger.info("Throttle endTrigger DayofWeek: " + dayofWeek + " [" + last + " - 0:0]");
					}
				}
			}
		}
		return triggers;
	}

	/**
	 * Makes one trigger per merge window, on that item's day. Overlapping windows are not
	 * combined.
	 */
	public static List<ArcserveTrigger> getMergeTriggers(List<DailyScheduleDetailItem> dailySchedules)
	{
		List<ArcserveTrigger> triggers = new ArrayList<ArcserveTrigger>();

		for (DailyScheduleDetailItem mergeSchedule : dailySchedules)
		{
			ArrayList<MergeDetailItem> mergeDetailItems = mergeSchedule.getMergeDetailItems();
			if (mergeDetailItems != null)
			{
				for (MergeDetailItem mergeDetailItem : mergeDetailItems)
				{
					DSTWeeklyTrigger trigger = new DSTWeeklyTrigger(
							mergeDetailItem.getStartTime().getHour(), mergeDetailItem.getStartTime().getMinute(),
							mergeDetailItem.getEndTime().getHour(), mergeDetailItem.getEndTime().getMinute(),
							mergeSchedule.getDayofWeek());
					triggers.add(trigger);
				}
			}
		}
		return triggers;
	}

	/**
	 * Copy triggers are built from the same backup detail windows as archive triggers.
	 */
	public static List<ArcserveTrigger> getCopyTriggers(AdvanceSchedule schedule)
	{
		if(hasScheduleDetail(schedule))
		{
			return getArchiveTriggers(schedule.getDailyScheduleDetailItems());

		}
		else
		{

			return new ArrayList<ArcserveTrigger>();
		}
	}
	public static List<ArcserveTrigger> getArchiveTriggers(AdvanceSchedule schedule)
	{
		if(hasScheduleDetail(schedule))
		{
			return getArchiveTriggers(schedule.getDailyScheduleDetailItems());
		}
		else
		{

			return new ArrayList<ArcserveTrigger>();
		}
	}

	/**
	 * Makes one trigger per backup detail item, spanning its start to end time on its day.
	 * Interval and job type play no part.
	 */
	public static List<ArcserveTrigger> getArchiveTriggers(List<DailyScheduleDetailItem> dailySchedules)
	{
		List<ArcserveTrigger> triggers = new ArrayList<ArcserveTrigger>();
		for (DailyScheduleDetailItem dailySchedule : dailySchedules)
		{
			ArrayList<ScheduleDetailItem> items = dailySchedule.getScheduleDetailItems();
			if (items != null)
			{
				for (ScheduleDetailItem item : items)
				{
					DSTWeeklyTrigger trigger = new DSTWeeklyTrigger(
							item.getStartTime().getHour(), item.getStartTime().getMinute(),
							item.getEndTime().getHour(), item.getEndTime().getMinute(),
							dailySchedule.getDayofWeek());
					triggers.add(trigger);
				}
			}
		}
		return triggers;
	}

	/**
	 * Holds a value copy of a detail item and is also its own Comparator. It orders by start, end,
	 * job type, interval and interval unit, then puts repeat-enabled items first. compare ignores
	 * the instance it is called on.
	 */
	public static class ScheduleDetail implements Comparator<ScheduleDetail>
	{
		private int jobType;
		private DayTime startTime;
		private DayTime endTime;
		private int interval;
		private int intervalUnit;
		private boolean repeatEnabled;

		public int getJobType()
		{
			return jobType;
		}

		public void setJobType(int jobType)
		{
			this.jobType = jobType;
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

		public boolean isRepeatEnabled()
		{
			return repeatEnabled;
		}

		public void setRepeatEnabled(boolean repeatEnabled)
		{
			this.repeatEnabled = repeatEnabled;
		}

		/**
		 * DayTime values are rebuilt from hour and minute, so later changes to the item's times
		 * are not seen here.
		 */
		ScheduleDetail(ScheduleDetailItem item)
		{
			jobType = item.getJobType();
			startTime = new DayTime(item.getStartTime().getHour(), item.getStartTime().getMinute());
			endTime = new DayTime(item.getEndTime().getHour(), item.getEndTime().getMinute());
			interval = item.getInterval();
			intervalUnit = item.getIntervalUnit();
			repeatEnabled = item.isRepeatEnabled();
		}

		@Override
		public int compare(ScheduleDetail a, ScheduleDetail b)
		{
			if (a.getStartTime().before(b.getStartTime()))
			{
				return -1;
			}
			else if (a.getStartTime().after(b.getStartTime()))
			{
				return 1;
			}
			else if (a.getEndTime().before(b.getEndTime()))
			{
				return -1;
			}
			else if (a.getEndTime().after(b.getEndTime()))
			{
				return 1;
			}
			else if (a.jobType < b.jobType)
			{
				return -1;
			}
			else if (a.jobType > b.jobType)
			{
				return 1;
			}
			else if (a.interval < b.interval)
			{
				return -1;
			} else if (a.interval > b.interval)
			{
				return 1;
			}
			else if (a.intervalUnit < b.intervalUnit)
			{
				return -1;
			}
			else if (a.intervalUnit > b.intervalUnit)
			{
				return 1;
			}
			else if (a.intervalUnit < b.intervalUnit)
			{
				return -1;
			}
			else if (a.intervalUnit > b.intervalUnit)
			{
				return 1;
			}
			else
			{
				// When everything else is equal, repeat-enabled details sort before single-shot
				// ones.
				if (a.repeatEnabled && !b.repeatEnabled)
				{
					return -1;
				}
				else if (!a.repeatEnabled && b.repeatEnabled)
				{
					return 1;
				}
				else
				{
					return 0;
				}
			}
		}
	}



	/**
	 * Holds the hour and minute of a boundary within one day, ordered by minutes since midnight.
	 * getThrottleTriggers uses it as TreeSet elements, where compareTo alone decides duplicates.
	 */
	protected static class TriggerDayTime implements Comparable<TriggerDayTime>
	{
		public static final TriggerDayTime START_OF_DAY = new TriggerDayTime(0,0);
		public static final TriggerDayTime LAST_MINUTE_OF_DAY = new TriggerDayTime(23, 59);
		/**
		 * 24:00 is 1440 minutes, one more than any real clock time in a day.
		 */
		public static final TriggerDayTime END_OF_DAY = new TriggerDayTime(24, 0);
		protected int hour = 0;
		protected int minute = 0;

		public TriggerDayTime(int hour, int minute)
		{
			this.hour = hour;
			this.minute = minute;
		}

		public TriggerDayTime(DayTime time)
		{
			this(time.getHour(), time.getMinute());
		}

		public int getInMinutes()
		{
			return hour * 60 + minute;
		}

		@Override
		public int compareTo(TriggerDayTime daytime)
		{
			// Any value ranks above null.
			if (daytime == null)
			{
				return 1;
			}
			// Returns the difference in minutes. For example, 8:00 against 12:00 gives 480 - 720 =
			// -240.
			return getInMinutes() -daytime.getInMinutes();
		}

		@Override
		public boolean equals(Object daytime)
		{
			if (daytime == null)
			{
				return false;
			}

			if(!(daytime instanceof TriggerDayTime))
			{
				return false;
			}

			// Equality follows compareTo, so times with the same hour and minute are equal however
			// they were built.
			return compareTo((TriggerDayTime)daytime) ==  0;
		}

		@Override
		public String toString()
		{
			// Minutes are not zero-padded, so 8:05 prints as 8:5.
			return hour + ":" + minute;
		}
	}

	/**
	 * Returns the earliest fire time strictly after time across the list, skipping null triggers
	 * and triggers with no further firing. It returns null when none fires, or when either input
	 * is null or empty.
	 */
	public static Date getNextFireTimeAfterFromGroup(Date time, List<Trigger> triggers)
	{
		if(time == null)
		{
			return null;
		}
		if (triggers == null || triggers.isEmpty())
		{
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(time);
		// The starting value is a ceiling 400 days after time. A fire time at or before the
		// current best replaces it.
		c.add(Calendar.DATE, 400);
		Date result = c.getTime();

		boolean isAllNull = true;
		for (Trigger trigger : triggers)
		{
			if (trigger == null)
			{
				continue;
			}

			Date fireTime = trigger.getFireTimeAfter(time);
			if(fireTime == null)
			{
				continue;
			}

			isAllNull = false;
			if (result.compareTo(fireTime) >= 0)
			{
				result = fireTime;
			}
		}

		if (isAllNull)
		{
			result = null;
		}
		return result;
	}

	/**
	 * Picks the trigger with the earliest next fire time. On equal times the higher priority wins,
	 * for example full backup (100) over incremental (25). On equal priority, the earlier one in
	 * the list stays.
	 */
	public static Trigger getNextFireTrigger(List<Trigger> triggerList)
	{
		Trigger resultTrigger = null;

		for(Trigger trigger : triggerList)
		{
			// A current pick that is null or has no next fire time is replaced by the next element
			// unconditionally.
			if(resultTrigger == null || resultTrigger.getNextFireTime() == null)
			{
				resultTrigger = trigger;
			}
			else
			{
				if(trigger != null && trigger.getNextFireTime() != null)
				{
					int compareResult = resultTrigger.getNextFireTime().compareTo(trigger.getNextFireTime());
					if(compareResult == 0)
					{
						// The result is positive when the new trigger's priority is higher, which
						// the check below treats like an earlier time.
						compareResult = trigger.getPriority() - resultTrigger.getPriority();
					}

					//each compare, keep the smaller trigger.
					if(compareResult > 0)
					{
						resultTrigger = trigger;
					}
				}
			}
		}

		return resultTrigger;
	}
}
