/* Stand-in for the Bukkit API: only what the plugins call. */
package org.bukkit.entity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player extends CommandSender {
	private final Set<String> permissions;
	private final PlayerInventory inventory = new PlayerInventory();
	private ItemStack itemInHand = new ItemStack(Material.AIR, 0);
	private int level;
	private float exp;

	public Player(String name, String... permissions) {
		super(name);
		this.permissions = new HashSet<>(Arrays.asList(permissions));
	}

	/**
	 * Only permissions given at construction count; Bukkit also grants defaults and operator
	 * rights.
	 */
	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}

	public void setItemInHand(ItemStack item) {
		itemInHand = item;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public float getExp() {
		return exp;
	}

	public void setExp(float exp) {
		this.exp = exp;
	}

	public void kickPlayer(String message) {
		Bukkit.getServer().kick(this, message);
	}
}
