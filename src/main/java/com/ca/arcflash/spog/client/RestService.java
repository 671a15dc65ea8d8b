/*
 * Client-interface settings read by the handler: baseUrlFormmat receives protocol, host and port,
 * basePath is appended when no base is given, and authorizationType picks the header.
 */
package com.ca.arcflash.spog.client;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RestService {
	String baseUrl() default "";
	String baseUrlFormmat() default "%s://%s:%d";
	String basePath() default "/";
	AuthorizationType authorizationType() default AuthorizationType.BERARE;
}
