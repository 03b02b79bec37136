/* Stand-in for the Bukkit API's server: its online players, plugin manager, logger and printed output. standin.ConsoleServer drives it. */
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public class Server {
	/** Every line printed to the console, messages to players and log lines included. */
	public final List<String> output = new ArrayList<>();
	protected final Map<String, Player> players = new LinkedHashMap<>();
	private final PluginManager pluginManager = new PluginManager();
	private final Logger logger = Logger.getAnonymousLogger();

	public Server() {
		Bukkit.setServer(this);
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			public void publish(LogRecord record) {
				print("[" + record.getLevel() + "] " + record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
	}

	public void print(String line) {
		output.add(line);
		System.out.println(line);
	}

	public Logger getLogger() {
		return logger;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public Collection<Player> getOnlinePlayers() {
		return new ArrayList<>(players.values());
	}

	/** The online player with that name, else the one with the shortest name that starts with it, in any case. */
	public Player getPlayer(String name) {
		Player found = null;
		for (Player player : players.values())
			if (player.getName().toLowerCase().startsWith(name.toLowerCase()) && (found == null || player.getName().length() < found.getName().length()))
				found = player;
		return found;
	}

	public void kick(Player player, String message) {
		players.remove(player.getName());
		print(player.getName() + " was kicked: " + message);
	}
}
