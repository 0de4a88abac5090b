/*
 * Holds the permission node strings for op and staff checks.
 */
package me.activated.core.utils;

public class Permission {

    public static String OP_PERMISSION = "CORE.OP";
    public static String STAFF_PERMISSION = "CORE.STAFF";

}
