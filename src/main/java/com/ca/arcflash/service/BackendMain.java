package com.ca.arcflash.service;

import com.ca.arcflash.listener.manager.ListenerManager;
import com.ca.arcflash.listener.service.event.FlashEvent;
import com.ca.arcflash.service.common.ActivityLogSyncher;
import com.ca.arcflash.service.common.JobHistorySyncher;
import com.ca.arcflash.service.common.PollingService;
import com.ca.arcflash.service.common.ReplicationSyncher;
import com.ca.arcflash.service.common.SessionReportSyncher;
import com.ca.arcflash.service.edge.EdgeServiceProxyImpl;
import com.ca.arcflash.service.jni.CommonNativeInstance;
import com.ca.arcflash.service.jni.ICommonNative;
import com.ca.arcflash.stubs.ConsoleStandIn;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * Starts the agent's sync services: the activity log syncher and the polling service with the job
 * history, session report and replication synchers, reporting to the console stand-in.
 * <p>
 * System properties: {@code arcflash.sync.dir}, the data-sync folder (default
 * {@code <arcflash.native.root>/sync}, root default {@code native-root}), and
 * {@code arcflash.server.uuid}, this server's UUID (default a UUID made from the host name).
 */
public class BackendMain {

	private static final Logger logger = Logger.getLogger(BackendMain.class);

	public static void main(String[] args) throws Exception {
		String hostName;
		try {
			hostName = InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			hostName = "localhost";
		}
		ServiceContext.getInstance().setLocalMachineName(hostName);

		String syncDir = System.getProperty("arcflash.sync.dir",
				new File(System.getProperty("arcflash.native.root", "native-root"), "sync").getPath());
		String serverUuid = System.getProperty("arcflash.server.uuid",
				UUID.nameUUIDFromBytes(hostName.getBytes(StandardCharsets.UTF_8)).toString());
		logger.info("Starting on " + hostName + ", server UUID " + serverUuid + ", data-sync folder "
				+ new File(syncDir).getAbsolutePath());

		ConsoleStandIn console = new ConsoleStandIn();
		ListenerManager.getInstance().addListener(console);
		EdgeServiceProxyImpl.getInstance().setCPMServiceClient(console);

		ICommonNative inative = CommonNativeInstance.getICommonNative();
		DataSyncService.getInstance().initialize(syncDir, inative);
		ActivityLogSyncher.getInstance().initialize(serverUuid, FlashEvent.Source.D2D, inative);

		PollingService polling = PollingService.getInstance();
		polling.enroll(new JobHistorySyncher(serverUuid, FlashEvent.Source.D2D, inative));
		polling.enroll(new SessionReportSyncher(serverUuid, FlashEvent.Source.D2D, inative));
		polling.enroll(new ReplicationSyncher(serverUuid, FlashEvent.Source.D2D, inative, true));
		polling.startSync();
	}
}
