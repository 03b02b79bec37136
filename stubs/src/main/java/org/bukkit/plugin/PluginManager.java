/* Stand-in for the Bukkit API: only what the plugins call. */
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private record Registered(EventPriority priority, Listener listener, Method method) {
	}

	private final List<Registered> handlers = new ArrayList<>();

	/** Registers each @EventHandler method of the listener, kept in the order of their priorities. */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			EventHandler handler = method.getAnnotation(EventHandler.class);
			if (handler != null)
				handlers.add(new Registered(handler.priority(), listener, method));
		}
		handlers.sort(Comparator.comparing(Registered::priority));
	}

	/** Hands the event to each handler that takes its type; a handler's exception is printed and the others still run. */
	public void callEvent(Event event) {
		for (Registered registered : handlers)
			if (registered.method().getParameterTypes()[0].isInstance(event))
				try {
					registered.method().invoke(registered.listener(), event);
				} catch (ReflectiveOperationException e) {
					e.printStackTrace();
				}
	}
}
