/*
 * Checks AdvanceScheduleUtils, which turns advanced backup schedules into Quartz triggers. Per-day
 * job items become repeat triggers keyed by their settings; daily, weekly, monthly and annual
 * period schedules become triggers where a longer period takes its day from a shorter one;
 * throttle, merge, archive and copy windows become weekly triggers. Every test pins the default
 * zone to New York and restores it afterwards, because fire times are computed in local time and
 * the daylight saving cases depend on that zone's transitions. The builders below fill only the
 * fields each case needs.
 */
package com.ca.arcflash.service.schedule.util;

import static com.ca.arcflash.service.schedule.util.AdvanceScheduleUtils.*;
import static org.junit.Assert.*;

import com.ca.arcflash.service.schedule.trigger.AdvancePeriodTrigger;
import com.ca.arcflash.service.schedule.trigger.ArcserveTrigger;
import com.ca.arcflash.service.schedule.trigger.DSTWeeklyTrigger;
import com.ca.arcflash.service.schedule.trigger.DailyRepeatTrigger;
import com.ca.arcflash.webservice.data.*;

import java.text.SimpleDateFormat;
import java.util.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.quartz.Trigger;

/** Schedules become triggers; read their fire times in New York (2030-01-07 is a Monday). */
public class AdvanceScheduleUtilsTest
{
	private TimeZone saved;

	@Before
	public void zone()
	{
		saved = TimeZone.getDefault();
		// Fire times are wall-clock times in the default zone, so every expected string below is a
		// New York local time.
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
	}

	@After
	public void restore()
	{
		TimeZone.setDefault(saved);
	}

	private static SimpleDateFormat fmt()
	{
		// A new formatter is made on each call so it uses the default zone the fixture set.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm");
	}

	private static Date at(String s) throws Exception
	{
		return fmt().parse(s);
	}

	private static String s(Date d)
	{
		return d == null ? null : fmt().format(d);
	}

	private static DayTime t(String hm)
	{
		String[] p = hm.split(":");
		return new DayTime(Integer.parseInt(p[0]), Integer.parseInt(p[1]));
	}

	private static ScheduleDetailItem item(int type, String start, String end, int interval, int unit)
	{
		ScheduleDetailItem i = new ScheduleDetailItem();
		i.setJobType(type);
		i.setStartTime(t(start));
		i.setEndTime(t(end));
		i.setInterval(interval);
		i.setIntervalUnit(unit);
		// Repeating is switched on only when an interval is given, so interval 0 makes a
		// single-time item.
		i.setRepeatEnabled(interval > 0);
		return i;
	}

	private static DailyScheduleDetailItem day(int dayOfWeek, ScheduleDetailItem... items)
	{
		DailyScheduleDetailItem d = new DailyScheduleDetailItem();
		d.setDayofWeek(dayOfWeek);
		d.setScheduleDetailItems(new ArrayList<ScheduleDetailItem>(Arrays.asList(items)));
		return d;
	}

	private static <T extends PeriodScheduleItem> T period(T item, String time, int retention)
	{
		item.setEnabled(true);
		item.setDayTime(t(time));
		item.setRetentionCount(retention);
		return item;
	}

	private static <T extends EveryMonthSchedule> T month(T m, int dayOfMonth, int weekNum, int weekDay)
	{
		// A day of month above zero selects day-of-month mode; otherwise the week number and
		// weekday pick the day. Day 32 gives the month's last day in the cases below, such as the
		// 31st of January or the 28th of February.
		m.setDayOfMonthEnabled(dayOfMonth > 0);
		m.setDayOfMonth(dayOfMonth);
		m.setWeekNumOfMonth(weekNum);
		m.setWeekDayOfMonth(weekDay);
		return m;
	}

	private static EveryDaySchedule daily(String time, Boolean... days)
	{
		EveryDaySchedule d = period(new EveryDaySchedule(), time, 7);
		// There is one flag per weekday starting with Sunday, so N, Y, N, Y, N, Y, N enables
		// Monday, Wednesday and Friday.
		d.setDayEnabled(days);
		return d;
	}

	private static AnnuallySchedule annual(int monthOfYear, String time, int dayOfMonth, int weekNum, int weekDay)
	{
		AnnuallySchedule a = month(period(new AnnuallySchedule(), time, 3), dayOfMonth, weekNum, weekDay);
		a.setMonthOfYear(monthOfYear);
		return a;
	}

	private static final Boolean Y = true, N = false;

	@Test
	public void dayItemsBecomeRepeatTriggersOnTheirDaysWithJobPriorities() throws Exception
	{
		List<DailyScheduleDetailItem> days = Arrays.asList(
				day(2, item(1, "8:00", "12:00", 15, INTERVALUNIT_MINUTE), item(0, "10:00", "10:00", 0, 0),
						item(2, "11:00", "11:00", 0, 0)),
				day(4, item(1, "8:00", "12:00", 15, INTERVALUNIT_MINUTE), item(0, "10:00", "10:00", 0, 0),
						item(2, "10:00", "10:00", 0, 0)),
				day(5));
		// Identical items on different days share a key. The 8:00-12:00 incremental and the 10:00
		// full are on days 2 and 4, so they become 2|4, while the resyncs differ in time and keep
		// one key per day. The key reads days_jobType_interval_unit_start_end, and day 5 with no
		// items yields nothing.
		Map<String, ArcserveTrigger> map = getDailyPeriodTrigger(purifyScheduleDetailItem(days),
				new ArrayList<Trigger>(), at("2030-01-01 00:00"));
		assertEquals(new TreeSet<String>(Arrays.asList("2|4_1_15_0_8:00_12:00", "2|4_0_0_0_10:00_10:00",
				"2_2_0_0_11:00_11:00", "4_2_0_0_10:00_10:00")), map.keySet());
		ArcserveTrigger inc = map.get("2|4_1_15_0_8:00_12:00"), full = map.get("2|4_0_0_0_10:00_10:00");
		ArcserveTrigger resync = map.get("2_2_0_0_11:00_11:00");
		// When triggers share a slot, the higher priority wins, so the incremental yields to both
		// others.
		assertEquals(Arrays.asList(25, 100, 50), Arrays.asList(inc.getPriority(), full.getPriority(), resync.getPriority()));

		// From Sunday noon the next slot is Monday's window start; inside the window the trigger
		// steps by 15 minutes.
		assertEquals("2030-01-07 08:00", s(inc.getFireTimeAfter(at("2030-01-06 12:00"))));
		assertEquals("2030-01-07 08:15", s(inc.getFireTimeAfter(at("2030-01-07 08:00"))));
		// incremental gives way to full at 10:00 and to resync at 11:00
		assertEquals("2030-01-07 10:15", s(inc.getFireTimeAfter(at("2030-01-07 09:50"))));
		// The conflict check reports the 10:00 clash that forces the skip.
		assertFalse(inc.isNotConflictWithPriorityAfter(at("2030-01-07 09:50")));
		assertEquals("2030-01-07 11:15", s(inc.getFireTimeAfter(at("2030-01-07 10:50"))));
		// the 12:00 end is taken as 11:59, so 11:45 is the last slot; Tuesday has no item
		assertEquals("2030-01-09 08:00", s(inc.getFireTimeAfter(at("2030-01-07 11:45"))));
		// The full covers days 2 and 4, so after Monday it fires again on Wednesday.
		assertEquals("2030-01-09 10:00", s(full.getFireTimeAfter(at("2030-01-07 10:00"))));
		// The Monday-only resync next fires a week later.
		assertEquals("2030-01-14 11:00", s(resync.getFireTimeAfter(at("2030-01-07 11:00"))));
		// Wednesday's resync gives way to full
		assertEquals("2030-01-16 10:00", s(map.get("4_2_0_0_10:00_10:00").getFireTimeAfter(at("2030-01-09 09:00"))));

		// a full repeated every hour fires before the incremental's 10:00 and again at it
		map = getDailyPeriodTrigger(purifyScheduleDetailItem(Arrays.asList(day(2, item(0, "8:00", "12:00", 1, INTERVALUNIT_HOUR),
				item(0, "11:00", "11:00", 0, 0), item(1, "10:00", "10:00", 0, 0)))), new ArrayList<Trigger>(), at("2030-01-01 00:00"));
		// The hourly full takes 10:00 that Monday, so the single incremental's next fire moves a
		// week on.
		DailyRepeatTrigger once = (DailyRepeatTrigger) map.get("2_1_0_0_10:00_10:00");
		assertEquals("2030-01-14 10:00", s(once.getFireTimeAfter(at("2030-01-07 07:00"))));
		// the skip passes its last fire time
		once.setEndTime(at("2030-01-07 12:00"));
		assertNull(once.getFireTimeAfter(at("2030-01-07 07:00")));
		assertTrue(once.isNotConflictWithPriorityAfter(at("2030-01-07 11:00")));
	}

	@Test
	public void repeatWindowsUnitsAndSingleItems() throws Exception
	{
		Date start = at("2030-01-01 00:00");
		Trigger hours = getDailyPeriodTrigger(item(0, "8:00", "12:00", 2, INTERVALUNIT_HOUR), start);
		// Two-hour steps from 8:00 give 10:00 and 12:00, but 12:00 is past the 11:59 limit, so
		// after 10:00 comes the next day's 8:00.
		assertEquals("2030-01-07 10:00", s(hours.getFireTimeAfter(at("2030-01-07 08:00"))));
		assertEquals("2030-01-08 08:00", s(hours.getFireTimeAfter(at("2030-01-07 10:00"))));
		Trigger offStep = getDailyPeriodTrigger(item(1, "8:00", "9:10", 5, 0), start);
		// Unit 0 steps in minutes: after 9:05 comes the window end at 9:10.
		assertEquals("2030-01-07 09:10", s(offStep.getFireTimeAfter(at("2030-01-07 09:05"))));
		Trigger toMidnight = getDailyPeriodTrigger(item(1, "22:00", "0:00", 30, 0), start);
		// An end of 0:00 closes the window at midnight, so 23:30 is the last slot of the evening.
		assertEquals("2030-01-07 23:30", s(toMidnight.getFireTimeAfter(at("2030-01-07 23:00"))));
		assertEquals("2030-01-08 22:00", s(toMidnight.getFireTimeAfter(at("2030-01-07 23:30"))));
		Trigger single = getDailyPeriodTrigger(item(1, "8:59", "8:59", 0, 0), start);
		// Equal start and end times make a once-a-day trigger.
		assertEquals("2030-01-07 08:59", s(single.getFireTimeAfter(at("2030-01-07 08:00"))));
		assertEquals("2030-01-08 08:59", s(single.getFireTimeAfter(at("2030-01-07 08:59"))));
		try
		{
			getDailyPeriodTrigger(item(1, "8:00", "9:00", 5, 2), start);
			fail("unknown interval unit");
		}
		catch (IllegalArgumentException expected)
		{
		}
	}

	@Test
	public void periodTriggersGiveWayToLongerPeriods() throws Exception
	{
		PeriodSchedule ps = new PeriodSchedule();
		ps.setEnabled(true);
		ps.setDaySchedule(daily("22:00", N, Y, Y, Y, Y, Y, N));
		EveryWeekSchedule week = period(new EveryWeekSchedule(), "22:00", 4);
		week.setDayOfWeek(6);
		ps.setWeekSchedule(week);
		ps.setMonthSchedule(month(period(new EveryMonthSchedule(), "22:00", 12), 32, 0, 0));
		ps.setAnnualSchedule(annual(11, "22:00", 32, 0, 0));
		// There is one trigger per enabled period, keyed by the DAILY, WEEKLY, MONTHLY and
		// ANNUALLY constants, and priority rises with period length.
		Map<String, AdvancePeriodTrigger> m = getAdvancePeriodTriggers(ps, at("2030-01-01 00:00"));
		assertEquals(Arrays.asList(150, 200, 250, 350), Arrays.asList(m.get(DAILY).getPriority(),
				m.get(WEEKLY).getPriority(), m.get(MONTHLY).getPriority(), m.get(ANNUALLY).getPriority()));
		// Friday is the weekly one's and the weekend is off
		assertEquals("2030-01-07 22:00", s(m.get(DAILY).getFireTimeAfter(at("2030-01-03 23:00"))));
		// Thursday 31st is the monthly one's, Friday the weekly one's
		assertEquals("2030-02-04 22:00", s(m.get(DAILY).getFireTimeAfter(at("2030-01-30 23:00"))));
		// The Friday before is the 31st, the last day of May, which belongs to the monthly
		// trigger, so the weekly trigger moves to the next Friday.
		assertEquals("2030-06-07 22:00", s(m.get(WEEKLY).getFireTimeAfter(at("2030-05-30 00:00"))));
		// Months count from zero, so annual month 11 is December. Its 31st belongs to the annual
		// trigger, and monthly moves on to the end of January.
		assertEquals("2031-01-31 22:00", s(m.get(MONTHLY).getFireTimeAfter(at("2030-12-01 00:00"))));
		assertEquals("2030-12-31 22:00", s(m.get(ANNUALLY).getFireTimeAfter(at("2030-01-01 00:00"))));
		// The array holds the daily, weekly, monthly and annual counts, with a fourth slot that
		// stays 0 here.
		assertArrayEquals(new int[] { 7, 4, 12, 0, 3 }, getPeriodScheduleRetentionCount(schedule(ps)));
		week.setEnabled(false);
		// Disabling the weekly schedule drops its trigger, leaving three.
		assertEquals(3, getAdvancePeriodTriggers(ps, new Date()).size());
		// a daily schedule with no day on runs on no day
		ps.getDaySchedule().setDayEnabled(new Boolean[] { N, N, N, N, N, N, N });
		assertEquals(new HashSet<String>(Arrays.asList(MONTHLY, ANNUALLY)), getAdvancePeriodTriggers(ps, new Date()).keySet());
		// Retention still reports daily's 7 though no day is on, while the disabled weekly's count
		// becomes 0.
		assertArrayEquals(new int[] { 7, 0, 12, 0, 3 }, getPeriodScheduleRetentionCount(schedule(ps)));
		ps.setEnabled(false);
		// A disabled period schedule yields all zeros.
		assertArrayEquals(new int[5], getPeriodScheduleRetentionCount(schedule(ps)));
	}

	private static AdvanceSchedule schedule(PeriodSchedule ps)
	{
		AdvanceSchedule a = new AdvanceSchedule();
		a.setPeriodSchedule(ps);
		return a;
	}

	@Test
	public void monthlyAndAnnualDayRules() throws Exception
	{
		Date start = at("2030-01-01 00:00");
		// Each case pairs an expected fire time with the time it is asked after. Week 0 with
		// weekday 6 gives January's last Friday. The first Monday searched from the 8th falls in
		// February. Annual month 1 with week 3 and weekday 4 gives February's third Wednesday, and
		// day 32 gives February's last day.
		String[][] cases = { { "2030-01-25 22:00", "2030-01-01 00:00" }, { "2030-02-04 22:00", "2030-01-08 00:00" },
				{ "2030-01-15 22:00", "2030-01-01 00:00" }, { "2030-02-20 22:00", "2030-01-01 00:00" },
				{ "2030-02-28 22:00", "2030-01-01 00:00" } };
		PeriodScheduleItem[] items = { month(period(new EveryMonthSchedule(), "22:00", 1), 0, 0, 6),
				month(period(new EveryMonthSchedule(), "22:00", 1), 0, 1, 2),
				month(period(new EveryMonthSchedule(), "22:00", 1), 15, 0, 0), annual(1, "22:00", 0, 3, 4),
				annual(1, "22:00", 32, 0, 0) };
		for (int i = 0; i < items.length; i++)
		{
			assertEquals(cases[i][0], s(getAdvancePeriodTrigger(items[i], start).getFireTimeAfter(at(cases[i][1]))));
		}
	}

	@Test
	public void periodTimeInTheHourSkippedByDstFiresAnHourLaterThatDay() throws Exception
	{
		// New York skips 2:00-3:00 on Sunday 2030-03-10
		Date start = at("2029-12-01 00:00");
		// Month 2 is March. The 10th at 2:30 does not exist that day, so it fires at 3:30.
		assertEquals("2030-03-10 03:30",
				s(getAdvancePeriodTrigger(annual(2, "2:30", 10, 0, 0), start).getFireTimeAfter(at("2030-01-01 00:00"))));
		EveryMonthSchedule secondSunday = month(period(new EveryMonthSchedule(), "2:30", 1), 0, 2, 1);
		// Week 2 with weekday 1 is the second Sunday, which is the same transition day.
		assertEquals("2030-03-10 03:30", s(getAdvancePeriodTrigger(secondSunday, start).getFireTimeAfter(at("2030-03-01 00:00"))));
		Boolean[] all = { Y, Y, Y, Y, Y, Y, Y };
		assertEquals("2030-03-10 03:30", s(getAdvancePeriodTrigger(daily("2:30", all), start).getFireTimeAfter(at("2030-03-09 12:00"))));
		// A time outside the skipped hour is not moved.
		assertEquals("2030-03-10 05:00", s(getAdvancePeriodTrigger(daily("5:00", all), start).getFireTimeAfter(at("2030-03-09 12:00"))));
		// until 2007 DST started on the first Sunday of April
		assertEquals("2006-04-02 03:30", s(getAdvancePeriodTrigger(annual(3, "2:30", 0, 1, 1), at("2005-12-01 00:00")).getFireTimeAfter(at("2006-01-01 00:00"))));
		// an annual time the DST start skips every year has no fire time; the shorter periods still fire
		PeriodSchedule ps = new PeriodSchedule();
		ps.setAnnualSchedule(annual(2, "2:30", 0, 2, 1));
		ps.setDaySchedule(daily("2:30", all));
		Map<String, AdvancePeriodTrigger> m = getAdvancePeriodTriggers(ps, start);
		assertNull(m.get(ANNUALLY).getFireTimeAfter(at("2030-01-01 00:00")));
		// The annual trigger that never fires does not block the daily one.
		assertEquals("2030-01-02 02:30", s(m.get(DAILY).getFireTimeAfter(at("2030-01-01 12:00"))));
		// The period triggers are passed in as existing triggers, and the Monday 8:00 incremental
		// is still placed as usual.
		Map<String, ArcserveTrigger> d = getDailyPeriodTrigger(purifyScheduleDetailItem(Arrays.asList(
				day(2, item(1, "8:00", "9:00", 15, 0)))), new ArrayList<Trigger>(m.values()), start);
		assertEquals("2030-01-07 08:00", s(d.get("2_1_15_0_8:00_9:00").getFireTimeAfter(at("2030-01-06 00:00"))));
	}

	@Test
	public void weeklyWindowStartingInTheHourSkippedByDstOpensAnHourLaterThatDay() throws Exception
	{
		// New York skips 2:00-3:00 on Sunday 2027-03-14
		DailyScheduleDetailItem sun = day(1);
		sun.setMergeDetailItems(spans(MergeDetailItem.class, "2:00-4:00"));
		ArcserveTrigger merge = getMergeTriggers(Arrays.asList(sun)).get(0);
		// The window opens at 3:00 on the transition Sunday only; a week later it opens at 2:00
		// again.
		assertEquals("2027-03-14 03:00", s(merge.getFireTimeAfter(at("2027-03-13 12:00"))));
		assertEquals("2027-03-21 02:00", s(merge.getFireTimeAfter(at("2027-03-14 12:00"))));
	}

	@Test
	public void retentionIdentityPriorityAndRanges() throws Exception
	{
		PeriodScheduleItem[] items = { new EveryDaySchedule(), new EveryWeekSchedule(), new EveryMonthSchedule(),
				new AnnuallySchedule() };
		int[] values = { 1, 2, 4, 16 }, priorities = { 150, 200, 250, 350 };
		for (int i = 0; i < items.length; i++)
		{
			// The values 1, 2, 4 and 16 stand for day, week, month and year, and each maps back to
			// the item's identity and to its priority; 8 has neither.
			assertEquals(values[i], getRetentionValue(items[i]));
			assertEquals(items[i].getIdentity(), getIdentity(values[i]));
			assertEquals(priorities[i], getBackupJobPriority(values[i]));
		}
		assertEquals(0, getRetentionValue("quarterly"));
		assertNull(getIdentity(8));
		assertEquals(0, getBackupJobPriority(8));
		// A null schedule gives five zero counts.
		assertArrayEquals(new int[5], getPeriodScheduleRetentionCount(null));

		// Weekly, monthly and annual ranges run from midnight at the start of the current week
		// (Sunday), month or year up to just before the next one; only daily needs the schedule.
		checkRange(getTimeRange("weekly", null), Calendar.DAY_OF_WEEK, 1);
		checkRange(getTimeRange("monthly", null), Calendar.DAY_OF_MONTH, 1);
		checkRange(getTimeRange("annually", null), Calendar.DAY_OF_YEAR, 1);
		// A daily schedule with a single enabled day spans the whole week from Sunday.
		checkRange(getTimeRange("daily", daily("1:00", N, N, N, Y, N, N, N)), Calendar.DAY_OF_WEEK, 1);
		// With no day enabled there is no range.
		assertNull(getTimeRange("daily", daily("1:00", N, N, N, N, N, N, N)));
		// With every day on, the range is the current day, and the extra hour in the bound allows
		// for a 25-hour day.
		Date[] r = checkRange(getTimeRange("daily", daily("1:00", Y, Y, Y, Y, Y, Y, Y)), 0, 0);
		assertEquals(field(new Date(), Calendar.DAY_OF_YEAR), field(r[0], Calendar.DAY_OF_YEAR));
		assertTrue(r[1].getTime() - r[0].getTime() < 86400000L + 3600000L);
		// Monday, Wednesday, Friday: from the last enabled day up to the next one
		r = checkRange(getTimeRange("daily", daily("1:00", N, Y, N, Y, N, Y, N)), 0, 0);
		List<Integer> mwf = Arrays.asList(2, 4, 6);
		assertTrue(mwf.contains(field(r[0], Calendar.DAY_OF_WEEK)));
		// The instant after the range end falls on the next enabled day.
		assertTrue(mwf.contains(field(new Date(r[1].getTime() + 1), Calendar.DAY_OF_WEEK)));
		// The longest gap in Monday, Wednesday and Friday is three days, from Friday to Monday,
		// plus an hour for a daylight saving change.
		assertTrue(r[1].getTime() - r[0].getTime() < 3 * 86400000L + 3600000L);
		try
		{
			getTimeRange("quarterly", null);
			fail("unsupported identity");
		}
		catch (IllegalArgumentException expected)
		{
		}
	}

	private static int field(Date d, int field)
	{
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		return c.get(field);
	}

	/** Now lies in the range, whose ends are midnights (the end 1 ms before) with the field at value (0: any). */
	private static Date[] checkRange(Date[] r, int field, int value)
	{
		Date now = new Date();
		assertTrue(!r[0].after(now) && r[1].after(now));
		for (Date d : new Date[] { r[0], new Date(r[1].getTime() + 1) })
		{
			// The three fields are never negative, so a zero sum means a midnight.
			assertEquals(0, field(d, Calendar.HOUR_OF_DAY) + field(d, Calendar.MINUTE) + field(d, Calendar.MILLISECOND));
			assertTrue(value == 0 || value == field(d, field));
		}
		return r;
	}

	@Test
	public void nextFireTriggerIsTheEarliestThenTheHighestPriority() throws Exception
	{
		Date monday = at("2030-01-07 08:50");
		Map<String, ArcserveTrigger> map = getDailyPeriodTrigger(purifyScheduleDetailItem(Arrays.asList(day(2,
				item(1, "10:00", "10:00", 0, 0), item(0, "10:00", "10:00", 0, 0), item(2, "9:00", "9:00", 0, 0)))),
				new ArrayList<Trigger>(), at("2030-01-01 00:00"), false);
		List<Trigger> list = new ArrayList<Trigger>();
		// A null entry must be skipped by both lookups.
		list.add(null);
		for (String id : new String[] { "2_1_0_0_10:00_10:00", "2_0_0_0_10:00_10:00", "2_2_0_0_9:00_9:00" })
		{
			DailyRepeatTrigger t = (DailyRepeatTrigger) map.get(id);
			t.setNextFireTime(t.getFireTimeAfter(monday));
			list.add(t);
		}
		// The 9:00 resync is the earliest, so it wins regardless of priority.
		assertSame(list.get(3), getNextFireTrigger(list));
		assertEquals("2030-01-07 09:00", s(getNextFireTimeAfterFromGroup(monday, list)));
		list.remove(3);
		// At 10:00 the incremental and the full tie, and the full's higher priority decides.
		assertSame(list.get(2), getNextFireTrigger(list));
		assertEquals("2030-01-07 10:00", s(getNextFireTimeAfterFromGroup(monday, list)));
		// A null start time gives no fire time.
		assertNull(getNextFireTimeAfterFromGroup(null, list));
		assertNull(getNextFireTimeAfterFromGroup(monday, Arrays.asList((Trigger) null)));
	}

	private static String windows(List<ArcserveTrigger> triggers) throws Exception
	{
		StringBuilder b = new StringBuilder();
		for (ArcserveTrigger t : triggers)
		{
			DSTWeeklyTrigger w = (DSTWeeklyTrigger) t;
			// Each window is shown as its first fire after Saturday 23:00, followed by its end
			// time.
			b.append(s(w.getFireTimeAfter(at("2030-01-05 23:00")))).append('-')
					.append(new DayTime(w.getEndHour(), w.getEndMinute())).append(';');
		}
		return b.toString();
	}

	private static <T> ArrayList<T> spans(Class<T> type, String... times) throws Exception
	{
		ArrayList<T> list = new ArrayList<T>();
		for (String time : times)
		{
			T w = type.getDeclaredConstructor().newInstance();
			type.getMethod("setStartTime", DayTime.class).invoke(w, t(time.split("-")[0]));
			type.getMethod("setEndTime", DayTime.class).invoke(w, t(time.split("-")[1]));
			list.add(w);
		}
		return list;
	}

	@Test
	public void throttleMergeArchiveAndCopyWindowsBecomeWeeklyTriggers() throws Exception
	{
		DailyScheduleDetailItem mon = day(2, item(1, "8:00", "12:00", 15, 0), item(0, "10:00", "10:00", 0, 0));
		mon.setThrottleItems(spans(ThrottleItem.class, "8:00-12:00", "18:00-0:00"));
		DailyScheduleDetailItem tue = day(3);
		tue.setMergeDetailItems(spans(MergeDetailItem.class, "1:00-5:00", "13:00-14:30"));
		DailyScheduleDetailItem wed = day(4);
		wed.setThrottleItems(spans(ThrottleItem.class, "9:00-17:00"));
		DailyScheduleDetailItem sat = day(7);
		sat.setThrottleItems(spans(ThrottleItem.class, "22:00-24:00", "1:00-3:00"));
		AdvanceSchedule a = new AdvanceSchedule();
		a.setDailyScheduleDetailItems(Arrays.asList(mon, tue, wed, sat));

		// Throttle gaps are filled from each window's end to the next start, and from the last end
		// to 23:59, but not before the first window. An end of 0:00 or 24:00 adds a 0:00-0:00
		// piece on the following day: Tuesday after Monday, Sunday after Saturday.
		assertEquals("2030-01-07 08:00-12:00;2030-01-07 12:00-18:00;2030-01-07 18:00-23:59;2030-01-08 00:00-0:00;"
				+ "2030-01-09 09:00-17:00;2030-01-09 17:00-23:59;"
				+ "2030-01-12 01:00-3:00;2030-01-12 03:00-22:00;2030-01-12 22:00-23:59;2030-01-06 00:00-0:00;",
				windows(getThrottleTriggers(a)));
		// Merge windows are kept as given, with no gaps filled.
		assertEquals("2030-01-08 01:00-5:00;2030-01-08 13:00-14:30;", windows(getMergeTriggers(a.getDailyScheduleDetailItems())));
		String backup = "2030-01-07 08:00-12:00;2030-01-07 10:00-10:00;";
		// Archive and copy triggers follow Monday's backup items, not the throttle or merge
		// windows.
		assertEquals(backup, windows(getArchiveTriggers(a)));
		assertEquals(backup, windows(getCopyTriggers(a)));
		a.setDailyScheduleDetailItems(Arrays.asList(day(5)));
		// A day with no items yields no throttle, copy or archive triggers.
		assertTrue(getThrottleTriggers(a).isEmpty() && getCopyTriggers(a).isEmpty() && getArchiveTriggers(a).isEmpty());
	}
}
