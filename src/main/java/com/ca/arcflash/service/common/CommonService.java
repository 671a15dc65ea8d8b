package com.ca.arcflash.service.common;

import com.ca.arcflash.service.BaseService;
import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.service.jni.CommonNativeInstance;

import org.apache.log4j.Logger;

/**
 * Checks shared by the services, on the native side.
 */
public class CommonService {

	private static final Logger logger = Logger.getLogger(CommonService.class);
	private static final CommonService instance = new CommonService();

	public static CommonService getInstance() {
		return instance;
	}

	/**
	 * True when the native folder check opens the folder with the account (status 0).
	 */
	public boolean isFolderAccessible(String dest, String domain, String user, String pwd) {
		try {
			return BaseService.getNativeFacade().checkFolderAccess(dest, domain, user, pwd) == 0;
		} catch (ServiceException e) {
			logger.info("Folder " + dest + " is not accessible: " + e.getMessage());
			return false;
		}
	}

	/**
	 * Whether the system is Windows 8 or later, as the native system information says; false when
	 * it cannot be read.
	 */
	public boolean isWin8() {
		try {
			return CommonNativeInstance.getICommonNative().getSystemInfo().isWin8();
		} catch (ServiceException e) {
			logger.error("Failed to read system information", e);
			return false;
		}
	}
}
