package com.ca.arcflash.service;

import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.service.jni.CommonNativeInstance;
import com.ca.arcflash.service.jni.WSJNI;
import com.ca.arcflash.webservice.FlashServiceErrorCode;

/**
 * Base of the services: the native facade they share and the faults they throw.
 */
public class BaseService {

	private static BaseNativeFacade nativeFacade;

	/**
	 * One facade for the process, made on first use.
	 */
	public static synchronized BaseNativeFacade getNativeFacade() {
		if (nativeFacade == null) {
			nativeFacade = new BaseNativeFacadeImpl(new WSJNI(), CommonNativeInstance.getICommonNative());
		}
		return nativeFacade;
	}

	protected ServiceException generateAxisFault(String message, String errorCode) {
		return new ServiceException(message, errorCode);
	}

	protected ServiceException generateInternalErrorAxisFault() {
		return new ServiceException("An internal error occurred in the service",
				FlashServiceErrorCode.Common_ErrorOccursInService);
	}
}
