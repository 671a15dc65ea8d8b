/*
 * Pushes activity-log files to a console: the native interface lists the file paths, FlashSyncher
 * reports each file's text, and the return code decides whether the file is deleted, moved to a
 * "failed" folder or kept for a retry. The class is a single shared instance, and initialize must
 * run first to record the server id, log source, native handle and optional VM ids. With
 * startSyncThread true, a background loop syncs the host's own logs (null VM id) and then every
 * registered VM, every 15 seconds. sync(String) starts a one-off thread instead. All file handling
 * goes through one synchronized method, so only one batch is processed at a time.
 */
package com.ca.arcflash.service.common;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.listener.service.event.FlashEvent;
import com.ca.arcflash.service.jni.ICommonNative;
import com.ca.arcflash.webservice.data.listener.FlashListenerInfo;

import java.io.BufferedWriter;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class ActivityLogSyncher {

	private static final Logger logger = Logger.getLogger(ActivityLogSyncher.class);
	private ICommonNative inative;
	private String serverUUID;
	private FlashEvent.Source source;
	private Set<String> vmInstanceUUIDs = new HashSet<String>();
	/**
	 * Starts true, so sync(String) does nothing until initialize with startSyncThread true, or
	 * startSync, clears it; stopSync sets it again.
	 */
	private volatile boolean stopped = true;
	private static final int SYNCH_INTERVAL = 15 * 1000;  //15s
	private static final int RPS_SYNC_INTERVAL = 30 * 1000;  //30s
	private volatile boolean initialized = false;
	private Thread syncThread;
	/**
	 * Marks the end of a record: readFile adds a newline only after lines ending with it, so a
	 * record spread over several physical lines reaches the console as one line.
	 */
	private final String lineSuffix = "$$$";

	/**
	 * Holder class: INSTANCE is built on the first getInstance call, and JVM class initialization
	 * guarantees exactly one instance.
	 */
	private static class SingletonInstance {
		public static ActivityLogSyncher INSTANCE = new ActivityLogSyncher();
	}

	private ActivityLogSyncher()
	{

	}

	public static ActivityLogSyncher getInstance()
	{
		return SingletonInstance.INSTANCE;
	}

	public void initialize(String serverUUID, FlashEvent.Source logSource, ICommonNative inative)
	{
		initialize(serverUUID, logSource, inative, null, true);
	}

	public void initialize(String serverUUID, FlashEvent.Source logSource, ICommonNative inative, boolean startSyncThread)
	{
		initialize(serverUUID, logSource, inative, null, startSyncThread);
	}

	public void initialize(String serverUUID, FlashEvent.Source logSource, ICommonNative inative, Set<String> vmInstanceUUID)
	{
		initialize(serverUUID, logSource, inative, vmInstanceUUID, true);
	}

	/**
	 * VM ids are added to the existing set rather than replacing it, so a second call merges them.
	 * initialized is set only after the loop thread has started.
	 */
	public void initialize(String serverUUID, FlashEvent.Source logSource, ICommonNative inative, Set<String> vmInstanceUUID, boolean startSyncThread)
	{
		logger.info("Initialize activity log syncher");
		this.serverUUID = serverUUID;
		this.source = logSource;
		this.inative = inative;
		if(vmInstanceUUID != null)
		{
			synchronized (vmInstanceUUIDs)
			{
				this.vmInstanceUUIDs.addAll(vmInstanceUUID);
			}
		}
		if(startSyncThread)
		{
			stopped = false;
			startSyncThread();
		}
		initialized = true;
		logger.info("Activity log syncher initialized.");
	}

	/**
	 * Returns at once if not initialized or stopped; otherwise each call starts its own thread, so
	 * the caller never waits, and concurrent calls queue on the synchronized sync method.
	 */
	public void sync(final String vmInstanceUUID) {
		logger.debug("Sync activity log for " + vmInstanceUUID);
		if (!initialized)
		{
			logger.error("The instance is not initialized");
			return;
		}
		if (stopped)
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("ActivityLogSyncher is stopped");
			}
			return;
		}
		try
		{
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					doSync(vmInstanceUUID);
				}
			});
			t.start();
		}
		catch(Throwable t)
		{
			logger.error("Failed to sync activity log for " + vmInstanceUUID);
		}
	}

	private void doSync(String vmInstanceUUID)
	{
		try
		{
			// Every sync in this class reports with the CPM listener type and log type 1.
			this.sync(vmInstanceUUID, FlashListenerInfo.ListenerType.CPM, 1);
		}
		catch (RuntimeException e)
		{
			// Logged only, so the periodic loop goes on to the next VM and the next round.
			logger.error("Failed to sync log for " + vmInstanceUUID, e);
		}
	}

	/**
	 * Per file: ret 0 deletes it, -2 keeps it for the next round, and any other value moves it
	 * into a "failed" folder next to it with a random suffix, so it is never retried.
	 */
	private synchronized void sync(String vmInstanceUUID, FlashListenerInfo.ListenerType type, int logType)
	{
		List<String> logs = inative.getAcvitityLogPaths4Sync(logType, vmInstanceUUID);
		for(String path : logs)
		{
			File file = new File(path);
			// Paths listed by the native side that no longer exist are skipped without logging.
			if(file.exists())
			{
				String log = CommonUtils.readFile(path, lineSuffix);
				// A file that cannot be read returns null and is left for the next round; an empty
				// file keeps ret at 0, so it is deleted without being reported.
				if(log == null)
				{
					continue;
				}
				int ret = 0;
				if(!StringUtil.isEmptyOrNull(log))
				{
					logger.debug("Sync log for " + vmInstanceUUID);
					ret = FlashSyncher.getInstance().reportActivityLog(log, vmInstanceUUID, serverUUID, source, type);
					if(logger.isDebugEnabled())
					{
						logger.debug("Sync following log succeed! ret = " + ret);
						logger.debug(log);
					}
					if(logger.isDebugEnabled())
					{
						// The debug copy is written only after the report and before the file is
						// deleted or moved.
						writeDebugFile(path, log);
					}
				}
				if(ret == 0)
				{
					if(!file.delete())
					{
						logger.error("Failed to remove file " + path);
					}
				}
				else
				{
					if(logger.isDebugEnabled())
					{
						logger.debug("Sync log failed " + path + " return " + ret);
					}
					if(ret != -2)
					{
						logger.error("Sync failed due to console return error, move to failed file. will not retry. ret = " + ret + " " + path);
						CommonUtils.moveFailedFile(path);
					}
					else
					{
						logger.error("Sync failed due to no listener or exception, will retry in the next round, continue others. ret = " + ret + " " + path);
					}
				}
			}
		}
	}

	/**
	 * Copies the log text to a folder mirroring the source: for C:\A\B\C\D\x.log, parent is
	 * C:\A\B, subFolder is C\D, and the copy goes to C:\A\ActlogDebug\C\D\x.log in UTF-16, the
	 * charset readFile uses. Every error is swallowed, so a failed copy never affects syncing.
	 */
	private void writeDebugFile(String path, String log) {
		try{
			Path file = FileSystems.getDefault().getPath(path);
			Path parent = file.getParent().getParent().getParent();
			Path subFolder = parent.relativize(file).getParent();
			File debugPath = parent.resolveSibling("ActlogDebug").resolve(subFolder).toFile();
			if(!debugPath.exists())
			{
				debugPath.mkdirs();
			}
			BufferedWriter writer = null;
			String fileName = debugPath.getAbsolutePath()
					+ FileSystems.getDefault().getSeparator()
					+ file.getFileName().toString();
			try
			{
				writer = Files.newBufferedWriter(FileSystems.getDefault().getPath(fileName), Charset.forName("UTF-16"));
				writer.write(log);
			}catch(Exception e)
			{}
			finally
			{
				if(writer != null)
				{
					writer.flush();
					writer.close();
				}
			}
		}catch(Throwable e)
		{}
	}

	/**
	 * Each loop round handles the host logs first, then the VMs. The VM set is copied under its
	 * lock, so addVM and removeVM are not blocked while a round runs and cannot disturb the
	 * iteration.
	 */
	private void startSyncThread() {
		logger.info("Start sync log thread");
		syncThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					while(!stopped)
					{
						doSync(null);
						Set<String> tmpVmInstanceUUIDs = new HashSet<String>();
						synchronized(vmInstanceUUIDs)
						{
							tmpVmInstanceUUIDs.addAll(vmInstanceUUIDs);
						}
						if(!tmpVmInstanceUUIDs.isEmpty())
						{
							for(String vmInstanceUUID : tmpVmInstanceUUIDs)
							{
								doSync(vmInstanceUUID);
							}
						}
						// Interrupt from stopSync ends the sleep and falls to the
						// InterruptedException handler; an error (not an exception, which doSync
						// logs) also ends the loop for good.
						Thread.sleep(SYNCH_INTERVAL);
					}
				}catch (InterruptedException ie)
				{
					logger.info("ActivityLogSyncher stopped");
				}
				catch (Throwable t)
				{
					logger.error("Failed to sync log", t);
				}
			}
		});
		syncThread.start();
	}

	/**
	 * A VM added here is picked up at the start of the loop's next round.
	 */
	public void addVM(String vmInstanceUUID)
	{
		synchronized (vmInstanceUUIDs)
		{
			if(!vmInstanceUUIDs.contains(vmInstanceUUID))
			{
				vmInstanceUUIDs.add(vmInstanceUUID);
			}
		}
	}

	public void removeVM(String vmInstanceUUID)
	{
		synchronized (vmInstanceUUIDs)
		{
			vmInstanceUUIDs.remove(vmInstanceUUID);
		}
	}

	/**
	 * The flag is set before the interrupt, so a loop that is busy syncing rather than sleeping
	 * still exits at its next while check.
	 */
	public void stopSync()
	{
		logger.info("Stop sync log thread");
		stopped = true;
		if (syncThread != null)
		{
			syncThread.interrupt();
		}
	}

	/**
	 * Only acts when stopped, and then starts a fresh loop thread, since a stopped thread cannot
	 * be restarted.
	 */
	public void startSync()
	{
		if (stopped)
		{
			logger.info("Start sync log thread");
			stopped = false;
			startSyncThread();
		}
	}
}
