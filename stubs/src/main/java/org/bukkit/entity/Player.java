// Stand-in for the Bukkit server API, which can't be had here: an online player of the stand-in server.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public class Player implements OfflinePlayer, CommandSender {

	private final String name;
	private final Set<String> permissions;

	public Player(String name, Set<String> permissions) {
		this.name = name;
		this.permissions = permissions;
	}

	/**
	 * Made from the name, as an offline-mode server does, so a name is the same player at every start.
	 */
	@Override
	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + this.name).getBytes(StandardCharsets.UTF_8));
	}

	public String getName() {
		return this.name;
	}

	public String getPlayerListName() {
		return this.name;
	}

	public boolean hasPermission(String permission) {
		return this.permissions.contains(permission);
	}

	@Override
	public void sendMessage(String message) {
		Bukkit.getServer().print(this.name, message);
	}

}
