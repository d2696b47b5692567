// Stand-in for the server API: registers listeners and passes events to their handlers by priority.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {

    private record Handler(Listener listener, Method method, EventHandler info) {}

    private final List<Handler> handlers = new ArrayList<>();

    /**
     * The plugin argument is ignored here.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getDeclaredMethods()) {
            EventHandler info = method.getAnnotation(EventHandler.class);
            if (info != null) {
                method.setAccessible(true);
                handlers.add(new Handler(listener, method, info));
            }
        }
        handlers.sort(Comparator.comparing(h -> h.info().priority()));
    }

    /** Runs every handler whose parameter type the event is an instance of. */
    public void callEvent(Event event) {
        for (Handler h : handlers) {
            if (!h.method().getParameterTypes()[0].isInstance(event)
                    || h.info().ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) {
                continue;
            }
            try {
                h.method().invoke(h.listener(), event);
            } catch (ReflectiveOperationException e) {
                // A failing handler ends dispatch with this exception; Bukkit logs the error and
                // goes on to the remaining handlers.
                throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName(), e);
            }
        }
    }
}
