package com.ca.arcflash.service.schedule.trigger;

import com.ca.arcflash.webservice.data.DayTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.log4j.Logger;
import org.quartz.Calendar;
import org.quartz.DateBuilder;
import org.quartz.TimeOfDay;
import org.quartz.Trigger;
import org.quartz.TriggerKey;
import org.quartz.impl.triggers.DailyTimeIntervalTriggerImpl;

/**
 * Quartz daily-interval trigger that moves its own fire time off any slot that falls within 5
 * seconds of a fire time of one of its priority triggers.
 */
public class DailyRepeatTrigger extends DailyTimeIntervalTriggerImpl implements ArcserveTrigger{

	private static final long serialVersionUID = 1L;
	private Logger logger = Logger.getLogger(DailyRepeatTrigger.class);
	private List<Trigger> triggers = new ArrayList<Trigger>();
	
	public DailyRepeatTrigger(String name, String group, Date startTime,
			TimeOfDay startTimeOfDay, TimeOfDay endTimeOfDay,
			DateBuilder.IntervalUnit intervalUnit, int repeatInterval,
			Set<Integer> daysofweek) {
		super(name, group, startTimeOfDay,endTimeOfDay,intervalUnit, repeatInterval);
		setStartTime(startTime);
		setDaysOfWeek(daysofweek);
	}
	
	public DailyRepeatTrigger(DayTime startTimeOfDay,DayTime endTimeOfDay,int repeatInterval,DateBuilder.IntervalUnit intervalUnit){
		TimeOfDay start = new TimeOfDay(startTimeOfDay.getHour(),startTimeOfDay.getMinute());
		
		//move an end time on a 15 minute boundary (including 0:00) one minute back
		endTimeOfDay = processEndTime(endTimeOfDay);
		
		TimeOfDay end = new TimeOfDay(endTimeOfDay.getHour(),endTimeOfDay.getMinute());
		this.setStartTimeOfDay(start);
		this.setEndTimeOfDay(end);
		this.setRepeatInterval(repeatInterval);
		this.setRepeatIntervalUnit(intervalUnit);
	}

	/**
	 * Returns a copy, so the caller's DayTime is never changed. Minutes off a 15 minute step are
	 * kept; on a step one minute is taken off, e.g. 10:30 becomes 10:29, 10:00 becomes 9:59, and
	 * 0:00 becomes 23:59.
	 */
	private DayTime processEndTime(DayTime endTimeOfDay) {
		DayTime ret = new DayTime(endTimeOfDay.getHour(), endTimeOfDay.getMinute());
		if(ret.getMinute() % 15 != 0) return ret;
		// Midnight is read as hour 24 so that going back one minute gives 23:59 instead of a
		// negative hour.
		if(ret.getHour() == 0 && ret.getMinute() == 0)
			ret.setHour(24);
		if(ret.getMinute() == 0) {
			ret.setMinute(59);
			ret.setHour(ret.getHour() - 1);
		}
		else 
			ret.setMinute(ret.getMinute() - 1);
		return ret;
	}
	
	
	/**
	 * With the end 59 seconds after the start and a 15 minute step, only the start falls in the
	 * window, so this fires once a day.
	 */
	public DailyRepeatTrigger(DayTime startTimeOfDay){
		TimeOfDay start = new TimeOfDay(
				startTimeOfDay.getHour(),startTimeOfDay.getMinute());
		//the end time is 59 seconds after the start time
		TimeOfDay end = new TimeOfDay(
				startTimeOfDay.getHour(),startTimeOfDay.getMinute(),59);
		this.setStartTimeOfDay(start);
		this.setEndTimeOfDay(end);
		//repeat every 15 minutes
		this.setRepeatInterval(15);
		this.setRepeatIntervalUnit(DateBuilder.IntervalUnit.MINUTE);
	}
	
	@Override
	public Date computeFirstFireTime(Calendar calendar) {
		Date date = super.computeFirstFireTime(calendar);
		Date now = new Date();
		// A first fire time in the past is moved to the next slot after now, so earlier slots are
		// not fired at once.
		if(date.before(now)){
			date = getFireTimeAfter(now);
		}
		logger.debug("The Fisrt time for this trigger is " + date);
		// The next fire time is stored here so the scheduler starts from the adjusted date.
		this.setNextFireTime(date);
		return date;
	}
	
	@Override
	public Date getFireTimeAfter(java.util.Date afterTime) { 
		Date date = super.getFireTimeAfter(afterTime);
		//it might be the last firetime
		if(date == null) return null;
		//if nothing to compare just return the earliest date
		if(triggers.isEmpty()) return date;
		//get all dates to compare and find conflit: each priority trigger's first fire time from 5
		//seconds before this date, so one that fires more often is compared at this date too
		List<Date> list = new ArrayList<Date>();
		for(Trigger t:triggers) 
			if(t != null) list.add(t.getFireTimeAfter(new Date(date.getTime() - 5001L)));
		list.removeAll(Collections.singleton(null));
		//nothing todo
		if(list.isEmpty()) return date;
		Collections.sort(list);
		// The list is sorted so that after a skip, a later priority time can still clash with the
		// new date and push it again. A clash with an earlier entry found after a skip is not
		// checked again.
		for(Date hd : list){
			if(date != null && Math.abs(hd.getTime() - date.getTime()) <= 5000L){
				//skip current trigger for existed trigger with the fire time fall in
				logger.debug("Conflicted detected at date:" + date + ",conflict with this trigger:" + getFullName());
				date = super.getFireTimeAfter(date);
				logger.debug("Conflicted detected, current trigger will be skipped and delay to:" + date + "," + this.getFullName());
			}
		}
		return date;
	}
	
	@Override
	public void addPriorityTriggers(Trigger... priorityTriggers) {
		if(priorityTriggers == null || priorityTriggers.length == 0) return;
		for(Trigger trigger : priorityTriggers){
			if(trigger != null) this.triggers.add(trigger);
		}
	}
	
	@Override
	public void addPriorityTriggers(List<Trigger> priorityTriggers) {
		if(priorityTriggers == null || priorityTriggers.isEmpty()) return;
		this.triggers.addAll(priorityTriggers);
	}
	
	@Override
	public void clearPriorityTriggers() {
		this.triggers.clear();
	}
	
	@Override
	public void setTriggerKey(TriggerKey key) {
		this.setKey(key);
	}

	/**
	 * @return the triggers
	 */
	@Override
	public Trigger[] getPriorityTriggers() {
		return this.triggers.toArray(new Trigger[0]);
	}
	
	@Override
	public boolean isNotConflictWithPriorityAfter(java.util.Date afterTime){
		// True only when no priority trigger moved the next fire time, or this trigger has no fire
		// time left.
		return Objects.equals(this.getFireTimeAfter(afterTime), super.getFireTimeAfter(afterTime)); 
	}
}
