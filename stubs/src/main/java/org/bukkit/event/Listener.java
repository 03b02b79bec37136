/* Stand-in for the Bukkit API: only what the plugins call. */
package org.bukkit.event;

public interface Listener {
}
