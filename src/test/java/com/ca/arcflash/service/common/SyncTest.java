/*
 * Runs the sync pipeline against a temporary sync folder. Files dropped under JobHistory,
 * SessionRpt, Replication and ActivityLog are picked up by the synchers, reported to each listener
 * registered with ListenerManager, and deleted only after being reported and accepted. The sync
 * root comes from the arcflash.sync.dir property, which setUp points at the temporary folder and
 * tearDown restores, also stopping both background services and removing the Recorder so nothing
 * leaks into the next test. Recorder plays the listener: it queues each report with its event and
 * answers with a settable code, so a test can refuse a round and then accept it.
 */
package com.ca.arcflash.service.common;

import static org.junit.Assert.*;

import com.ca.arcflash.listener.manager.ListenerManager;
import com.ca.arcflash.listener.reporter.IFlashListenerWrapper;
import com.ca.arcflash.listener.service.event.*;
import com.ca.arcflash.listener.service.event.FlashEvent.Source;
import com.ca.arcflash.service.jni.CommonNativeInstance;
import com.ca.arcflash.service.jni.ICommonNative;
import com.ca.arcflash.webservice.data.FlashJobMonitor;
import com.ca.arcflash.webservice.data.listener.EventType;
import com.ca.arcflash.webservice.data.listener.FlashListenerInfo.ListenerType;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class SyncTest {

	/** Records what arrives as {arg, event} and answers {@link #answer}. */
	static class Recorder implements IFlashListenerWrapper {
		/**
		 * A blocking queue lets the test wait for reports that arrive on the synchers' own
		 * threads.
		 */
		final BlockingQueue<Object[]> got = new LinkedBlockingQueue<>();
		/**
		 * This is the return code for every report. It is volatile because sync threads read it
		 * while the test thread changes it.
		 */
		volatile int answer;

		int take(Object arg, FlashEvent event) {
			int a = answer; // read first: the test may change it once the report shows
			got.add(new Object[] { arg, event });
			return a;
		}

		public int reportJobMonitor(JobEventArg a, FlashEvent e) { return take(a, e); }
		public int reportActivityLog(ActivityLogArg a, FlashEvent e) { return take(a, e); }
		public int reportJobHistory(JobHistoryArg a, FlashEvent e) { return take(a, e); }
		public int reportSessionReport(SessionReportArg a, FlashEvent e) { return take(a, e); }
		public int reportReplicationBackupInfo(DataSyncEventArg a, FlashEvent e) { return take(a, e); }

		Object[] next() throws InterruptedException {
			// Waits up to ten seconds so a slow background round still counts, but a report that
			// never comes fails the test instead of hanging it.
			Object[] r = got.poll(10, TimeUnit.SECONDS);
			assertNotNull("nothing reported", r);
			return r;
		}
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final Recorder rec = new Recorder();
	private String oldDir;
	private File dir;
	private ICommonNative nat;

	@Before
	public void setUp() throws Exception {
		oldDir = System.getProperty("arcflash.sync.dir");
		dir = tmp.newFolder("sync");
		System.setProperty("arcflash.sync.dir", dir.getPath());
		nat = CommonNativeInstance.getICommonNative();
		ListenerManager.getInstance().addListener(rec);
	}

	@After
	public void tearDown() {
		// Both services are singletons that outlive a test, so they must be stopped here or their
		// threads would keep polling into the next test.
		ActivityLogSyncher.getInstance().stopSync();
		PollingService.getInstance().stopSync();
		ListenerManager.getInstance().removeListener(rec);
		if (oldDir == null)
			System.clearProperty("arcflash.sync.dir");
		else
			System.setProperty("arcflash.sync.dir", oldDir);
	}

	private File put(String folder, String name, String text) throws Exception {
		// The folder argument is the subfolder below the sync root that a syncher scans.
		File f = new File(dir, folder + "/" + name);
		f.getParentFile().mkdirs();
		// Written in UTF-16, the encoding the synchers read back.
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_16));
		return f;
	}

	/** A file the native writer has not finished: UTF-16 cut in the middle of a character. */
	private File half(String folder) throws Exception {
		File f = new File(dir, folder + "/half.txt");
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), new byte[] { (byte) 0xFE, (byte) 0xFF, 0, 'x', 0 });
		return f;
	}

	private static void waitGone(File... files) throws InterruptedException {
		// Polls each file for up to five seconds (100 sleeps of 50 ms), because deletion happens
		// on a background thread after the report.
		for (File f : files)
			for (int i = 0; f.exists() && i < 100; i++)
				Thread.sleep(50);
		for (File f : files)
			assertFalse(f + " kept", f.exists());
	}

	/**
	 * Pulls the text out of whichever argument type reached the listener; any other type is taken
	 * to be a replication record.
	 */
	private static String data(Object arg) {
		if (arg instanceof ActivityLogArg) return ((ActivityLogArg) arg).getData();
		if (arg instanceof JobHistoryArg) return ((JobHistoryArg) arg).getData();
		if (arg instanceof SessionReportArg) return ((SessionReportArg) arg).getData();
		return ((DataSyncEventArg) arg).getDataRecord();
	}

	@Test
	public void pollingRoundReportsAndDeletesHistoryReportsAndReplication() throws Exception {
		File h = put("JobHistory/ReadyForSync", "h.txt", "job 1 done\r\n");
		File s = put("SessionRpt/ReadyForSync", "s.txt", "session 3\r\n");
		File r = put("Replication", "r.txt", "replicated 4\r\n");
		File[] unread = { half("JobHistory/ReadyForSync"), half("SessionRpt/ReadyForSync") };
		PollingService ps = PollingService.getInstance();
		ps.enroll(new JobHistorySyncher("srv", Source.D2D, nat));
		ps.enroll(new SessionReportSyncher("srv", Source.D2D, nat));
		ps.enroll(new ReplicationSyncher("srv", Source.D2D, nat, true));
		// One polling round serves all three enrolled synchers, and their reports may arrive in
		// any order, so they are compared as a set.
		ps.startSync();
		Set<String> got = new HashSet<>();
		for (int i = 0; i < 3; i++)
			got.add(data(rec.next()[0]));
		// Each CRLF in the files comes back as a bare newline.
		assertEquals(new HashSet<>(Arrays.asList("job 1 done\n", "session 3\n", "replicated 4\n")), got);
		waitGone(h, s, r);
		// files that could not be read wait for the next round
		for (File f : unread)
			assertTrue(f.exists());
	}

	@Test
	public void activityLogSyncsVmFolderAndStopsAndRestarts() throws Exception {
		// Lines break only after $$$, so "first " and "part$$$" join into "first part$$$",
		// followed by a newline.
		File own = put("ActivityLog/ReadyForSync", "a.log", "first \r\npart$$$\r\nsecond$$$\r\n");
		File vm = put("ActivityLog/ReadyForSync/vm1", "b.log", "vm rec$$$\r\n");
		File unread = half("ActivityLog/ReadyForSync");
		ActivityLogSyncher s = ActivityLogSyncher.getInstance();
		s.initialize("srv", Source.D2D, nat, false);
		// Adding the VM brings its subfolder into each round. Its records carry the VM name as
		// instance UUID, while the host's own records carry none.
		s.addVM("vm1");
		try {
			s.startSync();
			ActivityLogArg a = (ActivityLogArg) rec.next()[0], b = (ActivityLogArg) rec.next()[0];
			assertEquals("first part$$$\nsecond$$$\n", a.getData());
			assertNull(a.getVmInstanceUuid());
			assertEquals("vm rec$$$\n", b.getData());
			assertEquals("vm1", b.getVmInstanceUuid());
			assertEquals("srv", b.getServerUuid());
			waitGone(own, vm);
			assertTrue(unread.exists());

			s.stopSync();
			File later = put("ActivityLog/ReadyForSync", "c.log", "later$$$\r\n");
			// After stopSync, a direct sync call reports nothing and leaves the file in place
			// until startSync resumes the loop.
			s.sync(null);
			assertNull(rec.got.poll(1, TimeUnit.SECONDS));
			assertTrue(later.exists());
			s.startSync();
			assertEquals("later$$$\n", data(rec.next()[0]));
			waitGone(later);
		} finally {
			s.removeVM("vm1");
		}
	}

	@Test
	public void activityLogRoundGoesOnAfterTheNativeLayerFails() throws Exception {
		File vm = put("ActivityLog/ReadyForSync/vm2", "b.log", "vm rec$$$\r\n");
		ICommonNative failing = (ICommonNative) Proxy.newProxyInstance(ICommonNative.class.getClassLoader(),
				new Class<?>[] { ICommonNative.class }, (p, m, a) -> {
					// Only the host-level lookup, with a null VM argument, fails; the VM folder
					// must still be synced in the same round.
					if (m.getName().equals("getAcvitityLogPaths4Sync") && a[1] == null)
						throw new IllegalStateException("native layer down");
					return m.invoke(nat, a);
				});
		ActivityLogSyncher s = ActivityLogSyncher.getInstance();
		// This overload takes the VM set up front instead of through addVM.
		s.initialize("srv", Source.D2D, failing, new HashSet<>(Arrays.asList("vm2")), false);
		try {
			s.startSync();
			assertEquals("vm rec$$$\n", data(rec.next()[0]));
			waitGone(vm);
		} finally {
			s.removeVM("vm2");
		}
	}

	@Test
	public void jobMonitorsReachConsoleWithNativeJobUuid() throws Exception {
		File log = put("ActivityLog/ReadyForSync", "j.log", "job end$$$\r\n");
		ActivityLogSyncher s = ActivityLogSyncher.getInstance();
		s.initialize("srv", Source.D2D, nat, false);
		rec.answer = -2; // the loop's first round is refused, so the file waits
		s.startSync();
		// The refused report still reaches the listener, but its file is not deleted.
		assertEquals("job end$$$\n", data(rec.next()[0]));
		assertTrue(log.exists());
		rec.answer = 0;

		FlashJobMonitor m = new FlashJobMonitor();
		m.setJobId(7);
		m.setJobType(40);
		m.setFinished(true);
		// Two reports follow, the job event and the earlier refused log file, now accepted. They
		// are keyed by class because their order is not fixed.
		assertEquals(0, FlashSyncher.getInstance().reportJobMonitor(m, null, "p1", "srv"));
		Map<Class<?>, Object[]> got = new HashMap<>();
		for (int i = 0; i < 2; i++) {
			Object[] r = rec.next();
			got.put(r[0].getClass(), r);
		}
		assertEquals("job end$$$\n", data(got.get(ActivityLogArg.class)[0]));
		waitGone(log);
		JobEventArg arg = (JobEventArg) got.get(JobEventArg.class)[0];
		FlashEvent ev = (FlashEvent) got.get(JobEventArg.class)[1];
		// The job UUID is looked up natively by job id and set on the monitor, and the agent UUID
		// becomes the monitor's D2D UUID.
		assertEquals(nat.getJobUuidByJobId(7), arg.getJobMonitor().getJobUUID4EveryJob());
		assertEquals("srv", arg.getJobMonitor().getD2dUuid());
		assertEquals("p1", arg.getPolicyId());
		assertEquals(EventType.ConversionJob, ev.getFlashEventType());
		assertEquals(Source.D2D, ev.getSource());
		assertFalse(arg.isRunningOnRPS());

		FlashJobMonitor r = new FlashJobMonitor();
		r.setJobId(8);
		r.setJobType(51); // needs no agent UUID
		// For this job type an empty agent UUID is accepted. The argument's server UUID then
		// becomes a single space, and the event comes from the RPS with no event type.
		assertEquals(0, FlashSyncher.getInstance().reportRPSJobMonitor(r, "vm1", "p1", "", "rps1", true));
		Object[] got2 = rec.next();
		arg = (JobEventArg) got2[0];
		ev = (FlashEvent) got2[1];
		assertEquals(nat.getJobUuidByJobId(8), r.getJobUUID4EveryJob());
		assertEquals(" ", arg.getServerUuid());
		assertEquals("rps1", arg.getRunningServerUuid());
		assertTrue(arg.isRunningOnRPS());
		assertEquals(Source.RPS, ev.getSource());
		assertEquals("rps1", ev.getServerUuid());
		assertNull(ev.getFlashEventType());
	}

	@Test
	public void refusedOrUnheardReportsKeepFilesAndInputChecksAnswerOne() throws Exception {
		File[] kept = { put("JobHistory/ReadyForSync", "1.txt", "h1\n"), put("JobHistory/ReadyForSync", "2.txt", "h2\n"),
				put("SessionRpt/ReadyForSync", "1.txt", "s1\n"), put("SessionRpt/ReadyForSync", "2.txt", "s2\n"),
				put("Replication", "r.txt", "r\n") };
		// Each syncher stops at its first refused report, so only two reports arrive for the four
		// files.
		rec.answer = -2; // job history and session reports end the round at the first -2
		new JobHistorySyncher("srv", Source.D2D, nat).doSync();
		new SessionReportSyncher("srv", Source.D2D, nat).doSync();
		assertEquals(2, rec.got.size());
		ListenerManager lm = ListenerManager.getInstance();
		lm.removeListener(rec);
		// With no listener registered, replication files are kept as well.
		new ReplicationSyncher("srv", Source.D2D, nat, true).doSync();
		for (File f : kept)
			assertTrue(f.exists());
		FlashSyncher fs = FlashSyncher.getInstance();
		// With no listener at all, the report answers -2.
		assertEquals(-2, fs.reportJobHistory("x", "srv", Source.D2D, ListenerType.CPM));

		rec.answer = 5;
		lm.addListener(rec);
		// The answer of a single listener is passed back as it is.
		assertEquals(5, fs.reportSessionReport("x", "srv", Source.D2D, ListenerType.CPM));
		Recorder thrower = new Recorder() {
			int take(Object arg, FlashEvent event) {
				throw new IllegalStateException("down");
			}
		};
		lm.addListener(thrower);
		try {
			// One listener throwing makes the result -2, even though the other listener answers 5.
			assertEquals(-2, fs.reportActivityLog("x", null, "srv", Source.D2D, ListenerType.CPM));
		} finally {
			lm.removeListener(thrower);
		}

		FlashJobMonitor m = new FlashJobMonitor();
		// Input checks answer 1 without reporting anything: a null monitor, an empty or null agent
		// UUID for a default job type, or an empty RPS UUID.
		assertEquals(1, fs.reportJobMonitor(null, "vm", "p", "srv"));
		assertEquals(1, fs.reportJobMonitor(m, "vm", "p", ""));
		assertEquals(1, fs.reportRPSJobMonitor(null, "vm", "p", "srv", "rps", false));
		assertEquals(1, fs.reportRPSJobMonitor(m, "vm", "p", null, "rps", false));
		assertEquals(1, fs.reportRPSJobMonitor(m, "vm", "p", "srv", "", false));
	}
}
