/* Stand-in for the Bukkit API: only what the plugins call. */
package org.bukkit.event.block;

public enum Action {
	RIGHT_CLICK_BLOCK
}
