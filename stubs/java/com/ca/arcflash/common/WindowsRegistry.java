package com.ca.arcflash.common;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the Windows registry. Values live in a text file, named by the system property
 * arcflash.registry.file (default registry.txt in the working folder), one a line as
 * "key path\value name=value", for example SOFTWARE\Backend\Agent\Email\DisableTimeOut=1; lines
 * starting with # are comments. The file is read anew on each call and written on each setValue.
 */
public class WindowsRegistry {

	private static final AtomicInteger nextHandle = new AtomicInteger(1);

	private static final Map<Integer, String> openKeys = new HashMap<Integer, String>();

	private static File file() {
		return new File(System.getProperty("arcflash.registry.file", "registry.txt"));
	}

	private static synchronized Map<String, String> load() throws Exception {
		Map<String, String> values = new LinkedHashMap<String, String>();
		File file = file();
		if (file.isFile()) {
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				int eq = line.indexOf('=');
				if (eq > 0 && !line.startsWith("#"))
					values.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		}
		return values;
	}

	private static synchronized String path(int handle) throws Exception {
		String path = openKeys.get(handle);
		if (path == null)
			throw new Exception("Invalid registry handle " + handle);
		return path;
	}

	/**
	 * Reads one value, null when it is absent.
	 */
	public static String read(String keyPath, String name) {
		try {
			return load().get(keyPath + "\\" + name);
		} catch (Exception e) {
			return null;
		}
	}

	public int openKey(String path) throws Exception {
		if (path == null)
			throw new Exception("No registry key given");
		int handle = nextHandle.getAndIncrement();
		synchronized (WindowsRegistry.class) {
			openKeys.put(handle, path);
		}
		return handle;
	}

	public String getValue(int handle, String name) throws Exception {
		return load().get(path(handle) + "\\" + name);
	}

	public void setValue(int handle, String name, String value) throws Exception {
		synchronized (WindowsRegistry.class) {
			Map<String, String> values = load();
			values.put(path(handle) + "\\" + name, value);
			List<String> lines = new ArrayList<String>();
			for (Map.Entry<String, String> entry : values.entrySet())
				lines.add(entry.getKey() + "=" + entry.getValue());
			Files.write(file().toPath(), lines, StandardCharsets.UTF_8);
		}
	}

	public void closeKey(int handle) throws Exception {
		synchronized (WindowsRegistry.class) {
			openKeys.remove(handle);
		}
	}
}
