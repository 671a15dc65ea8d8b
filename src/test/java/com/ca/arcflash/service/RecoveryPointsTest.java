/*
 * layOut saves the two system properties and points them at a temp root and a registry file. It
 * then writes seven key=value session files under X/dest. The tests call the BackupService and
 * RestoreService instances and compare names, counts and text times. restoreProperties then puts
 * the properties back.
 */
package com.ca.arcflash.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ca.arcflash.rps.webservice.data.ConnectionInfoEx;
import com.ca.arcflash.rps.webservice.data.MostRecentRecoveryPoint;
import com.ca.arcflash.service.common.CommonUtils;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.webservice.FlashServiceErrorCode;
import com.ca.arcflash.webservice.data.ConnectionInfo;
import com.ca.arcflash.webservice.data.ProtectionInformation;
import com.ca.arcflash.webservice.data.restore.RecoveryPoint;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Recovery point jobs of BackupService and RestoreService on a destination X:\dest laid out in a
 * temp folder for the native engine's stand-in: node1 and node2, and [RR]node1.
 */
public class RecoveryPointsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * props and saved line up by index: saved[i] holds the value props[i] had before the test, or
	 * null when it was unset.
	 */
	private final String[] props = { "arcflash.native.root", "arcflash.registry.file" };
	private final String[] saved = new String[props.length];
	private File registry;

	private final BackupService backup = BackupService.getInstance();
	private final RestoreService restore = RestoreService.getInstance();

	/**
	 * Gives the four RestoreService queries one shape, so restoreQueriesRejectBadDestinations can
	 * loop over them as method references.
	 */
	private interface Query {
		List<RecoveryPoint> get(ConnectionInfo info, Date begin, Date end) throws ServiceException;
	}

	@Before
	public void layOut() throws Exception {
		for (int i = 0; i < props.length; i++)
			saved[i] = System.getProperty(props[i]);
		File root = tmp.newFolder("root");
		registry = tmp.newFile("registry.properties");
		System.setProperty(props[0], root.getPath());
		System.setProperty(props[1], registry.getPath());
		// Each test starts with the flag set to "1", so isRPSServer is true until a test rewrites
		// the file.
		registry("1");

		File dest = new File(root, "X/dest");
		// The layout has three sessions under node1, two under node2 and two in [RR]node1. Their
		// times put R1 before every node1 session and R2 after all of them.
		session(dest, "node1/S1", "2024-05-01 22:00:00 Full", "OS-A", "C:");
		// A volumes value can carry an extra line, which becomes its own catalogStatus=3 entry.
		// "refs" and "dedupe" mark volumes that are checked later as volAttr 4 and 16.
		session(dest, "node1/S2", "2024-05-02 22:00:00 Incremental", "OS-A", "C:, D: refs\ncatalogStatus=3");
		session(dest, "node1/S3", "2024-05-03 22:00:00 Incremental", "OS-B", "E: dedupe");
		session(dest, "node2/S1", "2024-04-01 10:00:00 Full", "OS-C", "C:");
		session(dest, "node2/S2", "2024-04-02 10:00:00 Full", "OS-D", "C:");
		session(dest, "[RR]node1/R1", "2024-04-20 08:00:00 Full", "OS-R", "C:");
		session(dest, "[RR]node1/R2", "2024-05-04 08:00:00 Incremental", "OS-R2", "C:");
	}

	@After
	public void restoreProperties() {
		// Puts back exactly what was there before, and clears properties that were unset, so later
		// tests see no leftover path.
		for (int i = 0; i < props.length; i++) {
			if (saved[i] == null)
				System.clearProperty(props[i]);
			else
				System.setProperty(props[i], saved[i]);
		}
	}

	private static void session(File dest, String name, String when, String os, String volumes) throws Exception {
		String[] w = when.split(" ");
		File file = new File(dest, name + ".txt");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), ("# hand-written session\ndate=" + w[0] + "\ntime=" + w[1] + "\nbackupType=" + w[2]
				+ "\nstatus=Finished\nsize=100\nosInfo=" + os + "\nvolumes=" + volumes + "\n").getBytes(StandardCharsets.UTF_8));
	}

	private void registry(String rpsFlag) throws Exception {
		// UseGetRecoveryPoint=1 is always written; passing null leaves out the RPSServerFlag line,
		// so the missing-key case can be tested.
		String values = "SOFTWARE\\Backend\\Agent\\UseGetRecoveryPoint=1\n";
		if (rpsFlag != null)
			values += "SOFTWARE\\Backend\\Agent\\RPSServerFlag=" + rpsFlag + "\n";
		Files.write(registry.toPath(), values.getBytes(StandardCharsets.UTF_8));
	}

	private static ConnectionInfoEx node(String folder) {
		ConnectionInfoEx info = new ConnectionInfoEx();
		// X:\dest\<folder> names the folder of that name laid out under root/X/dest; "none" and
		// "missing" have no such folder.
		info.setDestination("X:\\dest\\" + folder);
		info.setClientName(folder);
		info.setClientUUID("uuid-" + folder);
		return info;
	}

	private static Date on(String time) {
		return CommonUtils.string2DateLocal(time);
	}

	private static List<String> names(List<RecoveryPoint> points) {
		List<String> names = new ArrayList<String>();
		for (RecoveryPoint point : points)
			names.add(point.getName() + (point.getIsRevRepSess() ? "/RR" : ""));
		return names;
	}

	private static void assertPoint(MostRecentRecoveryPoint p, String client, long count, String os, String last,
			String first) {
		assertEquals(client, p.getClientName());
		assertEquals(count, p.getRecoveryPointCnt());
		assertEquals(os, p.getOsInfo());
		ProtectionInformation latest = p.getMostRecentRecoveryPointLst().get(0);
		assertEquals(last, latest.getLastBackupTime());
		assertEquals(os, latest.getLatestOSInfo());
		assertEquals(first, p.getEarlistRecoveryPointList().get(0).getFirstBackupTime());
	}

	@Test
	public void mostRecentRecoveryPointsPerNodeInInputOrder() throws Exception {
		// The input order node2, node1 is kept in the output rather than sorted. node1's latest
		// point is the incremental S3 with OS-B, and its earliest is the full S1.
		List<MostRecentRecoveryPoint> result = backup.getMostRecentRecoveryPoints(Arrays.asList(node("node2"), node("node1")));
		assertEquals(2, result.size());
		assertPoint(result.get(0), "node2", 2, "OS-D", "2024-04-02 10:00:00", "2024-04-01 10:00:00");
		assertPoint(result.get(1), "node1", 3, "OS-B", "2024-05-03 22:00:00", "2024-05-01 22:00:00");
		assertEquals("Incremental", result.get(1).getMostRecentRecoveryPointLst().get(0).getBackupType());
		assertEquals("Full", result.get(1).getEarlistRecoveryPointList().get(0).getBackupType());

		// An empty list gives an empty result, while null is rejected with ServiceException rather
		// than treated as empty.
		assertTrue(backup.getMostRecentRecoveryPoints(Collections.<ConnectionInfoEx>emptyList()).isEmpty());
		try {
			backup.getMostRecentRecoveryPoints(null);
			fail();
		} catch (ServiceException expected) {
		}
	}

	@Test
	public void mostRecentRecoveryPointsExCountsAndComparesTheRRFolder() throws Exception {
		List<MostRecentRecoveryPoint> result = backup.getMostRecentRecoveryPointsEx(Arrays.asList(node("node1"), node("node2")));
		// The Ex variant also counts [RR]node1, giving 3 + 2 = 5 points. Its latest point becomes
		// R2 with OS-R2 and its earliest becomes R1.
		assertPoint(result.get(0), "node1", 5, "OS-R2", "2024-05-04 08:00:00", "2024-04-20 08:00:00");
		assertPoint(result.get(1), "node2", 2, "OS-D", "2024-04-02 10:00:00", "2024-04-01 10:00:00");

		MostRecentRecoveryPoint empty = backup.getMostRecentRecoveryPointsEx(Arrays.asList(node("none"))).get(0);
		assertEquals(0, empty.getRecoveryPointCnt());
		// A node without sessions still gets an entry, with count 0 and a null in its most recent
		// list rather than an empty list.
		assertNull(empty.getMostRecentRecoveryPointLst().get(0));
	}

	@Test
	public void destDriveTypeAndPathMaxLength() throws Exception {
		assertEquals(4, backup.getDestDriveType("\\\\host\\share\\dest"));
		assertEquals(3, backup.getDestDriveType("X:\\dest"));
		assertEquals(259, backup.getPathMaxLength());
		char[] longPath = new char[256];
		Arrays.fill(longPath, 'a');
		try {
			backup.getDestDriveType(new String(longPath));
			fail();
		} catch (ServiceException e) {
			assertEquals(FlashServiceErrorCode.Browser_Source_Path_Exceeds_Max, e.getErrorCode());
		}
	}

	@Test
	public void recoveryPointsInsideTheDates() throws Exception {
		// The range starts at midnight of S2's day, so S1 from the day before is left out and S2
		// at 22:00 is in.
		List<RecoveryPoint> points = restore.getRecoveryPoints(node("node1"), on("2024-05-02 00:00:00"), on("2024-05-31 00:00:00"));
		assertEquals(Arrays.asList("S2", "S3"), names(points));
		RecoveryPoint s2 = points.get(0);
		assertEquals(on("2024-05-02 22:00:00"), s2.getTime());
		assertEquals(3, s2.getFsCatalogStatus());
		// "C:, D: refs" gives two items in order: C: with volAttr 0 and D: with 4. S3's dedupe E:
		// gives 16.
		assertEquals("D:", s2.getItems().get(1).getDisplayName());
		assertEquals(0, s2.getItems().get(0).getVolAttr());
		assertEquals(4, s2.getItems().get(1).getVolAttr());
		assertEquals(16, points.get(1).getItems().get(0).getVolAttr());
	}

	@Test
	public void recoveryPointsExMergesTheRRFolderOldestFirst() throws Exception {
		List<RecoveryPoint> points = restore.getRecoveryPointsEx(node("node1"), on("2024-04-01 00:00:00"), on("2024-05-31 00:00:00"));
		// Points from both folders are merged by time, oldest first: R1 comes before S1 and R2
		// after S3, and only those two carry the /RR tag.
		assertEquals(Arrays.asList("R1/RR", "S1", "S2", "S3", "R2/RR"), names(points));
	}

	@Test
	public void recoveryPointsRRAndASBU() throws Exception {
		// The end bound equals S2's time exactly and S2 is included, so the bound is inclusive. R1
		// lies inside the range but is not returned.
		assertEquals(Arrays.asList("S1", "S2"),
				names(restore.getRecoveryPointsRR(node("node1"), on("2024-04-01 00:00:00"), on("2024-05-02 22:00:00"))));
		assertEquals(Arrays.asList("S2"),
				names(restore.getRecoveryPoints4ASBU(node("node2"), on("2024-04-02 00:00:00"), on("2024-05-31 00:00:00"))));
	}

	@Test
	public void restoreQueriesRejectBadDestinations() throws Exception {
		Query[] queries = { restore::getRecoveryPoints, restore::getRecoveryPointsEx, restore::getRecoveryPointsRR,
				restore::getRecoveryPoints4ASBU };
		// The backslash at index 2 makes the string look like a path. The full 261 characters trip
		// the length limit, while the 260-character slice from index 1 has its backslash at index
		// 1 and reaches the folder check.
		char[] tooLong = new char[261];
		Arrays.fill(tooLong, 'a');
		tooLong[2] = '\\';
		for (Query query : queries) {
			assertError(query, null, FlashServiceErrorCode.Common_NullParameter);
			assertError(query, at(" "), FlashServiceErrorCode.Common_Invalid_DestPath);
			assertError(query, at(null), FlashServiceErrorCode.Common_Invalid_DestPath);
			assertError(query, at(new String(tooLong)), FlashServiceErrorCode.RestoreJob_DestinationPath_Exceed_Max);
			assertError(query, node("missing"), FlashServiceErrorCode.Restore_DestinationPathNotFound);
			// one beyond the max length passes the length check and fails the folder check
			assertError(query, at(new String(tooLong, 1, 260)), FlashServiceErrorCode.Restore_DestinationPathNotFound);
		}
	}

	private static ConnectionInfo at(String destination) {
		ConnectionInfo info = new ConnectionInfo();
		info.setDestination(destination);
		return info;
	}

	private static void assertError(Query query, ConnectionInfo info, String code) {
		try {
			query.get(info, null, null);
			fail(code);
		} catch (ServiceException e) {
			assertEquals(code, e.getErrorCode());
		}
	}

	@Test
	public void rpsServerWhenTheFlagIsAboveZero() throws Exception {
		// "1" from layOut counts as an RPS server, while "0", the non-number "x" and a missing key
		// all do not.
		assertTrue(CommonUtils.isRPSServer());
		registry("0");
		assertFalse(CommonUtils.isRPSServer());
		registry("x");
		assertFalse(CommonUtils.isRPSServer());
		registry(null);
		assertFalse(CommonUtils.isRPSServer());
	}
}
