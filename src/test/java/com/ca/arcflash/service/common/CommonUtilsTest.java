/*
 * Checks static helpers of CommonUtils: reading date strings in UTC or the local zone, the zone
 * offset for a given date, root paths of drive and share paths, job script names, saving a
 * MergeJobScript to disk and loading it back, reading and removing files, and trimming lists. The
 * test that changes the default time zone restores it in a finally block, so later tests see the
 * original zone.
 */
package com.ca.arcflash.service.common;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ca.arcflash.service.jni.model.MergeJobScript;

public class CommonUtilsTest {
	/**
	 * JUnit creates this folder before each test and deletes it afterwards, so no written file
	 * outlives its test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void datesAndTimeZone() {
		// The dashed form is read as UTC, while string2DateLocal reads the slashed form in the
		// JVM's default zone.
		assertEquals(Date.from(Instant.parse("2020-03-05T14:07:09Z")), CommonUtils.string2Date("2020-03-05 14:07:09"));
		assertEquals(Date.from(LocalDateTime.of(2020, 12, 31, 23, 0, 1).atZone(ZoneId.systemDefault()).toInstant()),
				CommonUtils.string2DateLocal("2020/12/31 23:00:01"));
		try {
			// A string without a time part is rejected with IllegalArgumentException rather than
			// taken as midnight.
			CommonUtils.string2Date("2020-03-05");
			fail();
		} catch (IllegalArgumentException expected) {
		}
		assertEquals(0L, CommonUtils.getServerTimeZoneOffsetByDate(null));
		TimeZone old = TimeZone.getDefault();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
			// New York is four hours behind UTC in July and five in January, so the offset follows
			// the date passed in, not the current moment.
			assertEquals(-4 * 3600_000L, CommonUtils.getServerTimeZoneOffsetByDate(CommonUtils.string2Date("2021-07-01 12:00:00")));
			assertEquals(-5 * 3600_000L, CommonUtils.getServerTimeZoneOffsetByDate(CommonUtils.string2Date("2021-01-01 12:00:00")));
		} finally {
			TimeZone.setDefault(old);
		}
	}

	@Test
	public void pathsAndScriptNames() {
		assertEquals("\\\\host\\share", CommonUtils.getRootPath("\\\\host\\share\\dir\\x"));
		assertEquals("\\\\host\\share", CommonUtils.getRootPath("\\\\host\\share"));
		assertEquals("D:\\", CommonUtils.getRootPath("D:\\dir\\x"));
		// A path with neither a drive letter nor a share prefix has no root and yields the empty
		// string.
		assertEquals("", CommonUtils.getRootPath("relative"));
		// The 13 counts only directly after JS_; the same number in the second field does not
		// match.
		assertTrue(CommonUtils.isGRTCatalogJobScript("JS_13_1.xml"));
		assertFalse(CommonUtils.isGRTCatalogJobScript("JS_3_13.xml"));
	}

	@Test
	public void mergeJobScriptRoundTrip() throws Exception {
		MergeJobScript s = new MergeJobScript();
		s.setDwJobID(42);
		s.setDwStartSess(3);
		s.setDwEndSess(9);
		s.setWsFolderPath("D:\\dest\\node");
		s.setWsDomainName("dom");
		s.setD2dID("id-1");
		s.setDwDailyCnt(7);
		s.setArchiveConfigTime(123456789L);
		String file = new File(tmp.getRoot(), "merge.xml").getPath();
		CommonUtils.serializedToDisk(s, file);
		MergeJobScript r = CommonUtils.deSerializedFromDisk(file, MergeJobScript.class);
		assertEquals(42, r.getDwJobID());
		assertEquals(3, r.getDwStartSess());
		assertEquals(9, r.getDwEndSess());
		assertEquals("D:\\dest\\node", r.getWsFolderPath());
		assertEquals("id-1", r.getD2dID());
		assertEquals(7, r.getDwDailyCnt());
		assertEquals(123456789L, r.getArchiveConfigTime());
		// The domain name is set but comes back null, so it does not survive the disk round trip
		// while the other checked fields do.
		assertNull(r.getWsDomainName());
		try {
			// A missing file raises FileNotFoundException instead of returning null.
			CommonUtils.deSerializedFromDisk(file + ".none", MergeJobScript.class);
			fail();
		} catch (FileNotFoundException expected) {
		}
	}

	@Test
	public void readAndRemoveFiles() throws Exception {
		File f = new File(tmp.newFolder("a", "b"), "log.txt");
		// The text is UTF-16 and contains an empty line and a whitespace-only line, which both
		// readers must drop.
		Files.write(f.toPath(), "x$$$\ny\n\n  \nz$$$\nw\n".getBytes(StandardCharsets.UTF_16));
		// With a separator, a line break is kept only after a line ending in it. Here y and z join
		// into yz, whitespace-only lines vanish, and w gets no trailing break.
		assertEquals("x$$$\nyz$$$\nw", CommonUtils.readFile(f.getPath(), "$$$"));
		// Without a separator every non-blank line keeps its own newline.
		assertEquals("x$$$\ny\nz$$$\nw\n", CommonUtils.readFile(f.getPath()));
		// Unlike deSerializedFromDisk, a missing file gives null here.
		assertNull(CommonUtils.readFile(f.getPath() + ".none"));

		File root = new File(tmp.getRoot(), "a");
		// Removal is recursive: deleting a also deletes the nested b folder and its log.
		assertTrue(CommonUtils.removeFile(root.getPath()));
		assertFalse(root.exists());
		// Removing a path that is already gone still reports success.
		assertTrue(CommonUtils.removeFile(root.getPath()));
	}

	@Test
	public void subListIfNecessary() {
		List<Integer> src = new ArrayList<>(Arrays.asList(1, 2, 3));
		// A list no longer than the limit is returned as the same object.
		assertSame(src, CommonUtils.subListIfNecessary(src, 3));
		List<Integer> sub = CommonUtils.subListIfNecessary(src, 2);
		assertEquals(Arrays.asList(1, 2), sub);
		// The shortened result is a view, so a write to the source shows through it.
		src.set(0, 9);
		assertEquals(9, (int) sub.get(0));
	}
}
