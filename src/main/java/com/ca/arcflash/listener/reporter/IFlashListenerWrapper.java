package com.ca.arcflash.listener.reporter;

import com.ca.arcflash.listener.service.event.ActivityLogArg;
import com.ca.arcflash.listener.service.event.DataSyncEventArg;
import com.ca.arcflash.listener.service.event.FlashEvent;
import com.ca.arcflash.listener.service.event.JobEventArg;
import com.ca.arcflash.listener.service.event.JobHistoryArg;
import com.ca.arcflash.listener.service.event.SessionReportArg;

/**
 * A receiver of the reports the agent sends to a console. Each method answers 0 when the report
 * was taken, or a non-zero code otherwise.
 */
public interface IFlashListenerWrapper {

	int reportJobMonitor(JobEventArg arg, FlashEvent event);

	int reportActivityLog(ActivityLogArg arg, FlashEvent event);

	int reportJobHistory(JobHistoryArg arg, FlashEvent event);

	int reportSessionReport(SessionReportArg arg, FlashEvent event);

	int reportReplicationBackupInfo(DataSyncEventArg arg, FlashEvent event);
}
