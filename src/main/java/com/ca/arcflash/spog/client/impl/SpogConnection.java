/*
 * Holds the Jersey HTTP client and base target for one console URL, together with the credentials
 * and the bearer token obtained by logging in. The constructor builds the client with five-minute
 * timeouts, JSON binding and TLS settings taken from the platform defaults. Login posts the stored
 * username and password to users/login, checks the reply with SpogRequestHandler.checkSpogResponse
 * and keeps the returned token. SpogRequestHandler reads that token for each request and calls the
 * no-argument login to refresh it after an authentication error.
 */
package com.ca.arcflash.spog.client.impl;

import com.ca.arcflash.spog.client.data.response.SpogReturnResult;
import com.ca.arcflash.spog.client.utils.JsonUtils;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.log4j.Logger;
import org.glassfish.jersey.client.ClientConfig;
import org.glassfish.jersey.client.ClientProperties;
import org.glassfish.jersey.jsonb.JsonBindingFeature;

public class SpogConnection {
	private static Logger logger=Logger.getLogger(SpogConnection.class);
	private String baseUri=null;
	private Client client=null;
	private WebTarget webTarget=null;
	private String username;
	private String password;
	private String token;
	public SpogConnection(String url) throws Exception {
		baseUri=url;
		init(baseUri);
	}
	private SSLContext getSslContext() throws Exception {
		SSLContext result = null;
		// No trust managers of its own: the platform's trust managers check the server's certificate chain
		try {
			result = SSLContext.getInstance("SSL");
			result.init(null, null, new SecureRandom());
		} catch (Exception e) {
			logger.error("Failed to prepare SSLContext", e);
			throw e;
		}
		return result;
	}
	/**
	 * The default verifier is looked up on each check rather than captured once, so a later change
	 * to the platform default takes effect.
	 */
	private HostnameVerifier getHostnameVerifier(){
		HostnameVerifier result=new HostnameVerifier() {
			@Override
			public boolean verify(String hostname, SSLSession session) {
				// asked only when the certificate does not name the host; the platform's verifier decides
				return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
			}
		};
		return result;
	}
	
	protected void init(String url) throws Exception{
		ClientConfig clientConfig=new ClientConfig();
		// Both timeouts are in milliseconds: 300000 ms is five minutes for connecting and five
		// minutes for each read.
		clientConfig.property(ClientProperties.CONNECT_TIMEOUT, 300000);
		clientConfig.property(ClientProperties.READ_TIMEOUT, 300000);
		clientConfig.register(JsonBindingFeature.class);
		client = ClientBuilder.newBuilder().sslContext(getSslContext()).hostnameVerifier(getHostnameVerifier())
				.withConfig(clientConfig).build();
		// Later paths are appended to this base target without changing it, because WebTarget.path
		// returns a new target.
		webTarget = client.target(url);
	}
	
	/**
	 * Package-private re-login used by SpogRequestHandler. It reuses the credentials stored by
	 * login(username, password), so that overload must run first. The token field changes only
	 * when the call succeeds, and the default locale is sent as Accept-Language.
	 */
	String  login() throws Exception{
		String result=null;
		Map<String,Object>request=new HashMap<String,Object>();
		request.put("username", username);
		request.put("password", password);
		try{
		    Response response = webTarget.path("users/login").request(MediaType.APPLICATION_JSON)
		            .header(HttpHeaders.ACCEPT_LANGUAGE, getLanguage(Locale.getDefault()))
		            .post(Entity.entity(JsonUtils.toString(request),MediaType.APPLICATION_JSON));
		    // The body is read as SpogReturnResult whatever the HTTP status, so errors are
		    // detected from its own status and errors fields.
		    SpogReturnResult spogReturnResult = response.readEntity(SpogReturnResult.class);
			SpogRequestHandler.checkSpogResponse(spogReturnResult);
			result=spogReturnResult.getStringValue("token");
            logger.info(String.format("Login to %s successfully", baseUri));
            this.token=result;
		}catch(Exception e){
			logger.error(String.format("Failed to login %s",baseUri), e);
			throw e;
		}
		
		return result;
	}
	
	private String getLanguage(Locale local){
		return local.toString().replace("_", "-");
	}
	/**
	 * The credentials are stored before logging in so later re-logins can reuse them. They stay
	 * stored even if this login fails.
	 */
	public String login(String username,String password) throws Exception{
		this.username=username;
		this.password=password;
		return login();
	}
	/**
	 * Closes the shared client. Requests through targets from getWebTarget cannot be made
	 * afterwards.
	 */
	public void disconnect(){
		client.close();
	}
	Client getClient() {
		return client;
	}
	WebTarget getWebTarget() {
		return webTarget;
	}
	/**
	 * Null until a login succeeds.
	 */
	String getToken() {
		return token;
	}
}
