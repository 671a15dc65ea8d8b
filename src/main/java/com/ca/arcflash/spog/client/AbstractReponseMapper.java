/*
 * Hook that turns a raw JAX-RS Response into data; default passes it through.
 */
package com.ca.arcflash.spog.client;

import javax.ws.rs.core.Response;

public interface AbstractReponseMapper {
	public default Object convert(Response response) throws Exception {
		return response;
	}
}
