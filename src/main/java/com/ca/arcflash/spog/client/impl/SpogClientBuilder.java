/*
 * Factory methods that create clients for the cloud console API. getNewClient returns a
 * SpogClientImpl, which builds each request by hand. Every other method wraps an invocation
 * handler in a JDK dynamic proxy that implements SpogClient or SpogSiteClient, so each interface
 * call is routed to that handler's invoke. The variants differ in how the server is addressed: a
 * base URI, or a protocol parsed by HTTPProtocol.parse plus host and port. They also differ in
 * which credentials, if any, are given to the handler up front.
 */
package com.ca.arcflash.spog.client.impl;

import com.ca.arcflash.spog.client.HTTPProtocol;
import com.ca.arcflash.spog.client.SpogClient;
import com.ca.arcflash.spog.client.SpogSiteClient;

import java.lang.reflect.Proxy;

public class SpogClientBuilder {
	/**
	 * The returned client has not logged in. Call its login first so the connection stores the
	 * credentials and the token that every later request and re-login uses.
	 */
	public static SpogClient getNewClient(String baseUri) throws Exception {
		return new SpogClientImpl(baseUri);
	}

    /**
     * The username and password are stored on the handler so it can log in on its own when a call
     * needs a token.
     */
    public static SpogClient getProxyClient(String baseUri,String username,String password) throws IllegalArgumentException,Exception{
        SpogInvocationHandler handler=new SpogInvocationHandler(baseUri);
        handler.setPassword(password);
        handler.setUsername(username);
        return (SpogClient)Proxy.newProxyInstance(SpogClient.class.getClassLoader(), new Class<?>[]{SpogClient.class}, handler);
    }

    public static SpogClient getProxyClient(String protocol, String server,
                                            int port,String username,String password) throws IllegalArgumentException, Exception{
        SpogInvocationHandler handler=new SpogInvocationHandler(HTTPProtocol.parse(protocol), server, port);
        handler.setPassword(password);
        handler.setUsername(username);
        return (SpogClient)Proxy.newProxyInstance(SpogClient.class.getClassLoader(), new Class<?>[]{SpogClient.class}, handler);
    }
    /**
     * No credentials are set here. Until the proxy's login method has been called, which records
     * them, the handler's token lookup throws IllegalArgumentException.
     */
    public static SpogClient getProxyClient(String protocol, String server,
            int port) throws IllegalArgumentException, Exception{
    	SpogInvocationHandler  handler=new SpogInvocationHandler(HTTPProtocol.parse(protocol), server, port);
    	return (SpogClient)Proxy.newProxyInstance(SpogClient.class.getClassLoader(), new Class<?>[]{SpogClient.class}, handler);
    }
    
    /**
     * The site ID and secret are handed to the handler before the proxy is built, so they are in
     * place before the first call.
     */
    public static SpogSiteClient getSiteProxyClient(String baseUri,String siteId,String siteSercert) throws IllegalArgumentException,Exception{
    	SpogSiteInvocationHandler handler=new SpogSiteInvocationHandler(baseUri);
    	handler.setSiteId(siteId);
    	handler.setSiteSecret(siteSercert);
    	return (SpogSiteClient)Proxy.newProxyInstance(SpogSiteClient.class.getClassLoader(), new Class<?>[]{SpogSiteClient.class}, handler);
    }

	public static SpogSiteClient getSiteProxyClient(String protocol,
			String server, int port,String siteId,String siteSercert) throws IllegalArgumentException, Exception{
        SpogSiteInvocationHandler  handler=new SpogSiteInvocationHandler(HTTPProtocol.parse(protocol), server, port);
        handler.setSiteId(siteId);
        handler.setSiteSecret(siteSercert);
        return (SpogSiteClient)Proxy.newProxyInstance(SpogSiteClient.class.getClassLoader(), new Class<?>[]{SpogSiteClient.class}, handler);
	}
	/**
	 * Site credentials are left unset on the handler.
	 */
	public static SpogSiteClient getSiteProxyClient(String protocol,
			String server, int port) throws IllegalArgumentException, Exception{
		SpogSiteInvocationHandler handler = new SpogSiteInvocationHandler(HTTPProtocol.parse(protocol), server, port); 
		return (SpogSiteClient)Proxy.newProxyInstance(SpogSiteClient.class.getClassLoader(), new Class<?>[]{SpogSiteClient.class}, handler);
	}

	/**
	 * The given token is sent with every call. The proxy's login methods throw
	 * UnsupportedOperationException, so the token cannot be renewed through this client.
	 */
	public static SpogSiteClient getDisposableProxyClient(String baseUri, String token) 
			throws IllegalArgumentException, Exception {
		SpogDisposableInvocationHandler handler = new SpogDisposableInvocationHandler(baseUri, token);
		return (SpogSiteClient) Proxy.newProxyInstance(SpogSiteClient.class.getClassLoader(), 
				new Class<?>[] {SpogSiteClient.class}, handler);
	}
}
