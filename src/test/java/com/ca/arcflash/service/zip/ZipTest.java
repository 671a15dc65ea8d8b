/*
 * Tests ExZipOutputStream, whose central directory records go to a temp "catalog" file once the
 * entry count passes 4096. It also tests the byte form of ExZipEntry and the counting in
 * FileCountFilter. zip() writes n entries and reads them back with java.util.zip.ZipFile to check
 * count, order, names and contents. The other tests check that a write error at finish reaches the
 * caller and that a serialized entry reads back field by field.
 */
package com.ca.arcflash.service.zip;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private void zip(int n, boolean closeLast) throws Exception {
		File zip = tmp.newFile();
		Path cat = tmp.getRoot().toPath().resolve("catalog");
		Files.write(cat, new byte[] { 1, 2, 3 }); // stale file: setTempFile drops it
		try (ExZipOutputStream out = new ExZipOutputStream(new FileOutputStream(zip))) {
			out.setTempFile(cat);
			assertFalse(Files.exists(cat));
			for (int i = 0; i < n; i++) {
				// The non-ASCII name checks that encoded names survive the round trip through the
				// spilled records.
				out.putNextEntry(new ZipEntry("d/\u00e9" + i));
				out.write(("v" + i).getBytes());
				// When closeLast is false, the final entry is left open so that finish has to
				// close it.
				if (i < n - 1 || closeLast)
					out.closeEntry();
			}
			// The catalog file exists only beyond 4096 entries, so 8200 entries spill into it and
			// 3 do not.
			assertEquals(n > 4096, Files.exists(cat));
			out.finish();
			// After finish has copied the records into the archive, the temp file is gone.
			assertFalse(Files.exists(cat));
		}
		try (ZipFile zf = new ZipFile(zip)) {
			assertEquals(n, zf.size());
			Enumeration<? extends ZipEntry> en = zf.entries();
			for (int i = 0; i < n; i++) {
				ZipEntry e = en.nextElement();
				assertEquals("d/\u00e9" + i, e.getName());
				assertEquals("v" + i, new String(zf.getInputStream(e).readAllBytes()));
			}
		}
	}

	@Test
	public void centralDirectorySpillsToTempFileAndZipOpens() throws Exception {
		zip(8200, true);
		// few entries, last one left open: finish must close it
		zip(3, false);
	}

	@Test
	public void writeErrorAtFinishReachesTheCaller() throws Exception {
		boolean[] full = { false };
		// This stream discards bytes until full is set and then fails every write.
		OutputStream disk = new OutputStream() {
			public void write(int b) throws IOException {
				if (full[0])
					throw new IOException("disk full");
			}
		};
		ExZipOutputStream out = new ExZipOutputStream(disk);
		out.setTempFile(tmp.getRoot().toPath().resolve("catalog"));
		out.putNextEntry(new ZipEntry("a"));
		out.write(1);
		out.closeEntry();
		// The entry data is already written, so the next writes are the central directory at
		// finish, and their error must come through to the caller.
		full[0] = true;
		try {
			out.finish();
			fail("central directory not written");
		} catch (IOException expected) {
			assertEquals("disk full", expected.getMessage());
		}
	}

	@Test
	public void entryByteFormReadsBack() throws Exception {
		ZipEntry e = new ZipEntry("dir/a.txt");
		e.setTime(1600000000000L);
		e.setSize(10);
		e.setCompressedSize(7);
		e.setCrc(0xCAFEBABEL);
		e.setMethod(ZipEntry.DEFLATED);
		e.setExtra(new byte[] { 0x11, 0x22, 2, 0, 5, 6 });
		e.setComment("c");
		// The record starts with an 8-byte length prefix, read by ConvertToLong, that equals the
		// rest of its length. An offset of 1L << 40 checks that values beyond 32 bits survive.
		byte[] rec = new ExZipEntry(e, 1L << 40).toByteArray();
		assertEquals(rec.length - 8, ExZipEntry.ConvertToLong(rec));
		// This constructor takes the record with its 8-byte prefix removed.
		ExZipEntry back = new ExZipEntry(Arrays.copyOfRange(rec, 8, rec.length));
		assertEquals(1L << 40, back.offset);
		ZipEntry r = back.getZipEntry();
		assertEquals(e.getName(), r.getName());
		assertEquals(e.getTime(), r.getTime());
		assertEquals(10, r.getSize());
		assertEquals(7, r.getCompressedSize());
		assertEquals(0xCAFEBABEL, r.getCrc());
		assertEquals(ZipEntry.DEFLATED, r.getMethod());
		assertArrayEquals(e.getExtra(), r.getExtra());
		assertEquals("c", r.getComment());
		// no extra, no comment: 81 bytes for name "a"
		ZipEntry a = new ZipEntry("a");
		a.setMethod(ZipEntry.STORED);
		// The 81 bytes for name "a" with no extra field and no comment include the 8-byte prefix.
		assertEquals(81, new ExZipEntry(a, 0).toByteArray().length);
	}

	@Test
	public void fileCountFilterCountsFilesAndFolders() throws Exception {
		File root = tmp.newFolder("r");
		new File(root, "a/b").mkdirs();
		for (String f : new String[] { "f1", "a/f2", "a/b/f3", "a/b/skip" })
			new File(root, f).createNewFile();
		// The filter rejects files named "skip", and its limit is 5. f1, a, a/f2, a/b and a/b/f3
		// are counted, which makes 5 and does not exceed the limit, while one more addCount does.
		FileCountFilter filter = new FileCountFilter(p -> !p.getName().equals("skip"), 5);
		int listed = walk(root, filter);
		assertEquals(2, listed); // only folders are listed
		assertEquals(5, filter.getCount());
		assertFalse(filter.isExceed());
		filter.addCount();
		assertTrue(filter.isExceed());
		filter.reset();
		assertFalse(filter.isExceed());
	}

	private int walk(File dir, FileCountFilter filter) {
		int n = 0;
		// Each entry the filter returns is counted and walked into, which works only because files
		// are counted but not returned.
		for (File d : dir.listFiles(filter))
			n += 1 + walk(d, filter);
		return n;
	}
}
