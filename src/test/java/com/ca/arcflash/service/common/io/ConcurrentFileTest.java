/*
 * Checks ConcurrentFileManager, which hands out one ConcurrentFile per path, and the locking
 * between a file's readers and writers. A writer on another thread waits until the open input
 * stream is closed, while the reading thread itself gets an IOException at once when it asks to
 * write.
 */
package com.ca.arcflash.service.common.io;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConcurrentFileTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final ConcurrentFileManager mgr = ConcurrentFileManager.getInstance();

	@Test
	public void writeReadAndRemove() throws Exception {
		File f = new File(tmp.getRoot(), "sub/data.bin");
		ConcurrentFile cf = mgr.newFileInstance(f);
		// The same path given as a File, a String or a Path maps to one instance.
		assertSame(cf, mgr.newFileInstance(f.getPath()));
		assertSame(cf, mgr.getFile(f.toPath()));
		assertNotSame(cf, mgr.newFileInstance(new File(tmp.getRoot(), "other")));

		try (OutputStream out = cf.getOutputStream()) {
			out.write("hello".getBytes());
		}
		try (InputStream in = cf.getInputStream()) {
			assertEquals("hello", new String(in.readAllBytes()));
			try {
				// A write requested by the thread that is still reading fails immediately instead
				// of waiting.
				cf.getOutputStream();
				fail("write while this thread reads");
			} catch (IOException expected) {
			}
		}
		try (OutputStream out = cf.getOutputStream()) {
			out.write('x');
		}
		try (InputStream in = cf.getInputStream()) {
			assertEquals("x", new String(in.readAllBytes()));
		}

		assertTrue(cf.removeFile());
		assertFalse(f.exists());
		// Removing a file that is already missing still reports true.
		assertTrue(cf.removeFile());
		// reading a missing file creates it empty
		try (InputStream in = cf.getInputStream()) {
			assertEquals(-1, in.read());
		}
		assertTrue(f.exists());

		// a file that cannot be made: the failed read gives its lock back
		ConcurrentFile under = mgr.newFileInstance(new File(f, "x"));
		try {
			under.getInputStream();
			fail("parent is a file");
		} catch (IOException expected) {
		}
		under.getOutputStream().close();
	}

	@Test
	public void writerOnOtherThreadWaitsForReader() throws Exception {
		ConcurrentFile cf = mgr.newFileInstance(tmp.newFile());
		InputStream in = cf.getInputStream();
		Thread writer = new Thread(() -> {
			try (OutputStream out = cf.getOutputStream()) {
				out.write('w');
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		});
		writer.start();
		// After 300 ms the writer is still alive, which shows it is blocked behind the open
		// reader.
		writer.join(300);
		assertTrue(writer.isAlive());
		// Closing the reader releases the lock, so the writer finishes within the join timeout.
		in.close();
		writer.join(5000);
		assertFalse(writer.isAlive());
		try (InputStream again = cf.getInputStream()) {
			assertEquals('w', again.read());
		}
	}
}
