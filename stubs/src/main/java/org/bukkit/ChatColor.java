// Stand-in for the Bukkit API: chat colours.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
	GOLD('6'), BLUE('9'), GRAY('7'), GREEN('a'), RED('c'), RESET('r');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public String toString() {
		return "§" + code;
	}

	/**
	 * Unlike Bukkit, this keeps upper-case codes instead of lower-casing them.
	 */
	public static String translateAlternateColorCodes(char alt, String text) {
		return text.replaceAll(Pattern.quote(String.valueOf(alt)) + "([0-9a-fk-orA-FK-OR])", "§$1");
	}
}
