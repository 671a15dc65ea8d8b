/*
 * Static helpers shared by the service: parsing "yyyy-MM-dd HH:mm:ss" text into a Date in local
 * time or UTC, reading a registry flag for the RPS role, splitting Windows paths, saving and
 * loading objects as JAXB XML, moving files into sibling folders, reading UTF-16 text, deleting
 * recursively, and truncating lists. ActivityLogSyncher relies on readFile to join records and on
 * moveFailedFile to set aside rejected logs.
 */
package com.ca.arcflash.service.common;

import com.ca.arcflash.common.StringUtil;
import com.ca.arcflash.common.WindowsRegistry;
import com.ca.arcflash.service.BaseService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.UUID;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.apache.log4j.Logger;

public class CommonUtils {
	private static final Logger logger = Logger.getLogger(CommonUtils.class);
	private static final String FAILED_FOLDER_NAME = "failed";

	/**
	 * Uses the JVM default time zone, because a new GregorianCalendar starts in it.
	 */
	public static Date string2DateLocal(String source) {
		Calendar cal = new GregorianCalendar();
		return CommonUtils.string2Date(cal, source);
	}

	public static Date string2Date(String source) {
		TimeZone timeZone = TimeZone.getTimeZone("UTC");
		Calendar cal = Calendar.getInstance(timeZone);
		return CommonUtils.string2Date(cal, source);
	}

	/**
	 * Splits on "/", "-", ":" and space and reads exactly six numbers, so extra tokens are
	 * ignored, and too few or non-numeric ones become an IllegalArgumentException. The month is
	 * decremented because Calendar months start at 0. An empty string has no tokens, so the
	 * calendar's current time is returned unchanged.
	 */
	private static Date string2Date(Calendar cal, String source) {
		// yyyy-MM-dd HH:mm:ss
		StringTokenizer token = new StringTokenizer(source, "/-: ");
		if (token != null && token.hasMoreTokens()) {
			try {
				int year = Integer.parseInt(token.nextToken());
				int month = Integer.parseInt(token.nextToken()) - 1;
				int date = Integer.parseInt(token.nextToken());
				int hourOfDay = Integer.parseInt(token.nextToken());
				int minute = Integer.parseInt(token.nextToken());
				int second = Integer.parseInt(token.nextToken());
				cal.set(year, month, date, hourOfDay, minute, second);
				cal.set(Calendar.MILLISECOND, 0);
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				throw new IllegalArgumentException("Wrong date time format: "
						+ source + ", " + e.getMessage());
			}

		}

		return cal.getTime();
	}

	/**
	 * Is running into RPS machine
	 */
	public static boolean isRPSServer() {
		WindowsRegistry registry = new WindowsRegistry();
		int handle = 0;
		try {
			handle = registry.openKey(BaseService.getNativeFacade()
					.getRegRootPathByProduct());
			String rpsFlag = registry.getValue(handle, "RPSServerFlag");
			if (!StringUtil.isEmptyOrNull(rpsFlag)) {
				return Integer.parseInt(rpsFlag) > 0;
			}
		} catch (Exception e) {
			logger.error("Failed to check RPS server");
		} finally {
			if (handle != 0) {
				try {
					registry.closeKey(handle);
				} catch (Exception e) {
				}
			}
		}

		return false;
	}

	/*
	 * Get Time Zone offset by Date
	 */
	public static long getServerTimeZoneOffsetByDate(Date date) {
		if (date == null)
			return 0L;
		TimeZone tz = Calendar.getInstance().getTimeZone();
		return tz.getOffset(date.getTime());
	}

	/**
	 * For a UNC path, the root ends before the backslash that follows the share: "\\h\s\d" gives
	 * "\\h\s", and "\\h\s" alone has no second backslash, so the whole path is returned. For
	 * "D:\dir\f" the root keeps its backslash, "D:\". A path with no backslash gives "", because
	 * indexOf returns -1.
	 */
	public static String getRootPath(String fullPath) {
		String rootPath = fullPath;
		int loc = -1;
		// for IP or cluster file path like:"\\127.0.0.1\D2DFlashBackup\..."
		if (fullPath.startsWith("\\\\")) {
			boolean bFind = true;
			int index = 2;
			for (int i = 0; i < 2; i++) {
				loc = fullPath.indexOf("\\", index);
				if (loc < 0) {
					bFind = false;
					break;
				} else {
					index = loc + 1;
				}
			}
			if (bFind)
				rootPath = fullPath.substring(0, loc); // without the char \
		} else {
			loc = fullPath.indexOf("\\", 0);
			rootPath = fullPath.substring(0, loc + 1); // contains the char \
		}
		return rootPath;
	}

	/**
	 * The job type is the text between the first two underscores, so "x_13_y" gives true. A name
	 * without a second underscore throws StringIndexOutOfBoundsException, and a non-numeric type
	 * throws NumberFormatException.
	 */
	public static boolean isGRTCatalogJobScript(String jobScriptName) {
		int firstIndex = jobScriptName.indexOf('_');
		int secondIndex = jobScriptName.indexOf('_', firstIndex+1);
		
		Integer jobType = Integer.parseInt(jobScriptName.substring(firstIndex+1,secondIndex));
		if(jobType==13L){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * serialized to disk
	 * *
	 * @throws ClassNotFoundException
	 * @throws JAXBException
	 * @throws FileNotFoundException
	 */
	public static void serializedToDisk(Object o, String fileName) throws JAXBException, ClassNotFoundException, FileNotFoundException {
		int nIndex = fileName.lastIndexOf("\\");
		if (nIndex != -1) {
			String dir = fileName.substring(0, nIndex);
			File d = new File(dir);
			if (!d.exists()) {
				d.mkdirs();
			}
		}
		JAXBContext jaxbContext = JAXBContext.newInstance(o.getClass());
		File f = new File(fileName);
		Marshaller marshaller = jaxbContext.createMarshaller();
		marshaller.marshal(o, f);
	}

	/**
	 * de-serialized from disk
	 * *
	 * @throws JAXBException
	 * @throws FileNotFoundException
	 * 
	 */
		public static <T> T deSerializedFromDisk (String fileName, Class< T > c) throws FileNotFoundException, JAXBException {
			File f = new File(fileName);
			if (!f.exists())
				throw new FileNotFoundException(fileName + "not found");

			JAXBContext jaxbContext = JAXBContext.newInstance(c);
			Unmarshaller unMarshaller = jaxbContext.createUnmarshaller();
			return (T)unMarshaller.unmarshal(f);
		}

		/**
		 * The random UUID suffix keeps repeated failures of the same file name from colliding in
		 * the failed folder.
		 */
		public static void moveFailedFile(String orgPath) {
		moveSingleFile(FAILED_FOLDER_NAME, orgPath, 
				"_" + UUID.randomUUID().toString());
	}
	
	/**
	 * Move a file into a sibling folder, appending the suffix to its name.
	 */
	public static void moveSingleFile(String destFolderName,
			String filePath, String suffix) {
		int lastIndex = filePath.lastIndexOf("\\");
		if(lastIndex == -1)
			return;
		String destPath = filePath.substring(0, lastIndex) + "\\"
				+ destFolderName;
		String fileName = filePath.substring(lastIndex + 1,
				filePath.length());
		File destFolder = new File(destPath);
		if (!destFolder.exists()) {
			destFolder.mkdirs();
		}
		File srcFile = new File(filePath);
		if(logger.isDebugEnabled())
		{
			logger.debug("Move file from : " + filePath + " to : " + destPath + fileName + suffix);
		}
		try {
			java.nio.file.Files.move(srcFile.toPath(),
					new File(destPath + "\\" + fileName + suffix)
							.toPath());
		} catch (IOException e) {
			if(logger.isDebugEnabled())
			{
				logger.debug("Failed to move file" + srcFile, e);
			}
			else
			{
				logger.error("Failed to move file" + srcFile);
			}
		}
	}
	
	/**
	 * Moves keep the original names (empty suffix), so a file whose name already exists in the
	 * target folder stays where it is.
	 */
	public static void moveFile(String destFolderName, String ... filePaths)
	{
		if(filePaths != null && filePaths.length > 0)
		{
			for(String filePath : filePaths)
			{
				moveSingleFile(destFolderName, filePath, "");
			}
		}
	}
	
	public static String readFile(String path)
	{
		return readFile(path, null);
	}
	
	/**
	 * Reads UTF-16 and drops blank lines. With a suffix, lines are joined until one ends with it,
	 * so "a$$$", "b", "c$$$" gives "a$$$\nbc$$$\n". Without a suffix every kept line ends with
	 * "\n". Returns null on IOException, and "" for an empty file.
	 */
	public static String readFile(String path, String lineSuffix)
	{
		Path file = FileSystems.getDefault().getPath(path);
		BufferedReader reader = null;
		try
		{
			reader = Files.newBufferedReader(file, Charset.forName("UTF-16"));
			StringBuffer sb = new StringBuffer();
			while(reader.ready())
			{
				String line = reader.readLine();
				if(line != null && line.trim().length() > 0)
				{
					sb.append(line);
					if(!StringUtil.isEmptyOrNull(lineSuffix))
					{
						if(line.endsWith(lineSuffix))
						{
							sb.append("\n");
						}
					}
					else
					{
						sb.append("\n");
					}
				}
			}
			return sb.toString();
		}catch(IOException ioe)
		{
			logger.error("Failed to read " + path, ioe);
			return null;
		}
		finally
		{
			if(reader != null)
			{
				try
				{
				reader.close();
				}catch(IOException e){}
			}
		}
	}

	/**
	 * Deletes depth-first and stops at the first child that cannot be removed, returning false. A
	 * path that does not exist counts as removed.
	 */
	public static boolean removeFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			if (file.isFile()) {
				return file.delete();
			} else if (file.isDirectory()) {
				File[] subFiles = file.listFiles();
				if (subFiles != null && subFiles.length > 0) {
					for (File subFile : subFiles) {
						if (!removeFile(subFile.getAbsolutePath())) {
							return false;
						}
					}
				}
				return file.delete();
			}
		}
		return true;
	}

	/**
	 * Returns the list itself, or a subList view backed by it, not a copy; a negative length makes
	 * subList throw.
	 */
	public static <T> List< T > subListIfNecessary(List< T > source, int length) {
		if (source.size() <= length) {
			return source;
		}
		return source.subList(0, length);
	}
}
