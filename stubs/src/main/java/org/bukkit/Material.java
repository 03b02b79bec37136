/* Stand-in for the Bukkit API: only what the plugins call. */
package org.bukkit;

public enum Material {
	AIR(0), STONE(1), DIAMOND(264), IRON_INGOT(265), GOLD_INGOT(266), EMERALD(388);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public static Material getMaterial(int id) {
		for (Material material : values())
			if (material.id == id)
				return material;
		return null;
	}

	/**
	 * Unlike Bukkit, spaces are not turned into underscores here.
	 */
	public static Material matchMaterial(String name) {
		for (Material material : values())
			if (material.name().equalsIgnoreCase(name))
				return material;
		return null;
	}
}
