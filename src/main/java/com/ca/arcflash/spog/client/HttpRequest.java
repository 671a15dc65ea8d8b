/*
 * Marks a proxied method with its path relative to the base URI and its verb, which defaults to
 * GET.
 */
package com.ca.arcflash.spog.client;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface HttpRequest {
	String path();

	HttpMethod method() default HttpMethod.GET;

	/**
	 * Applied after the response processor; the default AbstractJacksonMapper class means no
	 * conversion.
	 */
	Class<? extends AbstractJacksonMapper> mapper() default AbstractJacksonMapper.class;

}
