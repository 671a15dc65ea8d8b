/*
 * Proxy handler for SpogClient that adds login and token reuse to the base REST handler. getToken
 * supplies the bearer token by calling the annotated login method through this handler's own
 * invoke. That call stores the returned token, the credentials and the time, and the token is
 * reused for up to an hour. Credentials come from the setters or from any earlier login call made
 * through the proxy. Network errors become SpogException with the not-connected code, and
 * ServiceException is logged and rethrown.
 */
package com.ca.arcflash.spog.client.impl;

import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.spog.client.AbstractRestInvocationHandler;
import com.ca.arcflash.spog.client.AuthenticateMethod;
import com.ca.arcflash.spog.client.HTTPProtocol;
import com.ca.arcflash.spog.client.SpogClient;
import com.ca.arcflash.spog.client.utils.SpogErrorCode;

import java.lang.reflect.Method;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;

import org.apache.log4j.Logger;

public  class SpogInvocationHandler extends AbstractRestInvocationHandler<SpogClient>{

	private static Logger logger=Logger.getLogger(SpogInvocationHandler.class);
	/**
	 * Token lifetime in milliseconds: 3599999 ms is one millisecond under an hour.
	 */
	private static final long TOKEN_EXPIRATION=3599999;
	private String token;
	private String username;
	private String password;
	/**
	 * Stays -1 until the first login. While token is null, the expiry check logs in regardless of
	 * this value.
	 */
	private long tokenUpdateTime=-1;
	/**
	 * Class initialization fails if SpogClient declares no method marked AuthenticateMethod.
	 * getDeclaredMethods has no fixed order, so if several are marked, whichever comes first is
	 * used.
	 */
	private final static Method loginMethod=Arrays.asList(SpogClient.class.getDeclaredMethods())
			.stream().filter(m->m.getAnnotation(AuthenticateMethod.class)!=null).findFirst()
			.orElseThrow(()->new UnsupportedOperationException("There's no login method in spog client defination"));
	public SpogInvocationHandler(String baseUri,int connectionTimeOut,int readTimeOut) throws Exception {
		super(baseUri, connectionTimeOut, readTimeOut, true, SpogClient.class);
		
	}
	public SpogInvocationHandler(String baseUri) throws Exception{
		this(baseUri, DEFAULT_TIME_OUT, DEFAULT_TIME_OUT);
	}
	
	public SpogInvocationHandler(HTTPProtocol protocal,String hostname,int port) throws Exception{
		this(protocal,hostname,port,true);
	}
	
	public SpogInvocationHandler(HTTPProtocol protocal,String hostname,int port,boolean trustAllHost) throws Exception{
		super(protocal,hostname,port,null,DEFAULT_TIME_OUT,DEFAULT_TIME_OUT,trustAllHost,SpogClient.class);
	}
	public void setUsername(String username){
		this.username=username;
	}
	
	public void setPassword(String password){
		this.password=password;
	}
	
	
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		Object ret=null;
		try{
			ret=super.invoke(proxy, method, args);
			// Any successful login through the proxy, whether from a caller or from
			// getSpogLoginToken, refreshes the stored token, credentials and time. This assumes
			// the login method takes the username and then the password as its first two
			// arguments.
			if(method.equals(loginMethod)){
				this.token=String.class.cast(ret);
				this.username=String.class.cast(args[0]);
				this.password=String.class.cast(args[1]);
				this.tokenUpdateTime=System.currentTimeMillis();
			}
			return ret;
		}catch(SocketTimeoutException|SocketException|UnknownHostException e){
			logger.error("Fail to called "+method+".due to the connection error: "+e.getMessage());
			throw new SpogException(e.getMessage(), SpogErrorCode.NOT_CONNECT_CLOUD_CONSOLE.getCode()).initCause(e);
		}catch(ServiceException e){
			logger.error("Fail to called "+method+". Spog give Message "+e.getMessage());
			logger.debug(e.getMessage(),e);
			throw e;
		}
	}
	
	/**
	 * Whitespace-only text counts as empty, e.g. "  ".
	 */
	private boolean isEmpty(String str){
	    if(str==null||str.trim().length()==0){
	        return true;
	    }else{
	        return false;
	    }
	}
	
    @Override
    protected String getToken(Object proxy) throws Throwable {
        return getSpogLoginToken(proxy);
    }
	
	/**
	 * Synchronized so that, when the token has expired, only the first of several concurrent
	 * callers logs in. The others then see the fresh token and time and skip the login.
	 */
	private synchronized String getSpogLoginToken(Object proxy) throws Throwable{
	    // Example: a token stored at time T is reused up to T+3599999 ms, and the first call after
	    // that logs in again.
	    if(token==null || System.currentTimeMillis()>(tokenUpdateTime+TOKEN_EXPIRATION)){
	        // Checked before any request, so missing credentials fail fast instead of sending an
	        // empty login.
	        if(isEmpty(username)||isEmpty(password)){
	            throw new IllegalArgumentException("username or password should not be empty");
	        }
	        try{
	            // goes through this.invoke so the returned token is stored
	            invoke(proxy, loginMethod, new String[]{username,password});
	            logger.debug(String.format("Login to %s successfully",baseUri));
	        }catch(Throwable e){
	            logger.error("Error on getting token", e);
	            throw e;
	        }
	    }
	    return this.token;
	}
	
}
