/* Stand-in for the Bukkit API: the base of a plugin, its settings kept in plugins/<name>/config.yml. */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
	private Server server;
	private String name;
	private Logger logger;
	private FileConfiguration config;

	/** Called by the server once it has created the plugin from its plugin.yml. */
	public final void initialize(Server server, String name) {
		this.server = server;
		this.name = name;
		logger = new Logger(name, null) {
			@Override
			public void log(LogRecord record) {
				record.setMessage("[" + name + "] " + record.getMessage());
				super.log(record);
			}
		};
		logger.setParent(server.getLogger());
	}

	public String getName() {
		return name;
	}

	public Server getServer() {
		return server;
	}

	public Logger getLogger() {
		return logger;
	}

	private File getConfigFile() {
		return new File("plugins/" + name, "config.yml");
	}

	public FileConfiguration getConfig() {
		if (config == null)
			reloadConfig();
		return config;
	}

	/**
	 * Reads only plugins/<name>/config.yml and sets no defaults, unlike Bukkit, which also takes
	 * the config.yml inside the plugin jar as the defaults of the loaded settings.
	 */
	public void reloadConfig() {
		config = FileConfiguration.loadConfiguration(getConfigFile());
	}

	public void saveConfig() {
		try {
			getConfig().save(getConfigFile());
		} catch (IOException e) {
			logger.severe("Could not save " + getConfigFile() + ": " + e);
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
