/*
 * Runtime-visible marker annotation for a skin part, optionally flagged as required.
 */
package com.prirorio.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface SkinPart {
	boolean required() default false;
}
