/*
 * Declares the REST calls of a site-authenticated console client. Annotations map each method to
 * an HTTP method and a path under /api, and bind each parameter to a path segment or a JSON body
 * field. loginSite needs no token and is marked as the authenticate method, so handlers can find
 * it by that mark.
 */
package com.ca.arcflash.spog.client;

import java.util.List;

@RestService(baseUrlFormmat = "%s://%s:%d",basePath="/api")
@ResponseProcessor(mapper=SpogReponseProcessor.class)
public interface SpogSiteClient extends SpogClient{
    /**
     * no auth and return the token
     * @param siteId
     * @param siteSercert
     */
    @Anonymous
    @AuthenticateMethod
	@HttpRequest(path="sites/{siteId}/login",method=HttpMethod.POST,mapper=LoginTokenMapper.class)
	public String loginSite(@PathParam("siteId") @PayLoad("site_id") String siteId,
			   @PayLoad("site_secret") String siteSercert) throws Exception;
	
	/**
	 * jobType fills both the {jobType} path segment and the job_type body field, so one argument
	 * sets both.
	 */
	@HttpRequest(path="recoverypoints/{jobType}/email",method=HttpMethod.POST)
	public void notifyDownloadReady(
    		@PayLoad("task_uuid")String taskId,
    		@PayLoad("user_id")String userId,
    		@PayLoad("rps_id")String rpsUuid,
    		@PayLoad("restored_list")List<String> filePaths,
    		@PayLoad("status")String status,
    		@PayLoad("message")String message,
    		@PathParam("jobType") @PayLoad("job_type")String jobType) throws Exception;
}
