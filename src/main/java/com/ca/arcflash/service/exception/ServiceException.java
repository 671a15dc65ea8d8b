package com.ca.arcflash.service.exception;

import java.util.Arrays;

/**
 * A service failure carrying an error code from FlashServiceErrorCode (or the console's code).
 */
public class ServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String errorCode;

	public ServiceException(String message, String errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	/**
	 * The message is the error code followed by the arguments it is reported with.
	 */
	public ServiceException(String errorCode, Object[] args) {
		this(errorCode + " " + Arrays.toString(args), errorCode);
	}

	public String getErrorCode() {
		return errorCode;
	}
}
