package com.ca.arcflash.spog.client.data.response;

import java.util.Map;

/**
 * The cloud console's answer envelope, read by JSON-B from
 * {"status":..,"data":..,"errors":[{"code":..,"message":..}]}.
 */
public class SpogReturnResult {
	private int status;
	private Object data;
	private SpogError[] errors;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public SpogError[] getErrors() {
		return errors;
	}

	public void setErrors(SpogError[] errors) {
		this.errors = errors;
	}

	/**
	 * The text of one key of a map data, null when data is no map or holds no such key.
	 */
	public String getStringValue(String key) {
		if (!(data instanceof Map))
			return null;
		Object value = ((Map<?, ?>) data).get(key);
		return value == null ? null : value.toString();
	}

	/**
	 * One error of the answer: the console's code and message.
	 */
	public static class SpogError {
		private String code;
		private String message;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}
	}
}
