/*
 * Each constant's value is its own name, so a code read back from a ServiceException matches its
 * constant by plain string equality.
 */
package com.ca.arcflash.webservice;

/**
 * Error codes that services put in ServiceException.
 */
public class FlashServiceErrorCode {
	/**
	 * CommonNativeImpl uses this code for every native failure it turns into an exception.
	 */
	public static final String Common_ErrorOccursInService = "Common_ErrorOccursInService";
	public static final String Common_NullParameter = "Common_NullParameter";
	public static final String Common_Invalid_DestPath = "Common_Invalid_DestPath";
	public static final String Common_InvalidCrendential = "Common_InvalidCrendential";
	public static final String Browser_Source_Path_Exceeds_Max = "Browser_Source_Path_Exceeds_Max";
	public static final String RestoreJob_DestinationPath_Exceed_Max = "RestoreJob_DestinationPath_Exceed_Max";
	public static final String Restore_DestinationPathNotFound = "Restore_DestinationPathNotFound";
}
