/* Stand-in for the Bukkit API: only what the plugins call. */
package org.bukkit.inventory;

import java.util.EnumMap;
import java.util.Map;

import org.bukkit.Material;

public class PlayerInventory {
	private final Map<Material, Integer> contents = new EnumMap<>(Material.class);

	public void addItem(ItemStack... items) {
		for (ItemStack item : items)
			contents.merge(item.getType(), item.getAmount(), Integer::sum);
	}

	@Override
	public String toString() {
		return contents.toString();
	}
}
