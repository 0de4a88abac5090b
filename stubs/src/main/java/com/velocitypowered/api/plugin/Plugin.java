/* Stand-in for the Velocity API (not served here): only the members the plug-ins call. */
package com.velocitypowered.api.plugin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a plug-in's main class. The proxy creates it through its injected constructor,
 * registers it as an event listener and fires ProxyInitializeEvent.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Plugin {

    String id();

    String name() default "";

    String version() default "";

    String[] authors() default {};
}
