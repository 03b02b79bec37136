/* Stand-in for the Bukkit API: only what the plugins call. */
package org.bukkit.event;

/** Handlers run in this order, so a later one has the last word. */
public enum EventPriority {
	LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
