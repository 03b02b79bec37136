/*
 * Stand-in for a Minecraft server with the Bukkit API. It is no game: it loads plugin jars, enables
 * them, hands them logins, signs, clicks and commands typed as lines at its console, and disables
 * them on stop. Tests drive the same methods.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer extends Server {
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final Map<String, Command> commands = new HashMap<>();
	private final Map<String, Block> lastSigns = new HashMap<>();
	private final CommandSender console = new CommandSender("CONSOLE");

	/** Arguments: the plugin jars. Then one line a step, until stop or the end of input. */
	public static void main(String[] args) throws IOException {
		ConsoleServer server = new ConsoleServer();
		for (String jar : args)
			server.enable(new URLClassLoader(new URL[] { new File(jar).toURI().toURL() }, ConsoleServer.class.getClassLoader()));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine())
			try {
				if (!line.isBlank())
					server.run(line.trim());
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		server.stop();
	}

	/** Creates the plugin that the loader's plugin.yml names, enables it and takes its commands; null when that fails. */
	@SuppressWarnings("unchecked")
	public JavaPlugin enable(ClassLoader loader) {
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
			Map<String, Object> description = new Yaml().load(in);
			JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
			plugin.initialize(this, (String) description.get("name"));
			getLogger().info("Enabling " + plugin.getName() + " v" + description.get("version"));
			plugin.onEnable();
			plugins.add(plugin);
			Map<String, Map<String, String>> declared = (Map<String, Map<String, String>>) description.getOrDefault("commands", Map.of());
			declared.forEach((name, properties) -> commands.put(name, new Command(name, properties == null ? null : properties.get("usage"), plugin)));
			return plugin;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void run(String line) {
		String[] words = line.split(" +");
		if (words[0].equals("join")) {
			join(words[1], Arrays.copyOfRange(words, 2, words.length));
			return;
		}
		if (!List.of("hold", "sign", "click", "look", "as").contains(words[0])) {
			dispatch(console, line);
			return;
		}
		Player player = players.get(words[1]);
		if (player == null)
			print(words[1] + " is not online");
		else if (words[0].equals("hold"))
			player.setItemInHand(new ItemStack(Material.valueOf(words[2]), Integer.parseInt(words[3])));
		else if (words[0].equals("sign"))
			sign(player, line.split(" ", 3)[2].split("\\|", -1));
		else if (words[0].equals("click"))
			click(player, lastSigns.get(player.getName()));
		else if (words[0].equals("look"))
			print(player.getName() + ": level " + player.getLevel() + ", exp " + player.getExp() + ", hand " + player.getItemInHand() + ", inventory " + player.getInventory());
		else
			dispatch(player, line.split(" +", 3)[2]);
	}

	/** The player logs in with those permissions and stays online, unless a plugin refuses the login. */
	public Player join(String name, String... permissions) {
		Player player = new Player(name, permissions);
		PlayerLoginEvent event = new PlayerLoginEvent(player);
		getPluginManager().callEvent(event);
		if (event.getResult() != PlayerLoginEvent.Result.ALLOWED) {
			print(name + " was refused (" + event.getResult() + "): " + event.getKickMessage());
			return null;
		}
		players.put(name, player);
		print(name + " joined");
		return player;
	}

	/** The player places a sign and writes the lines; the block keeps what the plugins made of them, unless they broke it. */
	public Block sign(Player player, String... lines) {
		Block block = new Block();
		lastSigns.put(player.getName(), block);
		String[] text = block.lines.clone();
		System.arraycopy(lines, 0, text, 0, Math.min(lines.length, text.length));
		getPluginManager().callEvent(new SignChangeEvent(block, player, text));
		if (block.lines == null) {
			print("The sign of " + player.getName() + " broke");
		} else {
			block.lines = text;
			print("Sign of " + player.getName() + ": " + String.join("|", text));
		}
		return block;
	}

	public void click(Player player, Block block) {
		if (block == null)
			print(player.getName() + " has placed no sign");
		else
			getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block));
	}

	/** Runs a command line through the plugin that declares the command. */
	public void dispatch(CommandSender sender, String line) {
		String[] words = line.split(" +");
		Command command = commands.get(words[0].toLowerCase());
		if (command == null)
			sender.sendMessage("Unknown command: " + words[0]);
		else
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	public void stop() {
		for (JavaPlugin plugin : plugins) {
			getLogger().info("Disabling " + plugin.getName());
			try {
				plugin.onDisable();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		plugins.clear();
	}
}
