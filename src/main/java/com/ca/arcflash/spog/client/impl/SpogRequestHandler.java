/*
 * Sends JSON requests through a SpogConnection with its bearer token and turns the console's
 * response envelope into either its data or a ServiceException. handleGet, handlePost and
 * handlePut all go through handleRequest. When the error code is the authentication error,
 * handleRequest logs in again and retries the request once. SpogConnection also uses
 * checkSpogResponse for its login reply. Any failure while sending or reading, including an
 * unreadable body, becomes a ServiceException with the not-connected code.
 */
package com.ca.arcflash.spog.client.impl;

import com.ca.arcflash.service.exception.ServiceException;
import com.ca.arcflash.spog.client.data.response.SpogReturnResult;
import com.ca.arcflash.spog.client.utils.JsonUtils;
import com.ca.arcflash.spog.client.utils.SpogErrorCode;

import java.util.Map;

import javax.ws.rs.HttpMethod;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.log4j.Logger;

class SpogRequestHandler {
    private static Logger logger = Logger.getLogger(SpogRequestHandler.class);
    private SpogConnection connection;

    SpogRequestHandler(SpogConnection connection) {
        this.connection = connection;
    }

    Object handlePost(WebTarget target, Map<String, Object> requestData) throws Exception {
        return handleRequest(HttpMethod.POST, target, requestData);
    }

    Object handleGet(WebTarget target) throws Exception {
        return handleRequest(HttpMethod.GET, target, null);
    }

    Object handlePut(WebTarget target, Object requestData) throws Exception {
        return handleRequest(HttpMethod.PUT, target, requestData);
    }

    /**
     * Example: a GET answered with the authentication error code causes connection.login() and one
     * repeated GET. If that also fails, its ServiceException goes to the caller with no further
     * retry. Failures from request() itself carry the not-connected code, so they are never
     * retried.
     */
    private Object handleRequest(String method, WebTarget target, Object requestData) throws Exception {
        SpogReturnResult spogResponse = request(method, target, requestData);
        try {
            checkSpogResponse(spogResponse);
        } catch (ServiceException e) {
            logger.debug("spog method handler error!",e);
            if(SpogErrorCode.AUTHENTICATION_ERROR_CODE.getCode().equalsIgnoreCase(e.getErrorCode())){
                logger.debug("authentication error, login spog again to get new token");
                // login() replaces the connection's token, and the repeated request reads the new
                // one.
                connection.login();
                spogResponse = request(method, target, requestData);
                checkSpogResponse(spogResponse);
            }else{
                throw e;
            }
        }
        // Only the data part of the envelope is returned, and callers cast it to the shape they
        // expect.
        return spogResponse.getData();
    }
    
    private SpogReturnResult request(String method, WebTarget target, Object requestData) throws Exception {
        // Read on every call, so a token renewed by login is picked up by the next request.
        final String token = connection.getToken();
        Invocation.Builder invocationBuilder = target.request(MediaType.APPLICATION_JSON)
                .header(HttpHeaders.AUTHORIZATION, "Bearer " + token);
        SpogReturnResult spogResponse = null;
        try {
            // GET and DELETE send no body. PUT and POST serialize requestData with JsonUtils.
            switch (method) {
                case HttpMethod.GET:
                    Response response = invocationBuilder.get();
                    spogResponse = response.readEntity(SpogReturnResult.class);
                    break;
                case HttpMethod.DELETE:
                    response = invocationBuilder.delete();
                    spogResponse = response.readEntity(SpogReturnResult.class);
                    break;
                case HttpMethod.PUT:
                    response = invocationBuilder.put(
                            Entity.entity(JsonUtils.toString(requestData), MediaType.APPLICATION_JSON));
                    spogResponse = response.readEntity(SpogReturnResult.class);
                    break;
                case HttpMethod.POST:
                    response = invocationBuilder.post(
                            Entity.entity(JsonUtils.toString(requestData), MediaType.APPLICATION_JSON));
                    spogResponse = response.readEntity(SpogReturnResult.class);
                    break;
                default:
                    // An unknown method throws here, but the catch below reports it as a
                    // not-connected error.
                    throw new RuntimeException("Not support this method : " + method);
            }
        } catch (Exception e) {
            // Network errors and unreadable bodies end up with the same code, so the
            // authentication retry in handleRequest never applies to them.
            throw new ServiceException(e.getMessage(), SpogErrorCode.NOT_CONNECT_CLOUD_CONSOLE.getCode());
        }
        return spogResponse;
    }

    /**
     * The status checked is the one inside the envelope. If it is not a success, the first entry
     * of errors supplies the message and code. With no errors, the envelope's text and its status
     * are used instead, e.g. status 500 becomes code "500".
     */
    static void checkSpogResponse(SpogReturnResult spogReturnResult) throws ServiceException {
        if (!isSuccess(spogReturnResult)) {
            ServiceException serviceException = null;
            if (spogReturnResult.getErrors() != null && spogReturnResult.getErrors().length > 0) {
                serviceException = new ServiceException(spogReturnResult.getErrors()[0].getMessage(),
                        spogReturnResult.getErrors()[0].getCode());
            } else {
                serviceException = new ServiceException(spogReturnResult.toString(),
                        String.valueOf(spogReturnResult.getStatus()));
            }
            throw serviceException;
        }
    }
    
    private static boolean isSuccess(SpogReturnResult spogResonse) {
        // Only 200 OK and 201 Created count as success, and every other status, including 204, is
        // treated as an error.
        if (spogResonse.getStatus() != Response.Status.OK.getStatusCode() && spogResonse.getStatus() != Response.Status.CREATED.getStatusCode()) {
            return false;
        }
        return true;
    }
}
