/* Stand-in for the Velocity API (not served here): only the members the plug-ins call. */
package com.velocitypowered.api.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * Holds the listeners plug-ins register and hands each fired event to their @Subscribe
 * methods whose one parameter accepts it, in the order the listeners were registered.
 * Events run on the calling thread; a handler that throws is reported and the others still run.
 */
public class EventManager {

    private final List<Object> listeners = new ArrayList<>();

    public void register(Object plugin, Object listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public <E> CompletableFuture<E> fire(E event) {
        List<Object> snapshot;
        synchronized (listeners) {
            snapshot = new ArrayList<>(listeners);
        }
        for (Object listener : snapshot) {
            for (Method method : listener.getClass().getMethods()) {
                if (!method.isAnnotationPresent(Subscribe.class) || method.getParameterCount() != 1
                        || !method.getParameterTypes()[0].isInstance(event)) {
                    continue;
                }
                try {
                    method.invoke(listener, event);
                } catch (InvocationTargetException e) {
                    System.err.println("Couldn't pass " + event.getClass().getSimpleName() + " to "
                            + listener.getClass().getName() + "." + method.getName());
                    e.getCause().printStackTrace();
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return CompletableFuture.completedFuture(event);
    }
}
