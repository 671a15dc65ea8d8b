package com.ca.arcflash.listener.manager;

import com.ca.arcflash.listener.reporter.IFlashListenerWrapper;
import com.ca.arcflash.listener.service.event.ActivityLogArg;
import com.ca.arcflash.listener.service.event.DataSyncEventArg;
import com.ca.arcflash.listener.service.event.FlashEvent;
import com.ca.arcflash.listener.service.event.JobEventArg;
import com.ca.arcflash.listener.service.event.JobHistoryArg;
import com.ca.arcflash.listener.service.event.SessionReportArg;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.ToIntFunction;

import org.apache.log4j.Logger;

/**
 * Singleton that keeps the registered listeners and hands each report to every one of them.
 * A report answers 0 when all listeners took it, a listener's own non-zero code when one refused
 * it, and -2 when no listener is registered or one threw (the synchers retry on -2).
 */
public class ListenerManager implements IFlashListenerWrapper {

	private static final Logger logger = Logger.getLogger(ListenerManager.class);
	private static final ListenerManager instance = new ListenerManager();
	/** Code for "nobody took it, try again later". */
	private static final int NOT_DELIVERED = -2;

	private final List<IFlashListenerWrapper> listeners = new CopyOnWriteArrayList<IFlashListenerWrapper>();

	private ListenerManager() {
	}

	public static ListenerManager getInstance() {
		return instance;
	}

	public void addListener(IFlashListenerWrapper listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(IFlashListenerWrapper listener) {
		listeners.remove(listener);
	}

	/**
	 * Gives the report to every listener; a throw wins over a refusal so the report is retried.
	 */
	private int report(String what, ToIntFunction<IFlashListenerWrapper> call) {
		if (listeners.isEmpty()) {
			logger.debug("No listener registered for " + what);
			return NOT_DELIVERED;
		}
		int ret = 0;
		for (IFlashListenerWrapper listener : listeners) {
			try {
				int code = call.applyAsInt(listener);
				if (code != 0 && ret == 0) {
					ret = code;
				}
			} catch (Throwable t) {
				logger.error("Listener failed to take " + what, t);
				ret = NOT_DELIVERED;
			}
		}
		return ret;
	}

	@Override
	public int reportJobMonitor(JobEventArg arg, FlashEvent event) {
		return report("job monitor", l -> l.reportJobMonitor(arg, event));
	}

	@Override
	public int reportActivityLog(ActivityLogArg arg, FlashEvent event) {
		return report("activity log", l -> l.reportActivityLog(arg, event));
	}

	@Override
	public int reportJobHistory(JobHistoryArg arg, FlashEvent event) {
		return report("job history", l -> l.reportJobHistory(arg, event));
	}

	@Override
	public int reportSessionReport(SessionReportArg arg, FlashEvent event) {
		return report("session report", l -> l.reportSessionReport(arg, event));
	}

	@Override
	public int reportReplicationBackupInfo(DataSyncEventArg arg, FlashEvent event) {
		return report("replication backup info", l -> l.reportReplicationBackupInfo(arg, event));
	}
}
