package com.ca.arcflash.spog.client.utils;

import javax.json.bind.Jsonb;
import javax.json.bind.JsonbBuilder;

/**
 * JSON text of request bodies, written through JSON-B.
 */
public class JsonUtils {
	private static final Jsonb JSONB = JsonbBuilder.create();

	public static String toString(Object value) {
		return JSONB.toJson(value);
	}
}
