package com.valmerex.lololmaker.aholaban;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;

public class AholaBanListener implements Listener{

	private AholaBan main;
	
	public AholaBanListener(AholaBan aholaBan) {
		this.main = aholaBan;
	}
	
	/**
	 * HIGHEST runs after lower priorities, so this result overrides theirs.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerLogin(PlayerLoginEvent e){
		
		int banId = main.mysql.checkBanned(e.getPlayer().getName());
		String reason = main.mysql.getReason(banId);
		
		// Only 0 lets the player in. -1, a failed query, also refuses the login.
		if(banId==0){
			
			return;
			
		}else{
			
			e.disallow(PlayerLoginEvent.Result.KICK_BANNED, "Banned: " + reason + "! " + "Appeal: " + main.getConfig().getString("ban.appeal") + "Ban ID: " + banId);
			main.notifyBanJoin(e.getPlayer().getName(), main.mysql.getReason(banId));
			
		}
			
	}
}
