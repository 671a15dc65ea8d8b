/*
 * Checks whether a URL can be opened, retrying on I/O failure.
 */
package com.ca.arcflash.service.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.apache.log4j.Logger;

public class UDPConnectionUtils
{
	private static final Logger logger = Logger.getLogger(UDPConnectionUtils.class);
	private static final int TIME_OUT_VALUE = 30 * 1000;
	private static final int DEFAULT_RETRY_TIMES = 3;
	
	public static boolean testConnect(String urlString, int connectTimeout, int requestTimeout,int retryTimes)
	{
		// Zero selects three attempts; a negative count runs no attempts and returns false.
		retryTimes = retryTimes == 0 ? DEFAULT_RETRY_TIMES : retryTimes;
		for( int i = 0; i < retryTimes; i++ )
		{
			try
			{
				URL url = new URL(urlString);
				URLConnection conn = url.openConnection();
				// A zero timeout means 30 seconds, for both connect and read.
				conn.setConnectTimeout(connectTimeout == 0 ? TIME_OUT_VALUE : connectTimeout);
				conn.setReadTimeout(requestTimeout == 0 ? TIME_OUT_VALUE : requestTimeout);
				conn.connect();
				// Only HTTP connections are explicitly closed after a successful connect.
				if (conn instanceof HttpURLConnection)
				{
					((HttpURLConnection) conn).disconnect();
				}
				return true;
			}
			catch(IOException e)
			{
				// Each failure is logged with its zero-based attempt index before the next try.
				logger.error("failed to connect to " + urlString + ". retry times = " + i, e);
			}
		}
		return false;
	}
}
