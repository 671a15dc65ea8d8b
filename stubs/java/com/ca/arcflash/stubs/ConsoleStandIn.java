/*
 * Stand-in for the on-premises console that receives the agent's reports (job monitors, activity
 * logs, job history, session reports, replication info) and its promoted alert mails. The real
 * console is a separate server and cannot run here: this one writes one log line for each thing
 * it receives, showing what it received, and answers 0 (taken).
 */
package com.ca.arcflash.stubs;

import com.ca.arcflash.listener.reporter.IFlashListenerWrapper;
import com.ca.arcflash.listener.service.event.ActivityLogArg;
import com.ca.arcflash.listener.service.event.DataSyncEventArg;
import com.ca.arcflash.listener.service.event.FlashEvent;
import com.ca.arcflash.listener.service.event.JobEventArg;
import com.ca.arcflash.listener.service.event.JobHistoryArg;
import com.ca.arcflash.listener.service.event.SessionReportArg;
import com.ca.arcflash.webservice.edge.email.CommonEmailInformation;
import com.ca.arcflash.webservice.toedge.IEdgeD2DService;

import java.util.List;

import org.apache.log4j.Logger;

public class ConsoleStandIn implements IFlashListenerWrapper, IEdgeD2DService {

	private static final Logger logger = Logger.getLogger(ConsoleStandIn.class);

	/** Names the sender: source kind, server UUID and, when set, the event type. */
	private static String from(FlashEvent event) {
		if (event == null) {
			return "?";
		}
		return event.getSource() + " " + event.getServerUuid()
				+ (event.getFlashEventType() == null ? "" : " " + event.getFlashEventType());
	}

	/** Keeps a report's text on the one line, showing line ends as \n. */
	private static String oneLine(String text) {
		return text == null ? null : text.replace("\r", "").replace("\n", "\\n");
	}

	@Override
	public int reportJobMonitor(JobEventArg arg, FlashEvent event) {
		logger.info("job monitor from " + from(event) + ": " + arg);
		return 0;
	}

	@Override
	public int reportActivityLog(ActivityLogArg arg, FlashEvent event) {
		logger.info("activity log from " + from(event) + " vm=" + arg.getVmInstanceUuid() + " ["
				+ arg.getListenerType() + "]: " + oneLine(arg.getData()));
		return 0;
	}

	@Override
	public int reportJobHistory(JobHistoryArg arg, FlashEvent event) {
		logger.info("job history from " + from(event) + " [" + arg.getListenerType() + "]: "
				+ oneLine(arg.getData()));
		return 0;
	}

	@Override
	public int reportSessionReport(SessionReportArg arg, FlashEvent event) {
		logger.info("session report from " + from(event) + " [" + arg.getListenerType() + "]: "
				+ oneLine(arg.getData()));
		return 0;
	}

	@Override
	public int reportReplicationBackupInfo(DataSyncEventArg arg, FlashEvent event) {
		logger.info("replication info from " + from(event) + " server=" + arg.getServerUuid() + ": "
				+ oneLine(arg.getDataRecord()));
		return 0;
	}

	@Override
	public void promoteEmailToEdge(List<CommonEmailInformation> list) {
		if (list == null) {
			return;
		}
		for (CommonEmailInformation mail : list) {
			logger.info("alert mail from " + mail.getSendhost() + " node=" + mail.getProtectedNode()
					+ " event=" + mail.getEventType() + " product=" + mail.getProductType() + " job="
					+ mail.getJobType() + " subject=" + mail.getSubject() + ": " + oneLine(mail.getContent()));
		}
	}
}
