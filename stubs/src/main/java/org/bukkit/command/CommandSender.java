// Stand-in for the Bukkit server API, which can't be had here: only the members the plug-in calls.
package org.bukkit.command;

public interface CommandSender {

	void sendMessage(String message);

}
