// Stand-in for the Bukkit server API, which can't be had here: the members the plug-in calls, and the
// stand-in server's own small part that loads the plug-in from plugin.yml and passes it typed commands.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

	private final PrintStream out;
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final CommandSender console = message -> this.print("console", message);

	private Map<String, ?> commands;
	private JavaPlugin plugin;

	/**
	 * Each player is "Name" or "Name=perm1,perm2", online from the start. Enables the plug-in that
	 * plugin.yml names, its data folder inside pluginsFolder.
	 */
	@SuppressWarnings("unchecked")
	public Server(File pluginsFolder, PrintStream out, String... players) throws ReflectiveOperationException {

		this.out = out;

		for(String arg : players) {
			String[] parts = arg.split("=", 2);
			HashSet<String> permissions = new HashSet<String>(parts.length == 2 ? Arrays.asList(parts[1].split(",")) : Arrays.<String>asList());
			this.players.put(parts[0].toLowerCase(), new Player(parts[0], permissions));
		}

		Map<String, Object> description = new Yaml().load(Server.class.getClassLoader().getResourceAsStream("plugin.yml"));
		this.commands = (Map<String, ?>) description.get("commands");
		this.plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		this.plugin.init(new File(pluginsFolder, (String) description.get("name")));

		Bukkit.setServer(this);
		this.plugin.onEnable();
		out.println("Enabled " + description.get("name") + " " + description.get("version"));

	}

	/**
	 * Online player by name, case-insensitive, else null.
	 */
	public Player getPlayer(String name) {
		return this.players.get(name.toLowerCase());
	}

	/**
	 * Every player the server knows: here, those online at this start.
	 */
	public OfflinePlayer[] getOfflinePlayers() {
		return this.players.values().toArray(new OfflinePlayer[0]);
	}

	public CommandSender getConsoleSender() {
		return this.console;
	}

	/**
	 * Prints a message sent to the named player or the console, colour codes stripped.
	 */
	public void print(String name, String message) {
		this.out.println("[" + name + "] " + message.replaceAll("\u00a7.", ""));
	}

	/**
	 * Runs a line the plug-in declares. Any other is one of the server's own commands, which the
	 * stand-in lacks, so it is only printed.
	 */
	public boolean dispatchCommand(CommandSender sender, String line) {

		if(this.runPluginCommand(sender, line) == false) {
			this.out.println("console ran: " + line);
		}

		return true;

	}

	/**
	 * A typed line: "<sender> <command> [args...]", the sender an online player's name or console.
	 */
	public void run(String line) {

		String[] parts = line.trim().split(" +", 2);

		if(parts.length < 2) {
			return;
		}

		CommandSender sender = parts[0].equalsIgnoreCase("console") ? this.console : this.getPlayer(parts[0]);

		if(sender == null) {
			this.out.println("Unknown sender: " + parts[0]);
		} else if(this.runPluginCommand(sender, parts[1]) == false) {
			this.out.println("Unknown command: " + parts[1].split(" ")[0]);
		}

	}

	private boolean runPluginCommand(CommandSender sender, String line) {

		String[] words = line.trim().split(" +");

		if(this.commands.containsKey(words[0].toLowerCase()) == false) {
			return false;
		}

		this.plugin.onCommand(sender, new Command(words[0].toLowerCase()), words[0], Arrays.copyOfRange(words, 1, words.length));
		return true;

	}

	public static void main(String[] args) throws Exception {

		Server server = new Server(new File("plugins"), System.out, args);
		BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));

		for(String line = reader.readLine(); line != null; line = reader.readLine()) {
			server.run(line);
		}

	}

}
