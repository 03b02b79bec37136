/*
 * Exercises a sign plugin that turns a held gold ingot into experience, on a test server that each
 * test enables afresh with Steve holding gold2exp.create and gold2exp.convert. Signs come from
 * server.sign and are used with server.click; a null lines array marks a broken sign, and messages
 * to players appear in server.output as "name <- text".
 */
package com.valmerex.lololmaker.Gold2Exp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.ConsoleServer;

class Gold2ExpTest {
	private static final String TAG = ChatColor.GOLD + "[Gold2Exp] " + ChatColor.BLUE;
	private final ConsoleServer server = new ConsoleServer();
	private Player steve;

	@BeforeEach
	void enable() {
		server.enable(getClass().getClassLoader());
		steve = server.join("Steve", "gold2exp.create", "gold2exp.convert");
	}

	@Test
	void createsSignWithTagAnywhereInFirstLine() {
		assertArrayEquals(new String[] { ChatColor.GOLD + "[Gold2Exp]", "30", "1 Gold Ingot =", "30XP" }, server.sign(steve, "[gold2exp]", "30", "", "").lines);
		// The tag is found in any case anywhere on the first line, and the whole line is then
		// replaced by the gold tag.
		assertEquals(ChatColor.GOLD + "[Gold2Exp]", server.sign(steve, "shop [GOLD2EXP]", "30", "", "").lines[0]);
	}

	@Test
	void breaksSignWithoutNumberOrPermission() {
		assertNull(server.sign(steve, "[Gold2Exp]", "abc", "", "").lines);
		assertTrue(server.output.contains("Steve <- " + TAG + "This is not valid Gold2Exp format !"));
		assertNull(server.sign(server.join("Alex"), "[Gold2Exp]", "30", "", "").lines);
		assertTrue(server.output.contains("Alex <- " + TAG + "You don't have permission to create Gold2Exp signs !"));
	}

	@Test
	void convertsOneIngotAtATimeAndReportsTotalsOnStop() {
		// The author line is logged on enable with the [Gold2Exp] prefix.
		assertTrue(server.output.contains("[INFO] [Gold2Exp] Author: signsmith  -originally for-  mcnetwork.example"));
		Block sign = server.sign(steve, "[Gold2Exp]", "30", "", "");
		steve.setLevel(5);
		steve.setExp(0.42f);
		steve.setItemInHand(new ItemStack(Material.GOLD_INGOT, 3));
		// Each click spends one ingot (3 to 2) and adds 30 XP: 0.42 to 0.72 of the bar at level 5.
		server.click(steve, sign);
		assertEquals(2, steve.getItemInHand().getAmount());
		assertEquals(5, steve.getLevel());
		assertEquals(0.72f, steve.getExp(), 0.001f);
		steve.setItemInHand(new ItemStack(Material.GOLD_INGOT, 1));
		// Here 0.72 + 0.30 = 1.02 passes a full bar, giving level 6 with 0.02 kept; the single
		// ingot leaves AIR.
		server.click(steve, sign);
		assertEquals(Material.AIR, steve.getItemInHand().getType());
		assertEquals(6, steve.getLevel());
		assertEquals(0.02f, steve.getExp(), 0.001f);
		server.stop();
		assertTrue(server.output.contains("[INFO] Gold2Exp has been disabled. 2 gold has been converted to 60 XP."));
	}

	@Test
	void refusesWithoutGoldOrPermission() {
		Block sign = server.sign(steve, "[Gold2Exp]", "30", "", "");
		server.click(steve, sign);
		assertTrue(server.output.contains("Steve <- " + TAG + "You must be holding " + ChatColor.GOLD + "GOLDEN INGOT !"));
		Player alex = server.join("Alex");
		alex.setItemInHand(new ItemStack(Material.GOLD_INGOT, 3));
		server.click(alex, sign);
		assertTrue(server.output.contains("Alex <- " + TAG + "You don't have permission to convert Gold to EXP !"));
		assertEquals(3, alex.getItemInHand().getAmount());
		// The refusals changed nothing: levels and bars of both players sum to 0.
		assertEquals(0, steve.getLevel() + alex.getLevel() + steve.getExp() + alex.getExp());
	}
}
