package com.ca.arcflash.spog.client;

import com.ca.arcflash.webservice.cloudconsole.data.DataStoreUsageDTO;

import java.util.List;
import java.util.Map;

@RestService(basePath="/api",baseUrlFormmat="%s://%s:%d")
@ResponseProcessor(mapper=SpogReponseProcessor.class)
public interface SpogClient {
	/**
	 * Anonymous, so no token is sent; it posts {"username","password"} and returns the token
	 * string that LoginTokenMapper extracts from the envelope's data.
	 */
	@Anonymous
	@AuthenticateMethod
	@HttpRequest(path="users/login",method=HttpMethod.POST,mapper=LoginTokenMapper.class)
	String login(@PayLoad("username")String username,@PayLoad("password")String password)  throws Exception;
	
	/**
	 * Methods without a verb use GET; each result is the envelope's data cast to the declared
	 * type.
	 */
	@HttpRequest(path="policies")
	List<Map<String, Object>> getPolicies()throws Exception;
	
	@HttpRequest(path="policies/sharedpolicies")
	List<Map<String, Object>> getSharedPolicies()throws Exception;
	
	@HttpRequest(path="policies/{policyId}")
	Map<String, Object> getPolicyById(@PathParam("policyId")String policyId) throws Exception;
	
	@HttpRequest(path="destinations/{destinationId}/datastore")
	Map<String, Object> getDestinationDataStore(@PathParam("destinationId")String destinationId) throws Exception;
	
	@HttpRequest(path="destinations/{destinationId}/hybridstores")
	Map<String, Object> getCloudHybridStore(@PathParam("destinationId")String destinationId) throws Exception;
	
	@HttpRequest(path="user")
	Map<String, Object> getUser() throws Exception;
	
    @HttpRequest(path = "sites")
    List<Map<String, Object>> getSites() throws Exception;
    
    @HttpRequest(path="destinations/{datastoreId}/udpstores")
    Map<String, Object> getRPSwithDataStore(@PathParam("datastoreId") String datastoreId) throws Exception;
	
	/**
	 * PayLoad("") on a single List sends the list itself as a JSON array body. ActionMapper turns
	 * success into 0, while a failure throws SpogException from the processor.
	 */
	@HttpRequest(path="destinations/datastores/usage",method=HttpMethod.PUT,mapper=ActionMapper.class)
	Integer updateDataStoreStatus(@PayLoad("")List<DataStoreUsageDTO> dataStoreUsages) throws Exception;

}
