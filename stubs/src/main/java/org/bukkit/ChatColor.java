// Stand-in for the Bukkit server API, which can't be had here: only the colours the plug-in uses.
package org.bukkit;

public enum ChatColor {

	DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), GREEN('a'), AQUA('b'), RED('c');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + this.code;
	}

}
