/*
 * Turns signs into gold-for-experience converters. onSignChange validates a new "[Gold2Exp]" sign,
 * colours its header and writes the rate text. onPlayerInteract later matches that coloured header
 * on right-click, takes one held gold ingot and adds the sign's rate to the player's level and
 * progress bar. Each conversion also updates the plugin's counters.
 */
package com.valmerex.lololmaker.Gold2Exp;

import java.text.DecimalFormat;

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
	public final Main pl;
	public PlayerSignListener(Main main) {
		pl = main;
	}
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent e) {
		Player p = e.getPlayer();
		if (e.getAction()==Action.RIGHT_CLICK_BLOCK && e.getClickedBlock().getState() instanceof Sign) {
			Sign sign = (Sign) e.getClickedBlock().getState();
			// Exact match on the coloured header that onSignChange writes.
			if (sign.getLine(0).equals(ChatColor.GOLD + "[Gold2Exp]")) {
				if (p.hasPermission("gold2exp.convert")) {
					// A blank rate line does nothing and sends no message.
					if (!sign.getLine(1).isEmpty()) {
						if (p.getItemInHand().getType() == Material.GOLD_INGOT) {
							int xpPerIngot = Integer.parseInt(sign.getLine(1));
							// Removes exactly one ingot: a stack shrinks by one, and a single
							// ingot leaves the hand empty.
							if (p.getItemInHand().getAmount() > 1) {
								p.setItemInHand(new ItemStack(Material.GOLD_INGOT.getId(), p.getItemInHand().getAmount() - 1));
							} else if (p.getItemInHand().getAmount() == 1) {
								p.setItemInHand(new ItemStack(Material.AIR, 0));
							}
							// Each level counts as 100 points; the progress bar holds the remainder
							DecimalFormat dec = new DecimalFormat("####");
							int currentLevel = p.getLevel() * 100;
							String currentExp = dec.format(p.getExp() * 100);
							// For example, level 3 with progress 0.456 gives 300 + "46" (rounded)
							// = 346; a rate of 75 gives 421, so level 4 with progress 0.21.
							int totalXP = currentLevel + Integer.parseInt(currentExp); 
							int now = totalXP + xpPerIngot;
							int LVLnow = now / 100;						
							int EXP = now % 100;
							float EXPnow = EXP / 100f;
							p.setLevel(LVLnow);
							p.setExp(EXPnow);
							// These are the totals Main logs on disable.
							pl.gold++;
							pl.xp = pl.xp + xpPerIngot;
						} else {
							e.getPlayer().sendMessage(ChatColor.GOLD + "[Gold2Exp] " + ChatColor.BLUE + "You must be holding " + ChatColor.GOLD + "GOLDEN INGOT !");
						}
					}
				} else {
					e.getPlayer().sendMessage(ChatColor.GOLD + "[Gold2Exp] " + ChatColor.BLUE + "You don't have permission to convert Gold to EXP !");					
				}
			}
		}
	}
	@EventHandler
	public void onSignChange(SignChangeEvent e) {
		// The header is matched ignoring case, then rewritten in coloured form so that
		// onPlayerInteract's exact comparison succeeds.
		if (e.getLine(0).equalsIgnoreCase("[Gold2Exp]")) {
			if (e.getPlayer().hasPermission("gold2exp.create")) {
				// Without permission or a valid integer rate, the sign block is broken and
				// dropped.
				if (isInteger(e.getLine(1))) {
					e.setLine(0, ChatColor.GOLD + "[Gold2Exp]");
					e.setLine(2, "1 Gold Ingot =");
					e.setLine(3, e.getLine(1) + "XP");
				} else {
					e.getPlayer().sendMessage(ChatColor.GOLD + "[Gold2Exp] " + ChatColor.BLUE + "This is not valid Gold2Exp format !");
					e.getBlock().breakNaturally();
				}
			} else {
				e.getPlayer().sendMessage(ChatColor.GOLD + "[Gold2Exp] " + ChatColor.BLUE + "You don't have permission to create Gold2Exp signs !");
				e.getBlock().breakNaturally();
			}
		}
	}
	/**
	 * Returns true only if Integer.parseInt accepts s, so empty or out-of-range text gives false.
	 */
	public boolean isInteger(String s) {
	    try { 
	    	Integer.parseInt(s); 
	    } catch(NumberFormatException nFE) { 
	        return false; 
	    } 
	    return true; 
	}
}
