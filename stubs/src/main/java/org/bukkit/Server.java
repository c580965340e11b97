// Stand-in for a Minecraft server and the Bukkit API's Server: enables the plugin that plugin.yml names,
// then takes console lines: "join NAME", "op NAME", "NAME: /COMMAND ARGS" and console commands.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Player> players = new HashMap<>();
	private final Set<String> ops = new HashSet<>();
	private final Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
	private final PrintStream out;
	private final JavaPlugin plugin;

	/** Enables the plugin in pluginsFolder/NAME; prints to out. */
	public Server(File pluginsFolder, PrintStream out) throws ReflectiveOperationException {
		this.out = out;
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(pluginsFolder, (String) description.get("name")));
		plugin.onEnable();
	}

	public static void main(String[] args) throws ReflectiveOperationException {
		Server server = new Server(new File("plugins"), System.out);
		Scanner in = new Scanner(System.in);
		for (String line; in.hasNextLine() && !(line = in.nextLine()).equals("stop");) {
			server.handle(line);
		}
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public void handle(String line) throws ReflectiveOperationException {
		String[] said = line.split(": /", 2);
		if (line.startsWith("join ")) {
			String name = line.substring(5);
			players.put(name, new Player(name, out, ops, (Map<?, ?>) description.get("permissions")));
			PlayerJoinEvent event = new PlayerJoinEvent(players.get(name), name + " joined the game");
			pluginManager.callEvent(event);
			// Unlike a real server, which treats a null join message as none, this needs a
			// non-null one.
			if (!event.getJoinMessage().isEmpty()) {
				out.println(event.getJoinMessage());
			}
		} else if (line.startsWith("op ")) {
			ops.add(line.substring(3));
		} else if (said.length == 2 && players.containsKey(said[0])) {
			command(players.get(said[0]), said[1]);
		} else {
			command(new CommandSender("console", out), line);
		}
	}

	/**
	 * Unlike Bukkit, this skips the command's plugin.yml permission check and aliases, and a false
	 * onCommand result prints no usage message.
	 */
	private void command(CommandSender sender, String line) {
		String[] words = line.split(" ");
		if (((Map<?, ?>) description.get("commands")).containsKey(words[0])) {
			plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
		} else {
			sender.sendMessage("Unknown command");
		}
	}
}
