/* Stand-in for the Bukkit API: only what the plugins call. */
package org.bukkit.block;

public class Block {
	/** The text of the sign placed here, or null when no sign stands here. */
	public String[] lines = { "", "", "", "" };

	public BlockState getState() {
		return lines == null ? new BlockState() : new Sign(lines.clone());
	}

	public void breakNaturally() {
		lines = null;
	}
}
