/*
 * Defines the error codes as eight-character strings returned by getCode.
 * NOT_CONNECT_CLOUD_CONSOLE is the code attached to connection failures when a site call is made.
 */
package com.ca.arcflash.spog.client.utils;

public enum SpogErrorCode {
    NOT_CONNECT_CLOUD_CONSOLE("00000000"),
    AUTHENTICATION_ERROR_CODE("00900006"),
    SITE_INVALID_REGISTRATION_KEY("00400003"),
    SITE_INVALID_GATEWAY_ID("00400004"),
    SITE_REGISTERED_BY_OTHER("00400102"),
    SITE_NOT_FOUND("00400201"),

    DATASTORE_EXPIRED("00C00013"),
    DATASTORE_CAPACITY_EXCEED_ERROR("00C00014"),

    ;

    private String code;

    SpogErrorCode(String code){
        this.code = code;
    }

    public String getCode(){
        return this.code;
    }
}
