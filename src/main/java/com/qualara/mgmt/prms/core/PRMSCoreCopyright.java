package com.qualara.mgmt.prms.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation carrying a copyright notice for a type.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface PRMSCoreCopyright {
    /**
     * The notice is kept in the class file but is not readable through reflection at run time.
     */
    String value() default "";
}
