/*
 * Lets players trade gold ingots for experience at signs. onSignChange checks a newly written sign
 * whose first line holds the tag, writes its fixed layout or breaks it. onPlayerInteract then
 * handles right-clicks on such signs, taking one held ingot per click, adding the sign's rate to
 * the player's progress and raising the plugin's totals.
 */
package com.valmerex.lololmaker.Gold2Exp;

import java.text.DecimalFormat;
import java.util.Locale;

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

	private String noConvertPermMsg = ChatColor.GOLD + "[Gold2Exp] " + ChatColor.BLUE + "You don't have permission to convert Gold to EXP !";
	private String notIngotMsg 		= ChatColor.GOLD + "[Gold2Exp] " + ChatColor.BLUE + "You must be holding " + ChatColor.GOLD + "GOLDEN INGOT !";
	private String notValidFormatMsg= ChatColor.GOLD + "[Gold2Exp] " + ChatColor.BLUE + "This is not valid Gold2Exp format !";
	private String noCreatePermMsg 	= ChatColor.GOLD + "[Gold2Exp] " + ChatColor.BLUE + "You don't have permission to create Gold2Exp signs !";
	private final Main pl;
	
	PlayerSignListener(Main main) {
		pl = main;
	}

	@EventHandler //use the sign
	public void onPlayerInteract(PlayerInteractEvent e) {
   		if (e.getAction() != Action.RIGHT_CLICK_BLOCK) return;
   		if (!(e.getClickedBlock().getState() instanceof Sign)) return;
   		//check if it is a proper sign
   		Sign sign = (Sign) e.getClickedBlock().getState();
   		// onSignChange rewrites accepted signs to this exact tag after a colour code, so contains
   		// still matches.
   		if (!sign.getLine(0).contains("[Gold2Exp]")) return;
   		if (sign.getLine(1).isEmpty()) return;
   		//proceed to handle the transaction
   		Player p = e.getPlayer();
   		if(!p.hasPermission("gold2exp.convert")){
   			e.getPlayer().sendMessage(noConvertPermMsg);
   			return;
   		}
   		if( p.getItemInHand().getType() != Material.GOLD_INGOT){
   			e.getPlayer().sendMessage(notIngotMsg);
   			return;
   		}
   		// Signs made through onSignChange passed isInteger, so this line parses.
   		int xpPerIngot = Integer.parseInt(sign.getLine(1));
   		//get rid of the gold
   		if( p.getItemInHand().getAmount() > 1){
   			p.setItemInHand(new ItemStack ( Material.GOLD_INGOT.getId(), p.getItemInHand().getAmount() - 1));
   		}
   		else if( p.getItemInHand().getAmount() == 1){
   			p.setItemInHand(new ItemStack(Material.AIR, 0));
   		}
   		//the user gets the exp
		//progress is scaled to 0-100 and formatted without fraction digits so it parses as an integer
		DecimalFormat dec = new DecimalFormat("####");
		// Every level counts as 100 points here: level 5 with progress 0.37 gives 537, a rate of
		// 20 makes 557, giving level 5 and progress 0.57.
		int currentLevel= p.getLevel()*100;
		String currentExp= dec.format(p.getExp()*100);
		int totalXP = currentLevel + Integer.parseInt(currentExp);
   		int now = totalXP + xpPerIngot;
   		int LVLnow = now/100;
   		int EXP = now%100;
   		float EXPnow = (float) EXP/100;

   		p.setLevel(LVLnow);
   		p.setExp(EXPnow);
   		pl.gold ++;
   		pl.xp = pl.xp + xpPerIngot;
	   }
	@EventHandler //create the sign
	public void onSignChange(SignChangeEvent e){
		// Matches the tag in any letter case, so a typed tag in any case is accepted and rewritten
		// below.
		if (!e.getLine(0).toLowerCase(Locale.ROOT).contains("[gold2exp]")) return;
		if(!e.getPlayer().hasPermission("gold2exp.create")){
			e.getPlayer().sendMessage(noCreatePermMsg);
			// Dropping the sign as an item stops an unchecked sign from staying in place.
			e.getBlock().breakNaturally();
			return;
		}
		if(isInteger(e.getLine(1))){
			e.setLine(0, ChatColor.GOLD + "[Gold2Exp]");
			e.setLine(2, "1 Gold Ingot =");
			e.setLine(3, e.getLine(1) + "XP");
		}
		else{
			e.getPlayer().sendMessage(notValidFormatMsg);
			e.getBlock().breakNaturally();
			return;
		}
	}

	/**
	 * True only when Integer.parseInt accepts the text, so empty text, decimals or values past the
	 * int range give false.
	 */
	private boolean isInteger( String s ) {
	    try { Integer.parseInt(s); } 
	    catch( NumberFormatException nFE) { 
	        return false;
	    }
	    		return true;
	}
}
