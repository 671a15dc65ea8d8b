/*
 * Implements SpogClient by building each REST call directly. A SpogConnection holds the Jersey
 * client, the base target and the token. A SpogRequestHandler built on that same connection sends
 * each request, checks the response status and returns the data part. Each method appends path
 * segments to the base target, issues a GET or PUT, casts the untyped data to a map or a list of
 * maps, and logs then rethrows any failure. login must run first so the connection has credentials
 * for the Bearer header and for automatic re-login on authentication errors.
 */
package com.ca.arcflash.spog.client.impl;

import com.ca.arcflash.spog.client.SpogClient;
import com.ca.arcflash.webservice.cloudconsole.data.DataStoreUsageDTO;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.ws.rs.client.WebTarget;

import org.apache.log4j.Logger;

public class SpogClientImpl implements SpogClient{
	private static Logger logger=Logger.getLogger(SpogClientImpl.class);
	private SpogConnection connection=null;
	private SpogRequestHandler requestHandler=null;
	/**
	 * The request handler gets the same connection, so it reads the token set by login and can
	 * call login again after an authentication error.
	 */
	public SpogClientImpl(String url) throws Exception{
		connection=new SpogConnection(url);
		requestHandler=new SpogRequestHandler(connection);
	}
	
	
	@Override
	public String login(String username,String password) throws Exception{
		return connection.login(username, password);
	}
	/**
	 * Turns a Locale into hyphenated form by swapping underscores, e.g. en_US becomes en-US.
	 */
	public String getLanguage(Locale local){
		return local.toString().replace("_", "-");
	}
	

	
	@Override
	public Map<String, Object> getPolicyById(String policyId) throws Exception {
		Map<String,Object>result=null;
		try {
			// path() appends policyId as a segment, giving <base>/policies/<policyId>. The cast
			// throws ClassCastException if the data is not a map, and that exception is logged and
			// rethrown like any other.
			WebTarget webTarget=connection.getWebTarget().path("policies").path(policyId);
			result=(Map<String,Object>) requestHandler.handleGet(webTarget);
		} catch (Exception e) {
			logger.error(String.format("Failed to getPolicyById %s", policyId),e);
			throw e;
		}
		return result;
	}
	@Override
	public Map<String, Object> getDestinationDataStore(String destinationId)
			throws Exception {
		Map<String,Object>result=null;
		try {
			// The target is <base>/destinations/<destinationId>/datastore.
			WebTarget webTarget = connection.getWebTarget().path("destinations").path(destinationId).path("datastore");
			result=(Map<String,Object>) requestHandler.handleGet(webTarget);
		} catch (Exception e) {
			logger.error(String.format("Failed to getDestinationDataStore %s", destinationId),e);
			throw e;
		}
		return result;
	}

	@Override
	public List<Map<String, Object>> getPolicies() throws Exception {
		List<Map<String,Object>> result=null;
		try {
			WebTarget webTarget=connection.getWebTarget().path("policies");
			result=(List<Map<String,Object>>) requestHandler.handleGet(webTarget);
		} catch (Exception e) {
			logger.error(String.format("Failed to getPolicies"),e);
			throw e;
		}
		return result;
	}


	@Override
	public List<Map<String, Object>> getSharedPolicies() throws Exception {
		List<Map<String,Object>> result=null;
		try {
			// A slash inside one path() call is kept as a separator, giving
			// <base>/policies/sharedpolicies.
			WebTarget webTarget = connection.getWebTarget().path("policies/sharedpolicies");
			result=(List<Map<String,Object>>) requestHandler.handleGet(webTarget);
		} catch (Exception e) {
			logger.error(String.format("Failed to getPolicies"),e);
			throw e;
		}
		return result;
	}
	@Override
	public Map<String, Object> getUser() throws Exception {
		Map<String, Object> result=null;
		try {
			WebTarget webTarget = connection.getWebTarget().path("user");
			result=(Map<String,Object>) requestHandler.handleGet(webTarget);
		} catch (Exception e) {
			logger.error(String.format("Failed to getUser"),e);
			throw e;
		}
		return result;
	}

	@Override
	public List<Map<String, Object>> getSites() throws Exception {
		List<Map<String,Object>> result=null;
		try {
			WebTarget webTarget=connection.getWebTarget().path("sites");
			result=(List<Map<String,Object>>) requestHandler.handleGet(webTarget);
		} catch (Exception e) {
			logger.error(String.format("Failed to getSites"),e);
			throw e;
		}
		return result;
	}


	@Override
	public Map<String, Object> getCloudHybridStore(String destinationId)
			throws Exception {
		Map<String,Object>result=null;
		try {
			WebTarget webTarget = connection.getWebTarget().path("destinations").path(destinationId).path("hybridstores");
			result=(Map<String,Object>) requestHandler.handleGet(webTarget);
		} catch (Exception e) {
			logger.error(String.format("Failed to getCloudHybridStore %s", destinationId),e);
			throw e;
		}
		return result;
	}


	/**
	 * Returns 0 once the PUT succeeds and discards the response data. Failures reach the caller as
	 * exceptions, not as a different number.
	 */
	@Override
	public Integer updateDataStoreStatus(List<DataStoreUsageDTO> dataStoreUsages)
			throws Exception {
		try {
			WebTarget webTarget = connection.getWebTarget().path("destinations/datastores/usage");
			// The list is serialized to a JSON array by the request handler and sent as the PUT
			// body.
			requestHandler.handlePut(webTarget, dataStoreUsages);
		} catch (Exception e) {
			logger.error(String.format("Failed to updateDataStoreStatus"),e);
			throw e;
		}
		return 0;
	}


	@Override
	public Map<String, Object> getRPSwithDataStore(String datastoreId)
			throws Exception {
		Map<String,Object>result=null;
		try {
			// The datastore ID is placed under destinations, giving
			// <base>/destinations/<datastoreId>/udpstores.
			WebTarget webTarget = connection.getWebTarget().path("destinations").path(datastoreId).path("udpstores");
			result=(Map<String,Object>) requestHandler.handleGet(webTarget);
		} catch (Exception e) {
			logger.error(String.format("Failed to getRPSwithDataStore %s", datastoreId),e);
			throw e;
		}
		return result;
	}

	
	

}
