/*
 * Quartz cron trigger that adjusts fire times for the start of daylight saving time and gives way
 * to priority triggers. getFireTimeAfter takes the next cron time, and adjustforDST checks whether
 * a DST start lies between the base time and that result. If isDSTTimeMatchExpression finds that
 * the scheduled time fell in the skipped interval on a matching day, the fire time moves onto the
 * DST start day, shifted by the savings. The result is then compared with each priority trigger's
 * next time; a time within 5 seconds of one is skipped to this trigger's following fire time. The
 * flag and the days parsed by the constructor decide which days count as matching.
 */
package com.ca.arcflash.service.schedule.trigger;

import com.ca.arcflash.service.schedule.util.AdvanceScheduleUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import org.apache.log4j.Logger;
import org.quartz.Calendar;
import org.quartz.Trigger;
import org.quartz.TriggerKey;
import org.quartz.impl.triggers.CronTriggerImpl;

public class AdvancePeriodTrigger extends CronTriggerImpl implements
        ArcserveTrigger {
    
    private static final long serialVersionUID = 1L;

    /**
     * Chooses the day checks in isDSTTimeMatchExpression; QUARTERLY has no case there, so it never
     * matches.
     */
    public enum PeriodFlag {
        DAILY, WEEKLY, MONTHLY, QUARTERLY, ANNUALLY
        
    };

    private static final Logger logger = Logger
            .getLogger(AdvancePeriodTrigger.class);

    /**
     * Marks where the day-of-week list begins in a DAILY expression whose day-of-month is '?' and
     * month is '*'.
     */
    private static final String MARK = "? * ";

    public static final String SUN = "SUN";
    public static final String MON = "MON";
    public static final String TUE = "TUE";
    public static final String WED = "WED";
    public static final String THU = "THU";
    public static final String FRI = "FRI";
    public static final String SAT = "SAT";
    /**
     * Indexed 0 to 6 from Sunday, the same as Calendar.DAY_OF_WEEK minus one and the days array.
     */
    public static final String[] WEEKDAYS = {SUN,MON,TUE,WED,THU,FRI,SAT};
    /**
     * Positions of the fields in the expression split on single spaces.
     */
    private static final int SECOND = 0;
    private static final int MINUTE = 1;
    private static final int HOUR = 2;
    private static final int DAY_OF_MONTH = 3;
    private static final int MONTH = 4;
    private static final int DAY_OF_WEEK = 5;
    private static final int YEAR = 6;
    private List<Trigger> triggers = new ArrayList<Trigger>();

    private PeriodFlag flag;

    /**
     * Seven flags indexed like WEEKDAYS. The first constructor sets them for DAILY and WEEKLY, the
     * second only for DAILY; in every other case the field is null.
     */
    private boolean[] days;
    
    private String expression;

    public AdvancePeriodTrigger(String cronExpression, PeriodFlag flag)
            throws ParseException {
        this.setCronExpression(cronExpression);
        this.flag = flag;
        this.expression = cronExpression;
        if (flag.equals(PeriodFlag.DAILY)) {
            days = new boolean[7];
            /*
             * get days flag
             */
            int index = cronExpression.indexOf(MARK);
            // For '0 30 2 ? * MON,WED' the text after the mark is 'MON,WED', which sets days[1]
            // and days[3]; tokens that are not in WEEKDAYS are ignored. Without the mark, as in '0
            // 30 2 * * ?', all seven days are set.
            if (index != -1) {
                String[] list = cronExpression.substring(
                        index + MARK.length()).trim().split(",");
                for (String s : list) {
                    for (int i = 0; i < WEEKDAYS.length; i++) {
                        if (WEEKDAYS[i].equals(s)) {
                            days[i] = true;
                            break;
                        }
                    }
                }
            }else{
                for(int i =0;i<days.length;i++){
                    days[i] = true;
                }
            }
            
        } else if (flag.equals(PeriodFlag.WEEKLY)) {
            days = new boolean[7];
            // The text after the first '*' is read as one day-of-week number, 1 being Sunday, so
            // '0 0 3 ? * 2' sets days[1], Monday.
            days[Integer
                    .valueOf(
                            cronExpression
                                    .substring(cronExpression.indexOf("*") + 1)
                                    .trim()).intValue() - 1] = true;
        } else if (flag.equals(PeriodFlag.MONTHLY)) {
            
        }

    }

    /**
     * Keeps the given days array only when the flag is DAILY.
     */
    public AdvancePeriodTrigger(String cronExpression, PeriodFlag flag,
            boolean[] days) throws ParseException {
        this.setCronExpression(cronExpression);
        this.flag = flag;
        this.expression = cronExpression;
        if (flag.equals(PeriodFlag.DAILY)) {
            this.days = days;
        }
    }

    @Override
    public Date computeFirstFireTime(Calendar calendar) {
        // When the cron start time is already past, the first fire comes from
        // getFireTimeAfter(now) and so gets the DST and priority adjustments too. The result is
        // stored as the next fire time.
        Date date = super.computeFirstFireTime(calendar);
        Date now = new Date();
        /*
         * change to next schedule
         */
        if (date.before(now)) {
            date = getFireTimeAfter(now);
        }

        logger.debug("The Fisrt time for this trigger is "+date);
        setNextFireTime(date);
        return date;
    }

    /**
     * Next cron time after time, passed through adjustforDST; the current time is used as the base
     * when time is null.
     */
    private Date getFireTimeAfterWithDST(Date time) {

        Date date = super.getFireTimeAfter(time);
        if (date == null) {
            return null;
        }
        Date base = time;
        if (base == null) {
            base = new Date();
        }

        return adjustforDST(base, date);
    }

    /**
     * True when the DST start falls on a day the expression fires and the expression's hour and
     * minute lie in the interval the clock jump skips. end is the minute of day at dststart, and
     * start is end minus the savings. With dststart at 03:00 and 60 minutes of savings, start=120
     * and end=180, so a 02:30 schedule (150) falls inside and the day checks follow.
     */
    @SuppressWarnings("deprecation")
    private boolean isDSTTimeMatchExpression(Date dststart) {
        boolean result = false;
        String[] cronFields = expression.split(" ");
        int end = dststart.getHours() * 60 + dststart.getMinutes();
        int start = end - this.getTimeZone().getDSTSavings() / 60000;
        // If the skipped range crosses midnight, start moves to the day before's minute count, so
        // the range runs from start to midnight and on from midnight to end.
        if (start < 0) {
            start = start + 24 * 60;
        }
        // Hour and minute must be plain integers in the expression for this parse to work.
        int triggertime = Integer.valueOf(cronFields[HOUR]) * 60
                + Integer.valueOf(cronFields[MINUTE]);
        /*
         * trigger time must fall within the time skipped by DST start
         */
        if (start < end ? triggertime >= end || triggertime < start
                : triggertime >= end && triggertime < start) {
            return result;
        }

        java.util.Calendar dst = java.util.Calendar.getInstance();
        dst.setTime(dststart);
        switch (flag) {
        case ANNUALLY:
            /*
             * trigger generate in same month
             */
            int month = Integer.parseInt(cronFields[MONTH]) - 1;
            int dstmonth = dst.get(java.util.Calendar.MONTH);
            if (month != dstmonth) {
                break;
            }
            String week = cronFields[DAY_OF_WEEK];
            // A '?' day of week means the day-of-month field decides, either 'L' for the last day
            // or a day number.
            if (week.equals("?")) {
                String dom = cronFields[DAY_OF_MONTH];
                /*
                 * last day of month: the next day falls in another month
                 */
                if (dom.equals("L")) {
                    java.util.Calendar tst = java.util.Calendar.getInstance();
                    tst.setTime(dststart);
                    tst.add(java.util.Calendar.DATE, 1);
                    if (tst.get(java.util.Calendar.MONTH) != dst
                            .get(java.util.Calendar.MONTH)) {
                        result = true;
                    }
                    break;
                } else {
                    int date = Integer.valueOf(dom).intValue();
                    if (dst.get(java.util.Calendar.DAY_OF_MONTH) == date) {
                        result = true;
                    }
                    break;
                }
            }

            // 'd#n' is the nth weekday d of the month: going back n weeks must leave the month,
            // and coming forward one week must return to it. With n=2 on Sunday the 14th, back 14
            // days lands in the previous month and forward 7 gives the 7th, so it matches; on the
            // 21st, back 14 days stays in the month and it does not.
            if (week.indexOf("#") != -1) {
                String[] weeks = week.split("#");
                int weekday = Integer.parseInt(weeks[0]);
                int weeknum = Integer.parseInt(weeks[1]);
                if (dst.get(java.util.Calendar.DAY_OF_WEEK) == weekday) {
                    java.util.Calendar tst = java.util.Calendar.getInstance();
                    tst.setTime(dststart);
                    tst.add(java.util.Calendar.DATE, -1 * 7 * weeknum);
                    if (tst.get(java.util.Calendar.MONTH) != dst
                            .get(java.util.Calendar.MONTH)) {
                        tst.add(java.util.Calendar.DATE, 1 * 7);
                        if (tst.get(java.util.Calendar.MONTH) == dst
                                .get(java.util.Calendar.MONTH)) {

                            result = true;
                        }
                    }
                }
                break;
            } else if (week.endsWith("L")) {
                int weekday = Integer.parseInt(week.substring(0,
                        week.length() - 1));
                if (dst.get(java.util.Calendar.DAY_OF_WEEK) == weekday) {
                    java.util.Calendar tst = java.util.Calendar.getInstance();
                    tst.setTime(dststart);
                    tst.add(java.util.Calendar.DATE, 1 * 7);
                    if (tst.get(java.util.Calendar.MONTH) != dst
                            .get(java.util.Calendar.MONTH)) {
                        result = true;
                    }
                }

            }
            break;

        // Same day checks as ANNUALLY, without the month restriction.
        case MONTHLY:
            week = cronFields[DAY_OF_WEEK];
            if (week.equals("?")) {
                String dom = cronFields[DAY_OF_MONTH];
                /*
                 * last day of month: the next day falls in another month
                 */
                if (dom.equals("L")) {
                    java.util.Calendar tst = java.util.Calendar.getInstance();
                    tst.setTime(dststart);
                    tst.add(java.util.Calendar.DATE, 1);
                    if (tst.get(java.util.Calendar.MONTH) != dst
                            .get(java.util.Calendar.MONTH)) {
                        result = true;
                    }
                    break;
                } else {
                    int date = Integer.valueOf(dom).intValue();
                    if (dst.get(java.util.Calendar.DAY_OF_MONTH) == date) {
                        result = true;
                    }
                    break;
                }
            }
            if (week.indexOf("#") != -1) {
                String[] weeks = week.split("#");
                int weekday = Integer.parseInt(weeks[0]);
                int weeknum = Integer.parseInt(weeks[1]);
                if (dst.get(java.util.Calendar.DAY_OF_WEEK) == weekday) {
                    java.util.Calendar tst = java.util.Calendar.getInstance();
                    tst.setTime(dststart);
                    tst.add(java.util.Calendar.DATE, -1 * 7 * weeknum);
                    if (tst.get(java.util.Calendar.MONTH) != dst
                            .get(java.util.Calendar.MONTH)) {
                        tst.add(java.util.Calendar.DATE, 1 * 7);
                        if (tst.get(java.util.Calendar.MONTH) == dst
                                .get(java.util.Calendar.MONTH)) {

                            result = true;
                        }
                    }
                }
                break;
            } else if (week.endsWith("L")) {
                int weekday = Integer.parseInt(week.substring(0,
                        week.length() - 1));
                if (dst.get(java.util.Calendar.DAY_OF_WEEK) == weekday) {
                    java.util.Calendar tst = java.util.Calendar.getInstance();
                    tst.setTime(dststart);
                    tst.add(java.util.Calendar.DATE, 1 * 7);
                    if (tst.get(java.util.Calendar.MONTH) != dst
                            .get(java.util.Calendar.MONTH)) {
                        result = true;
                    }
                }

            }
            break;
        case WEEKLY:
            // days is indexed by Calendar.DAY_OF_WEEK minus one, so Sunday is index 0.
            if (days[dst.get(java.util.Calendar.DAY_OF_WEEK) - 1]) {
                result = true;
            }

            break;
        case DAILY:
            if (days[dst.get(java.util.Calendar.DAY_OF_WEEK) - 1]) {
                result = true;
            }

            break;
        default:
            break;

        }
        return result;
    }

    /**
     * Changes the time only when the zone observes DST, base is outside DST and next is inside it,
     * so a DST start lies between them. On a match, next keeps its time of day plus the savings
     * but takes the DST start's date. For example, 02:30 on the following day becomes 03:30 on the
     * DST start day.
     */
    private Date adjustforDST(Date base, Date tempnext) {
        Date next = tempnext;
        TimeZone tz = this.getTimeZone();
        if (tz == null) {
            tz = TimeZone.getDefault();
        }
        if (tz.useDaylightTime() == false) {
            return next;
        }
        boolean baseInDST = tz.inDaylightTime(base);
        boolean nextInDST = tz.inDaylightTime(next);
        if (baseInDST == false && nextInDST == true) {
            Date dst = AdvanceScheduleUtils.getDSTStart(base, next, tz);
            java.util.Calendar dststart = java.util.Calendar.getInstance();
            dststart.setTime(dst);
            if (this.isDSTTimeMatchExpression(dst)) {
                logger.debug("DST start time:"+dst+"is matching cron express"+expression);
                java.util.Calendar nxt = java.util.Calendar.getInstance();
                nxt.setTimeInMillis(next.getTime());
                // Milliseconds are cleared so the adjusted time lands on a whole second.
                nxt.set(java.util.Calendar.MILLISECOND, 0);
                nxt.add(java.util.Calendar.MILLISECOND, tz.getDSTSavings());
                nxt.set(java.util.Calendar.YEAR, dststart.get(java.util.Calendar.YEAR));
                nxt.set(java.util.Calendar.MONTH,
                        dststart.get(java.util.Calendar.MONTH));
                nxt.set(java.util.Calendar.DAY_OF_MONTH,
                        dststart.get(java.util.Calendar.DAY_OF_MONTH));
                next = nxt.getTime();
            }
        }
        return next;
    }

    /**
     * Each priority trigger is asked for its next time after the same input. A priority time
     * within 5 seconds of the candidate moves the candidate to this trigger's next fire time after
     * it. The list is sorted ascending, so a moved candidate is still compared with the later
     * priority times; 02:00:00 against a priority 02:00:03 differs by 3000 ms and moves on.
     */
    @Override
    public Date getFireTimeAfter(Date time) {
        Date date = getFireTimeAfterWithDST(time);
        if (date == null) {
            return null;
        }
        if (triggers != null && triggers.size() > 0) {
            List<Date> list = new ArrayList<Date>();
            for (Trigger t : triggers) {
                if (t == null)
                    continue;
                list.add(t.getFireTimeAfter(time == null ? new Date() : time));
            }
            // Priority triggers with no further fire time give null, and these are removed before
            // sorting.
            list.removeAll(Collections.singleton(null));
            if (!list.isEmpty()) {
                Collections.sort(list);
                for (Date hd : list) {
                    // use 5s tolerance to detect a conflict
                    if (date != null && Math.abs(hd.getTime() - date.getTime()) <= 5000) {

                        logger.debug("Conflicted detected at date:" + date
                                + ",conflict with this trigger:" + this.getFullName());
                        date = getFireTimeAfterWithDST(date);
                        logger.debug("Conflicted detected, current trigger will be skipped and delay to:" + date + "," + this.getFullName());
                    }
                }
            }

        }
        return date;
    }

    @Override
    public void addPriorityTriggers(Trigger... priorityTriggers) {
        // Null entries are skipped by this overload.
        if (priorityTriggers == null || priorityTriggers.length == 0) {
            return;
        }

        for (Trigger trigger : priorityTriggers) {
            if (trigger == null) {
                continue;
            }
            triggers.add(trigger);
        }
    }

    @Override
    public void addPriorityTriggers(List<Trigger> priorityTriggers) {
        if (priorityTriggers == null || priorityTriggers.isEmpty()) {
            return;
        }
        // Entries are added as given; getFireTimeAfter skips any null among them.
        this.triggers.addAll(priorityTriggers);

    }

    @Override
    public void clearPriorityTriggers() {
        triggers.clear();
    }

    @Override
    public void setTriggerKey(TriggerKey key) {
        this.setKey(key);

    }

    @Override
    public Trigger[] getPriorityTriggers() {
        // Returns a new array, so changing it leaves the priority list alone; the trigger objects
        // themselves are shared.
        return triggers.toArray(new Trigger[] {});
    }

    @Override
    public boolean isNotConflictWithPriorityAfter(Date time) {
        // This is true when no priority trigger moved the next fire time, or no fire time follows
        // the given time.
        return Objects.equals(getFireTimeAfter(time), getFireTimeAfterWithDST(time));
    }

}
