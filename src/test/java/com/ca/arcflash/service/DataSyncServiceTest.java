/*
 * Runs DataSyncService against files in a temp folder named by the arcflash.sync.dir property. The
 * first query for each type should return one new batch, capped at a count set per type. A
 * delete-only request with a path-like id should fail and leave the folder in place.
 */
package com.ca.arcflash.service;

import static org.junit.Assert.*;

import com.ca.arcflash.service.jni.CommonNativeInstance;
import com.ca.arcflash.webservice.data.syncdata.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.UUID;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class DataSyncServiceTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static void put(File folder, String name, String text) throws Exception {
		folder.mkdirs();
		Files.write(new File(folder, name).toPath(), text.getBytes(StandardCharsets.UTF_16));
	}

	@Test
	public void newBatchHoldsUpToTheTypeMaximumAndDeletionStaysInReadyForSync() throws Exception {
		String old = System.getProperty("arcflash.sync.dir");
		File dir = tmp.newFolder("sync");
		// The property is process-wide, so it is set before getInstance and initialize and
		// restored in finally.
		System.setProperty("arcflash.sync.dir", dir.getPath());
		try {
			// Writing 21 and 101 files puts one file over each cap asserted below (20 activity
			// records, 100 history lines), so a missing cap would show.
			for (int i = 0; i < 21; i++)
				put(new File(dir, "ActivityLog/ReadyForSync"), i + ".log", "rec " + i + "\r\nend$$$\r\n");
			for (int i = 0; i < 101; i++)
				put(new File(dir, "JobHistory/ReadyForSync"), i + ".txt", "history " + i + "\r\n");
			DataSyncService ds = DataSyncService.getInstance();
			ds.initialize(dir.getPath(), CommonNativeInstance.getICommonNative());

			SyncRequest req = new SyncRequest();
			req.setType(DataType.AcitivityLog);
			DataQueryResult logs = ds.doSyncData(req).getQueryResult().get(0);
			assertEquals(20, logs.getData().split("\n").length);
			// Inside each record the CRLF is gone, and each record ends in a single newline, so
			// the returned data joins records with "\n".
			assertTrue(logs.getData().matches("(rec \\d+end\\$\\$\\$\n)+"));
			UUID.fromString(logs.getUuid());

			req.setType(DataType.JobHistory);
			DataQueryResult hist = ds.doSyncData(req).getQueryResult().get(0);
			assertEquals(100, hist.getData().split("\n").length);
			assertNotEquals(logs.getUuid(), UUID.fromString(hist.getUuid()).toString());

			req.setDeleteOnly(true);
			// As a batch id, ".." must not reach a parent folder: the deletion reports failure and
			// ReadyForSync still exists.
			req.setDeleteList(Collections.singletonList(".."));
			SyncResponse res = ds.doSyncData(req);
			assertNull(res.getQueryResult());
			assertFalse(res.getDeletionResult().get(0).isSuccess());
			assertTrue(new File(dir, "JobHistory/ReadyForSync").exists());
		} finally {
			if (old == null)
				System.clearProperty("arcflash.sync.dir");
			else
				System.setProperty("arcflash.sync.dir", old);
		}
	}
}
