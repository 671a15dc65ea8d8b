/*
 * Quartz Trigger with a list of priority triggers, setters for name, group, key and job key, and a
 * check whether the priority triggers change the fire time after a given date.
 */
package com.ca.arcflash.service.schedule.trigger;

import java.util.Date;
import java.util.List;

import org.quartz.JobKey;
import org.quartz.Trigger;
import org.quartz.TriggerKey;

public interface ArcserveTrigger extends Trigger {

    public Trigger[] getPriorityTriggers();

    public void addPriorityTriggers(Trigger... priorityTriggers);

    public void addPriorityTriggers(List<Trigger> priorityTriggers);

    public void clearPriorityTriggers();

    public void setName(String name);

    public void setGroup(String group);

    public void setKey(TriggerKey key);

    public void setTriggerKey(TriggerKey key);

    public void setJobKey(JobKey jobKey);

    public boolean isNotConflictWithPriorityAfter(Date time);
}
