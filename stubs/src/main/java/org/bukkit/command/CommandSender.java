// Stand-in for the Bukkit API: the console, with every permission.
package org.bukkit.command;

import java.io.PrintStream;

public class CommandSender {
	private final String name;
	private final PrintStream out;

	public CommandSender(String name, PrintStream out) {
		this.name = name;
		this.out = out;
	}

	public String getName() {
		return name;
	}

	public void sendMessage(String message) {
		out.println("[to " + name + "] " + message);
	}

	public boolean hasPermission(String permission) {
		return true;
	}
}
