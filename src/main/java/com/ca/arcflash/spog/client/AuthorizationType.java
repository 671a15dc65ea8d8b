/*
 * Auth schemes; BERARE makes the handler send an "Authorization: Bearer" header.
 */
package com.ca.arcflash.spog.client;

public enum AuthorizationType {
	BERARE
}
