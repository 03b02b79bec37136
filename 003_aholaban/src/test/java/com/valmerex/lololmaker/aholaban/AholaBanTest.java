/*
 * Tests a ban plugin that keeps its bans in a database reached over jdbc:mysql, enabled after a
 * YAML config is written and both of its tables are dropped. Commands come from a joined player
 * through server.dispatch or from the console, named CONSOLE, through server.run; kicks, refused
 * logins, notices and log lines are read back as text from server.output. Since the tables start
 * empty, the first ban of every test gets ID 1, as the assertions expect.
 */
package com.valmerex.lololmaker.aholaban;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mysql.cj.jdbc.JdbcConnection;

import standin.ConsoleServer;

/** Runs against the MariaDB database aholaban_test of the user aholaban, which .ci/run creates. */
class AholaBanTest {
	private final ConsoleServer server = new ConsoleServer();
	private AholaBan plugin;

	private Connection connect() throws Exception {
		return DriverManager.getConnection("jdbc:mysql://localhost:3306/aholaban_test", "aholaban", "aholaban");
	}

	@BeforeEach
	void enable() throws Exception {
		try (Connection con = connect()) {
			// Dropping both tables before enabling lets the plugin recreate them empty, so IDs and
			// histories never carry over between tests.
			con.createStatement().executeUpdate("DROP TABLE IF EXISTS aholaban_history, aholaban_current");
		}
		Path config = Path.of("plugins/AholaBan/config.yml");
		Files.createDirectories(config.getParent());
		// The quoted appeal keeps its trailing space, which the expected refusal text shows before
		// "Ban ID".
		Files.writeString(config, "server:\n  host: localhost\n  port: 3306\n  username: aholaban\n  password: aholaban\n  database: aholaban_test\nban:\n  appeal: 'appeal.test '\n");
		// The cast exposes the plugin's mysql field, used by the dropped-connection test.
		plugin = (AholaBan) server.enable(getClass().getClassLoader());
	}

	@AfterEach
	void stop() {
		server.stop();
	}

	private boolean printed(String text) {
		return server.output.stream().anyMatch(line -> line.contains(text));
	}

	@Test
	void enablingCreatesBothTablesAndStopDisconnects() throws Exception {
		Set<String> tables = new HashSet<>();
		try (Connection con = connect(); ResultSet rs = con.createStatement().executeQuery("SHOW TABLES")) {
			while (rs.next())
				tables.add(rs.getString(1));
		}
		assertEquals(Set.of("aholaban_history", "aholaban_current"), tables);
		server.stop();
		assertTrue(printed("[INFO] [AholaBan] Disconnected from MySQL database."));
	}

	@Test
	void banKicksRefusesLoginAndNotifies() {
		Player mod = server.join("Mod", "aholaban.ban", "aholaban.notify.ban");
		server.join("Alex", "aholaban.notify.ban", "aholaban.notify.banjoin");
		server.join("Steve");
		server.dispatch(mod, "ban Steve griefing spawn");
		assertTrue(printed("Steve was kicked: Banned: griefing spawn !"));
		assertTrue(printed("Alex <- " + ChatColor.BLUE + "Mod" + ChatColor.GREEN + " banned " + ChatColor.BLUE + "Steve"));
		// The moderator who issued the ban is not sent the notice, though holding
		// aholaban.notify.ban.
		assertFalse(printed("Mod <- " + ChatColor.BLUE + "Mod"));
		assertFalse(server.getOnlinePlayers().stream().anyMatch(p -> p.getName().equals("Steve")));
		// Rejoining returns null, meaning the login was refused; the first ban in the fresh table
		// has ID 1.
		assertNull(server.join("Steve"));
		assertTrue(printed("Steve was refused (KICK_BANNED): Banned: griefing spawn ! Appeal: appeal.test Ban ID: 1"));
		// Alex holds aholaban.notify.banjoin, so Alex is told of the attempt, and a warning is
		// logged as well.
		assertTrue(printed("Alex <- " + ChatColor.AQUA + "User " + ChatColor.DARK_RED + "Steve" + ChatColor.AQUA + " tried to join."));
		assertTrue(printed("[WARNING] User Steve tried to join."));
		assertNotNull(server.join("Bob"));
	}

	@Test
	void unbanLiftsBanAndKeepsHistory() {
		server.run("ban Steve griefing");
		server.run("unban Steve");
		assertNotNull(server.join("Steve"));
		server.output.clear();
		server.run("checkban Steve");
		// After unbanning, checkban still lists the old reason, so the history outlives the lifted
		// ban.
		assertTrue(printed(" griefing "));
		server.run("unban Steve");
		assertTrue(printed("CONSOLE <- " + ChatColor.DARK_RED + "THIS PLAYER IS NOT BANNED !"));
	}

	@Test
	void checkbanListsBansOfOnePlayerAndGetbanShowsOne() {
		server.run("checkban Steve");
		assertTrue(printed("No bans on record !"));
		server.run("ban Steve griefing");
		server.run("ban Alex spam");
		server.run("ban Steve flood");
		server.output.clear();
		server.run("checkban Steve");
		// Clearing output first makes the count exact: Steve has two of the three bans.
		assertEquals(2, server.output.size());
		assertTrue(server.output.get(0).contains("[1] ") && server.output.get(0).endsWith(" griefing " + ChatColor.DARK_GREEN + " Admin: CONSOLE"));
		// IDs run across all players, so Steve's bans are 1 and 3 with Alex's 2 between them.
		assertTrue(server.output.get(1).contains("[3] ") && server.output.get(1).contains(" flood "));
		server.run("getban 2");
		assertTrue(printed("[2] ") && printed(" spam "));
		server.run("getban 9");
		assertTrue(printed("[AholaBan] This ban does not exist !"));
		server.run("getban x");
		assertTrue(printed("[AholaBan] Invalid argument type !"));
	}

	@Test
	void refusesPlayerWithoutPermissionAndTooFewArguments() {
		server.dispatch(server.join("Steve"), "ban Alex griefing");
		assertTrue(printed("Steve <- " + ChatColor.DARK_RED + "[AholaBan] You don't have permission to ban !"));
		server.run("ban Alex");
		// A ban with a name but no reason counts as too few arguments.
		assertTrue(printed("CONSOLE <- " + ChatColor.RED + "[AholaBan] Invalid number of arguments !"));
		server.run("checkban Alex");
		assertTrue(printed("No bans on record !"));
	}

	@Test
	void loginAfterTheConnectionDroppedStillChecksBansAndClosesStatements() throws Exception {
		server.run("ban Steve griefing");
		// Reads the plugin connection's server-side id and kills it from a second connection,
		// dropping the plugin's link.
		try (Connection con = connect(); Statement own = plugin.mysql.getConnection().createStatement(); ResultSet rs = own.executeQuery("SELECT CONNECTION_ID()")) {
			rs.next();
			con.createStatement().execute("KILL " + rs.getLong(1));
		}
		// Steve must still be refused, so the login check has to work again after the kill.
		assertNull(server.join("Steve"));
		assertTrue(printed("Steve was refused (KICK_BANNED): Banned: griefing ! Appeal: appeal.test Ban ID: 1"));
		// Fetched after the rejoin, so it is whatever connection the plugin now holds.
		JdbcConnection jdbc = plugin.mysql.getConnection().unwrap(JdbcConnection.class);
		int statements = jdbc.getActiveStatementCount();
		assertNotNull(server.join("Bob"));
		// Bob's successful login must leave no extra statement open on that connection.
		assertEquals(statements, jdbc.getActiveStatementCount());
	}
}
