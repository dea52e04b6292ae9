// Stand-in for the Bukkit server API, which can't be had here: only the members the plug-in calls.
package org.bukkit;

import org.bukkit.command.CommandSender;

public final class Bukkit {

	private static Server server;

	static void setServer(Server server) {
		Bukkit.server = server;
	}

	public static Server getServer() {
		return server;
	}

	public static CommandSender getConsoleSender() {
		return server.getConsoleSender();
	}

	public static boolean dispatchCommand(CommandSender sender, String line) {
		return server.dispatchCommand(sender, line);
	}

}
