/*
 * Runs the plugin through the console-driven Server: each test gets an empty temporary plugins
 * folder and a new Server, whose constructor enables the plugin. Tests feed lines through run,
 * which returns only what those lines printed, and read config.yml back with written to check what
 * was saved. Expected text carries the sender prefix and colour codes already translated, such as
 * "[to Alice] §c".
 */
package com.fendafen.motdonjoin;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/** Drives the plugin through the stand-in server, as a person at its console would. */
class MainTest {
	/**
	 * Join output while the first-start example lines are configured: %n% becomes an empty §r line
	 * and %player% becomes the player's name.
	 */
	static final String EXAMPLE = "[to Alice] §r\n[to Alice] §cThis is an example line\n[to Alice] §cWelcome Alice\n";

	/**
	 * A new empty folder for each test, so each test begins as a first start.
	 */
	@TempDir
	File plugins;
	ByteArrayOutputStream printed = new ByteArrayOutputStream();
	Server server;
	Path config;

	@BeforeEach
	void start() throws Exception {
		// Printing as UTF-8 keeps § intact for the UTF-8 decoding in run.
		server = new Server(plugins, new PrintStream(printed, true, UTF_8));
		config = plugins.toPath().resolve("MotdOnJoin/config.yml");
	}

	String run(String... lines) throws Exception {
		printed.reset();
		for (String line : lines) {
			server.handle(line);
		}
		return printed.toString(UTF_8);
	}

	Object written(String key) throws Exception {
		// Reads the file as saved, so it checks what the plugin persisted; an absent key gives
		// null.
		return new Yaml().<java.util.Map<String, Object>>load(Files.readString(config)).get(key);
	}

	@Test
	void firstStartWritesTheExampleAndSendsIt() throws Exception {
		assertEquals(true, written("remove-join-message"));
		assertEquals(List.of(new Main().example), written("lines"));
		String alice = run("join Alice");
		assertTrue(alice.startsWith(EXAMPLE) && !alice.contains("first time"), alice);
		// With an empty lines list after reload, a joining operator is sent the first-time notice.
		Files.writeString(config, "lines: []\n");
		assertTrue(run("motdonjoin reload", "op Bob", "join Bob").contains("[to Bob] §aThis is the first time the plugin is running."));
	}

	@Test
	void joinSendsTheConfiguredLinesFilledIn() throws Exception {
		run("motdonjoin reload");
		String sent = run("join Alice");
		// The datetime differs on each run, so only the text before it is checked.
		assertTrue(sent.startsWith(EXAMPLE + "[to Alice] §cCurrent datetime: "), sent);
		assertFalse(sent.contains("%") || sent.contains("joined the game") || sent.contains("first time"), sent);
	}

	@Test
	void helpMenuForNoUnknownOrHelpSubcommand() throws Exception {
		for (String line : new String[] {"motdonjoin", "motdonjoin help", "motdonjoin what"}) {
			assertTrue(run(line).startsWith("[to console] §6----- MotdOnJoin Help Menu -----\n"), line);
		}
	}

	@Test
	void reloadUsesEditsMadeOnDisk() throws Exception {
		// Join-message removal is off, so the server's own join line follows the plugin's message.
		Files.writeString(config, "remove-join-message: false\nlines:\n- '&eHi %player%'\n");
		run("motdonjoin reload");
		assertEquals("[to Alice] §eHi Alice\nAlice joined the game\n", run("join Alice"));
	}

	@Test
	void addlineJoinsTheWordsAndSaves() throws Exception {
		assertTrue(run("motdonjoin reload", "motdonjoin addline").endsWith("§cPlease enter the desired message\n"));
		run("motdonjoin addline &aHello %player% !");
		// The words are rejoined with spaces and the line is appended after the five example
		// lines, at index 5.
		assertEquals("&aHello %player% !", ((List<?>) written("lines")).get(5));
		assertTrue(run("join Alice").endsWith("[to Alice] §aHello Alice !\n"));
	}

	@Test
	void removelineTakesAPositionFrom1() throws Exception {
		// Positions count from 1: removing 2 drops the second example line.
		run("motdonjoin reload", "motdonjoin removeline 2");
		assertEquals(List.of("%n%", "&cWelcome %player%", "&cCurrent datetime: %datetime%", "%n%"), written("lines"));
		String error = "[to console] §cThe given value is not a number or the line doesn't exist\n";
		assertEquals(error + error, run("motdonjoin removeline x", "motdonjoin removeline 99"));
		assertEquals("[to console] §cPlease enter a value\n", run("motdonjoin removeline"));
	}

	@Test
	void playerWhoIsNotAnOperatorIsRefused() throws Exception {
		String sent = run("join Alice", "Alice: /motdonjoin reload", "Alice: /motdonjoin addline hi", "Alice: /motdonjoin removeline 1");
		assertTrue(sent.endsWith("[to Alice] §cYou do not have permission to use this command!\n".repeat(3)), sent);
		assertEquals(List.of(new Main().example), written("lines"));
	}
}
