/*
 * Tests the trade sign listener, where a sign's second and third lines give "<amount> <material>"
 * to pay and to receive. Each test deletes the config file before enabling the plugin, so it
 * starts from defaults, and joins Steve with aholatrade.create and aholatrade.trade. Signs are
 * placed with server.sign and right-clicked with server.click; null lines mean the sign was
 * broken.
 */
package com.valmerex.lololmaker.aholatrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.ConsoleServer;

class AholaTradeTest {
	private static final Path CONFIG = Path.of("plugins/AholaTrade/config.yml");
	private static final String TAG = ChatColor.GOLD + "[AholaTrade] " + ChatColor.BLUE;
	private final ConsoleServer server = new ConsoleServer();
	private Player steve;

	@BeforeEach
	void enable() throws Exception {
		Files.deleteIfExists(CONFIG);
		server.enable(getClass().getClassLoader());
		steve = server.join("Steve", "aholatrade.create", "aholatrade.trade");
	}

	private boolean printed(String text) {
		return server.output.stream().anyMatch(line -> line.contains(text));
	}

	@Test
	void startWritesInfoModeAndStopIsLogged() throws Exception {
		// With no file present, the plugin saves its default, infomode 0, in block-style YAML.
		assertEquals("infomode: 0\n", Files.readString(CONFIG));
		server.stop();
		assertTrue(printed("[INFO] [AholaTrade] AholaTrade disabled !"));
	}

	@Test
	void createsSignWithGoldTag() {
		assertEquals(ChatColor.GOLD + "[AholaTrade]", server.sign(steve, "[aholatrade]", "5 GOLD_INGOT", "1 diamond", "").lines[0]);
	}

	@Test
	void breaksSignWithBadLineOrWithoutPermission() {
		// Each of these fails parseItem: an amount that is not a number, an amount of 0, and an
		// unknown material.
		assertNull(server.sign(steve, "[AholaTrade]", "x GOLD_INGOT", "1 DIAMOND", "").lines);
		assertNull(server.sign(steve, "[AholaTrade]", "5 GOLD_INGOT", "0 DIAMOND", "").lines);
		assertNull(server.sign(steve, "[AholaTrade]", "5 GOLD_INGOT", "1 PEBBLE", "").lines);
		assertTrue(printed("Steve <- " + TAG + "This is not valid AholaTrade format !"));
		assertNull(server.sign(server.join("Alex"), "[AholaTrade]", "5 GOLD_INGOT", "1 DIAMOND", "").lines);
		assertTrue(printed("Alex <- " + TAG + "You don't have permission to create AholaTrade signs !"));
	}

	@Test
	void tradesPaidItemsForReceivedOnes() {
		Block sign = server.sign(steve, "[AholaTrade]", "5 GOLD_INGOT", "1 DIAMOND", "");
		steve.setItemInHand(new ItemStack(Material.GOLD_INGOT, 7));
		// 7 gold minus the price of 5 leaves 2 in hand, and one diamond goes to the inventory.
		server.click(steve, sign);
		assertEquals(2, steve.getItemInHand().getAmount());
		assertEquals("{DIAMOND=1}", steve.getInventory().toString());
		// Two ingots are fewer than 5, so the second click is refused and the message names the
		// price.
		server.click(steve, sign);
		assertTrue(printed("Steve <- " + TAG + "You must be holding " + ChatColor.GOLD + "5 GOLD_INGOT !"));
		steve.setItemInHand(new ItemStack(Material.IRON_INGOT, 5));
		server.click(steve, sign);
		assertEquals(5, steve.getItemInHand().getAmount());
		steve.setItemInHand(new ItemStack(Material.GOLD_INGOT, 5));
		// Paying exactly 5 empties the hand to AIR, and the inventory now holds 2 diamonds.
		server.click(steve, sign);
		assertEquals(Material.AIR, steve.getItemInHand().getType());
		assertEquals("{DIAMOND=2}", steve.getInventory().toString());
		// With info mode 0 no trade is logged.
		assertFalse(printed("traded"));
	}

	@Test
	void refusesTradeWithoutPermission() {
		Block sign = server.sign(steve, "[AholaTrade]", "5 GOLD_INGOT", "1 DIAMOND", "");
		Player alex = server.join("Alex");
		alex.setItemInHand(new ItemStack(Material.GOLD_INGOT, 7));
		server.click(alex, sign);
		assertTrue(printed("Alex <- " + TAG + "You don't have permission to trade !"));
		assertEquals(7, alex.getItemInHand().getAmount());
	}

	@Test
	void logsTradesWithInfoModeOne() throws Exception {
		// The file is rewritten after enabling, so the test expects the info mode to be read when
		// the trade happens.
		Files.writeString(CONFIG, "infomode: 1\n");
		Block sign = server.sign(steve, "[AholaTrade]", "5 GOLD_INGOT", "1 DIAMOND", "");
		steve.setItemInHand(new ItemStack(Material.GOLD_INGOT, 5));
		server.click(steve, sign);
		assertTrue(printed("[INFO] [AholaTrade] Steve traded 5 GOLD_INGOT for 1 DIAMOND"));
	}
}
