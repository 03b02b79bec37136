/*
 * Bukkit plugin entry point that registers the sign listener on enable and, on disable, logs
 * totals of gold ingots converted and experience granted.
 */
package com.valmerex.lololmaker.Gold2Exp;

import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	Logger log;
	Main main;
	/**
	 * Incremented by PlayerSignListener and kept only in memory, so both counts restart at zero
	 * whenever the plugin loads.
	 */
	int gold = 0;
	int xp = 0;
	public final PlayerSignListener psl = new PlayerSignListener(this);
	public void onEnable() {
		log = Bukkit.getServer().getLogger();
		log.info("Author: pluginmaker  -originally for-  blockserver.example");
		Bukkit.getServer().getPluginManager().registerEvents(psl,this);
	}
	public void onDisable() {
		log.info("Gold2Exp has been disabled. " + gold + " gold has been converted to " + xp + " XP.");
	}
}
