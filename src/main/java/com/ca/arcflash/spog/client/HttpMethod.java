/*
 * Verbs for HttpRequest; the handler sends only GET, POST, PUT and DELETE.
 */
package com.ca.arcflash.spog.client;

public enum HttpMethod {
	GET, POST, PUT, DELETE, TRACE, HEAD, OPTIONS, CONNECT
}
