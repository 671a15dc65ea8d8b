package com.ca.arcflash.jni.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the native function behind a delegate method: wsjni for the agent build, rpswsjni for the
 * RPS build.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JNIDelegateAnnotation
{
	String wsjni();

	String rpswsjni();
}
