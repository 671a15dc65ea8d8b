/*
 * Unwraps the SPOG JSON envelope: a JSON response is read as SpogReturnResult, its status is
 * checked, and its data is returned. Anything else becomes a SpogException.
 */
package com.ca.arcflash.spog.client;

import com.ca.arcflash.spog.client.data.response.SpogReturnResult;
import com.ca.arcflash.spog.client.impl.SpogException;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

public class SpogReponseProcessor implements AbstractReponseMapper {

    @Override
    public Object convert(Response response) throws SpogException {
        // A missing or non-JSON media type throws, with the raw body text as the message and the
        // HTTP status as the code.
        if (response.getMediaType() != null && response.getMediaType().isCompatible(MediaType.APPLICATION_JSON_TYPE)) {
            SpogReturnResult spogReturnResult = response.readEntity(SpogReturnResult.class);
            checkSpogResponse(spogReturnResult);           
            return spogReturnResult.getData();
        }
        throw new SpogException(response.readEntity(String.class),String.valueOf(response.getStatus()));
    }
    
    /**
     * The envelope's own status decides, not the HTTP status: only 200 and 201 count as success.
     */
    private boolean isSuccess(SpogReturnResult spogResonse) {
        if (spogResonse.getStatus() == Response.Status.OK.getStatusCode()
                || spogResonse.getStatus() == Response.Status.CREATED.getStatusCode()) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Uses the first error's message and code when the errors array is non-empty, otherwise the
     * envelope's toString and status.
     */
    private void checkSpogResponse(SpogReturnResult spogReturnResult) throws SpogException {
        if (!isSuccess(spogReturnResult)) {
            SpogException serviceException = null;
            if (spogReturnResult.getErrors() != null && spogReturnResult.getErrors().length > 0) {
                serviceException = new SpogException(spogReturnResult.getErrors()[0].getMessage(),
                        spogReturnResult.getErrors()[0].getCode());
            } else {
                serviceException = new SpogException(spogReturnResult.toString(),String.valueOf(spogReturnResult.getStatus()));
            }     
            throw serviceException;
        }
    }

}
