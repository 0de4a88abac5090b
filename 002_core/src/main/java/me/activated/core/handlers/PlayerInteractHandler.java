/*
 * Declares an empty handler class with no fields or methods.
 */
package me.activated.core.handlers;

public class PlayerInteractHandler {

}
