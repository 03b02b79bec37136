package com.valmerex.lololmaker.aholatrade;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class PlayerSignListener implements Listener {

	private String noTradePermMsg	= ChatColor.GOLD + "[AholaTrade] " + ChatColor.BLUE + "You don't have permission to trade !";
	private String notValidFormatMsg= ChatColor.GOLD + "[AholaTrade] " + ChatColor.BLUE + "This is not valid AholaTrade format !";
	private String noCreatePermMsg	= ChatColor.GOLD + "[AholaTrade] " + ChatColor.BLUE + "You don't have permission to create AholaTrade signs !";
	private final Main pl;

	public PlayerSignListener(Main main) {
		pl = main;
	}

	@EventHandler //use the sign
	public void onPlayerInteract(PlayerInteractEvent e) {
		if (e.getAction() != Action.RIGHT_CLICK_BLOCK) return;
		if (!(e.getClickedBlock().getState() instanceof Sign)) return;
		Sign sign = (Sign) e.getClickedBlock().getState();
		//only signs rewritten by onSignChange carry the gold tag
		if (!sign.getLine(0).equals(ChatColor.GOLD + "[AholaTrade]")) return;
		Player p = e.getPlayer();
		if (!p.hasPermission("aholatrade.trade")) {
			p.sendMessage(noTradePermMsg);
			return;
		}
		//line 1 is what the user pays, line 2 what the user gets; both were checked when the sign was created
		ItemStack pay = parseItem(sign.getLine(1));
		ItemStack get = parseItem(sign.getLine(2));
		ItemStack hand = p.getItemInHand();
		if (hand.getType() != pay.getType() || hand.getAmount() < pay.getAmount()) {
			p.sendMessage(ChatColor.GOLD + "[AholaTrade] " + ChatColor.BLUE + "You must be holding " + ChatColor.GOLD + describe(pay) + " !");
			return;
		}
		//take the payment
		if (hand.getAmount() > pay.getAmount()) {
			p.setItemInHand(new ItemStack(pay.getType(), hand.getAmount() - pay.getAmount()));
		} else {
			p.setItemInHand(new ItemStack(Material.AIR, 0));
		}
		//the user gets the goods
		p.getInventory().addItem(get);
		if (pl.getInfoMode() == 1) {
			pl.getLogger().info(p.getName() + " traded " + describe(pay) + " for " + describe(get));
		}
	}

	@EventHandler //create the sign
	public void onSignChange(SignChangeEvent e) {
		if (!e.getLine(0).equalsIgnoreCase("[AholaTrade]")) return;
		if (!e.getPlayer().hasPermission("aholatrade.create")) {
			e.getPlayer().sendMessage(noCreatePermMsg);
			e.getBlock().breakNaturally();
			return;
		}
		if (parseItem(e.getLine(1)) == null || parseItem(e.getLine(2)) == null) {
			e.getPlayer().sendMessage(notValidFormatMsg);
			e.getBlock().breakNaturally();
			return;
		}
		e.setLine(0, ChatColor.GOLD + "[AholaTrade]");
	}

	/**
	 * Reads "<amount> <material>", such as "5 GOLD_INGOT". Returns null unless the amount is a
	 * whole number above 0 and the material is known.
	 */
	private ItemStack parseItem(String line) {
		String[] parts = line.trim().split(" +");
		if (parts.length != 2) return null;
		try {
			int amount = Integer.parseInt(parts[0]);
			Material material = Material.matchMaterial(parts[1]);
			return amount > 0 && material != null ? new ItemStack(material, amount) : null;
		} catch (NumberFormatException nFE) {
			return null;
		}
	}

	private String describe(ItemStack item) {
		return item.getAmount() + " " + item.getType();
	}
}
