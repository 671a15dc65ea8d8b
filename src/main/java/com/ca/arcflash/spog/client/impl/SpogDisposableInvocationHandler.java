/*
 * Proxy handler for SpogSiteClient that sends every call with one token fixed at construction and
 * never logs in. Login methods are rejected before any request is sent. Other calls go to the base
 * handler's invoke. Timeouts, socket errors and unknown hosts are rethrown as SpogException with
 * the not-connected error code, while ServiceException is logged and passed on unchanged.
 */
package com.ca.arcflash.spog.client.impl;

import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.spog.client.AbstractRestInvocationHandler;
import com.ca.arcflash.spog.client.AuthenticateMethod;
import com.ca.arcflash.spog.client.SpogSiteClient;
import com.ca.arcflash.spog.client.utils.SpogErrorCode;

import java.lang.reflect.Method;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

public class SpogDisposableInvocationHandler extends AbstractRestInvocationHandler<SpogSiteClient>{
	private static Logger logger = Logger.getLogger(SpogDisposableInvocationHandler.class);

	private String token;
	/**
	 * getMethods also returns public methods inherited from SpogClient, so an annotated login
	 * declared there is matched as well as loginSite.
	 */
	private static final List<Method> loginMethods = Arrays.asList(SpogSiteClient.class.getMethods()).stream()
			.filter(m -> m.getAnnotation(AuthenticateMethod.class) != null).collect(Collectors.toList());

	public SpogDisposableInvocationHandler(String baseUri, String token) 
			throws Exception {
		super(baseUri, DEFAULT_TIME_OUT, DEFAULT_TIME_OUT, true, SpogSiteClient.class);
		this.token = token;
	}
	@Override
	protected String getToken(Object proxy) throws Throwable {
		return token;
	}
	
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		// The check runs before any request, so no network call is made for a login attempt.
		if (loginMethods.contains(method)) {
			throw new UnsupportedOperationException(
					"It's not support to login in this class,go to check SpogSiteInvocationHandler");
		}

		try {
			return super.invoke(proxy, method, args);
		} catch (SocketTimeoutException | SocketException | UnknownHostException e) {
			logger.error("Fail to called " + method + ".due to the connection error: " + e.getMessage());
			throw new SpogException(e.getMessage(), SpogErrorCode.NOT_CONNECT_CLOUD_CONSOLE.getCode()).initCause(e);
		} catch (ServiceException e) {
			logger.error("Fail to called " + method + ". Spog give Message " + e.getMessage());
			logger.debug(e.getMessage(), e);
			throw e;
		}
	}
	

}
