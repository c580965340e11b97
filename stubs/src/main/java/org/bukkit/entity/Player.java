// Stand-in for the Bukkit API: an online player.
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
	private final Set<String> ops;
	private final Map<?, ?> permissions;

	public Player(String name, PrintStream out, Set<String> ops, Map<?, ?> permissions) {
		super(name, out);
		this.ops = ops;
		this.permissions = permissions;
	}

	public boolean isOp() {
		return ops.contains(getName());
	}

	/** As plugin.yml's default; an undeclared permission is for operators. */
	public boolean hasPermission(String permission) {
		Object declared = permissions.get(permission);
		String value = declared instanceof Map<?, ?> p ? String.valueOf(p.get("default")) : "op";
		return value.equals("true") || value.equals(isOp() ? "op" : "not op");
	}
}
