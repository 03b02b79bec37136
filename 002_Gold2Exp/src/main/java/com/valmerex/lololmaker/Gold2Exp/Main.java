/*
 * Starts the plugin by registering the sign listener, and on shutdown logs the gold and XP totals
 * that the listener adds to for each conversion.
 */
package com.valmerex.lololmaker.Gold2Exp;

import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	Logger log;
	Main main;

	/**
	 * Running totals since this enable, raised by one ingot and by the sign's rate on each
	 * conversion.
	 */
	int gold = 0;
	int xp = 0;

	public final PlayerSignListener psl = new PlayerSignListener(this);

	@Override
	public void onEnable() {
		log = Bukkit.getServer().getLogger();
		log.info("[Gold2Exp] Author: signsmith  -originally for-  mcnetwork.example");

		Bukkit.getServer().getPluginManager().registerEvents(psl, this);

	}

	@Override
		public void onDisable() {

		// Uses the logger set in onEnable, so it expects onEnable to have run first.
		log.info(
			"Gold2Exp has been disabled. " 
			+ gold
			+ " gold has been converted to " 
			+ xp 
			+ " XP.");
	}

}
