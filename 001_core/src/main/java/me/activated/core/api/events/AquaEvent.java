/*
 * Base of the plugin's events: all subclasses share one static HandlerList, which both getters
 * return, and the constructor tries to mark each event asynchronous.
 */
package me.activated.core.api.events;

import java.lang.reflect.Field;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

@SuppressWarnings("unused")
public class AquaEvent extends Event {

  private static HandlerList handlers = new HandlerList();

  public AquaEvent() {
    this.setAsync();
  }

  public static HandlerList getHandlerList() {
    return handlers;
  }

  public HandlerList getHandlers() {
    return handlers;
  }

  // Marks the event as asynchronous by setting the private "async" flag of Bukkit's Event through reflection
  public void setAsync() {
    try {
      // From a direct subclass, two steps up reach Event; from a plain AquaEvent they reach
      // Object, the lookup throws into the empty catch and the event stays synchronous.
      Class<?> clazz = this.getClass().getSuperclass().getSuperclass();
      Field field = clazz.getDeclaredField("async");
      boolean access = field.isAccessible();
      field.setAccessible(true);
      field.set(this, true);
      field.setAccessible(access);
    } catch (NoSuchFieldException | IllegalAccessException e) {

    }
  }
}
