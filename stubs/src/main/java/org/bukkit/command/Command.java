// Stand-in for the Bukkit server API, which can't be had here: only the members the plug-in calls.
package org.bukkit.command;

public class Command {

	private final String name;

	public Command(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

}
