package com.ca.arcflash.spog.client.impl;

import com.ca.arcflash.service.exception.ServiceException;

/**
 * An error the cloud console answered (or a failure to reach it), with the console's code.
 */
public class SpogException extends ServiceException {
	private static final long serialVersionUID = 1L;

	public SpogException(String message, String code) {
		super(message, code);
	}
}
