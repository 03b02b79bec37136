/*
 * Bukkit plugin entry point that seeds an infomode setting of 0 in the config file and registers
 * the PlayerSignListener on enable.
 */
package com.valmerex.lololmaker.aholatrade;

import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
	
	public final PlayerSignListener psl = new PlayerSignListener(this);
	
	Logger log;
	
	public void onEnable(){
		log = this.getLogger();
		log.info("AholaTrade enabling ....");
		// With copyDefaults on, saveConfig writes the infomode default into the file only when
		// that key is absent.
		getConfig().options().copyDefaults(true);
		getConfig().addDefault("infomode",0);
		saveConfig();
		Bukkit.getServer().getPluginManager().registerEvents(psl, this);
		log.info("AholaTrade enabled and loaded, happy trading !");
		
	}
	
	public void onDisable(){
		log.info("AholaTrade disabling ....");
		log.info("AholaTrade disabled !");
	}
	
	public int getInfoMode(){
		// Rereads the file on every call, so manual edits to infomode apply without a restart.
		reloadConfig();
		return getConfig().getInt("infomode");
	}

}
