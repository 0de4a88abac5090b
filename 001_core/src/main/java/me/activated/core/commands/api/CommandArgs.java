package me.activated.core.commands.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Placed on a command's execute method: its name, the permission it needs (none when empty),
 * its aliases, whether it runs off the main thread and whether only players may run it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CommandArgs {

    String name();

    String permission() default "";

    String[] aliases() default {};

    boolean async() default false;

    boolean inGameOnly() default true;
}
