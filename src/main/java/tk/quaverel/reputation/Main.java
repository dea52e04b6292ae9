/*
 * Bukkit plugin entry point that wires player commands to a ReputationManager and sets up the
 * plugin's config files on enable. The manager is built first and loads stored votes from the
 * config. Then the default config is written, and a bundled example config is copied into the data
 * folder. The addrep and removerep commands take one online player name and pass the vote to the
 * manager, then report whether it was recorded. The getrep command shows a player's rank, or the
 * sender's own rank when no name is given.
 */
package tk.quaverel.reputation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin{

	private ReputationManager manager;
	private String prefix;
	
	@Override
	public void onEnable() {
		// The manager reads every stored vote from getConfig while it is being constructed, so it
		// must exist before any command can reach it.
		this.manager = new ReputationManager(this);
		this.prefix = ChatColor.DARK_AQUA + "[" + ChatColor.AQUA + "ReputationManager" + ChatColor.DARK_AQUA + "]";
		saveDefaultConfig();
		saveExampleConfig();
	}
	
	/**
	 * Saves the Example Config
	 */
	public void saveExampleConfig() {
		
		InputStream input = Main.class.getClassLoader().getResourceAsStream("exampleconfig.yml");
		FileOutputStream output = null;
		
		try {
			
			// FileOutputStream truncates an existing file, so ExampleConfig.yml is rewritten from
			// the bundled resource on every enable.
			output = new FileOutputStream(getDataFolder() + File.separator + "ExampleConfig.yml");
	        byte[] buf = new byte[2048];
	        int r = input.read(buf);
	        // Copies in chunks of up to 2048 bytes until read returns -1 at end of stream, writing
	        // only the r bytes actually read.
	        while(r != -1) {
	            output.write(buf, 0, r);
	            r = input.read(buf);
	        }
			
		} catch(IOException ex) {
			ex.printStackTrace();
		} finally {
			
			// Output stays null if the FileOutputStream constructor threw, so there is nothing to
			// close in that case.
			if(output != null) {
				
				try {
					
					output.close();
					
				} catch(IOException ex) {
					ex.printStackTrace();
				}
				
			}
			
			try {
				
				input.close();
				
			} catch(IOException ex) {
				ex.printStackTrace();
			}
			
		}
		
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		if(cmd.getName().equalsIgnoreCase("addrep")) {
			
			// Non-player senders get no reply, and returning true keeps Bukkit from printing the
			// command's usage text.
			if(sender instanceof Player == false) {
				return true;
			}
			
			if(args.length == 1) {
				
				Player sendplayer = (Player) sender;
				
				// The name is matched against online players, and an offline name yields null.
				Player target = Bukkit.getServer().getPlayer(args[0]);
				
				if(target == null) {
					sender.sendMessage(prefix + ChatColor.DARK_RED + " " + args[0] + ChatColor.RED + " is not a valid player");
					return true;
				}
				
				// False means the sender already gave +rep. Otherwise any earlier -rep from the
				// same sender is replaced by the new +rep.
				boolean result = this.manager.addRep(target, sendplayer);
				
				if(result == false) {
					
					sender.sendMessage(prefix + ChatColor.RED + " You have already give +rep to that player");
					return true;
					
				}
				
				sender.sendMessage(prefix + ChatColor.GREEN + "Gave +rep to the player " + ChatColor.DARK_GREEN + target.getPlayerListName());
				
			} else {
				sender.sendMessage(prefix + ChatColor.RED + " Invalid Arguments, try " + ChatColor.DARK_RED + "/addrep <Player>");
			}
			
		} else if(cmd.getName().equalsIgnoreCase("removerep")) {
			
			if(sender instanceof Player == false) {
				return true;
			}
			
			if(args.length == 1) {
				
				Player sendplayer = (Player) sender;
				
				Player target = Bukkit.getServer().getPlayer(args[0]);
				
				if(target == null) {
					sender.sendMessage(prefix + ChatColor.DARK_RED + " " + args[0] + ChatColor.RED + " is not a valid player");
					return true;
				}
				
				boolean result = this.manager.removeRep(target, sendplayer);
				
				if(result == false) {
					
					sender.sendMessage(prefix + ChatColor.RED + " You have already give -rep to that player");
					return true;
					
				}
				
				sender.sendMessage(prefix + ChatColor.GREEN + "Gave -rep to the player " + ChatColor.DARK_GREEN + target.getPlayerListName());
				
			} else {
				sender.sendMessage(prefix + ChatColor.RED + " Invalid Arguments, try " + ChatColor.DARK_RED + "/removerep <Player>");
			}
			
			
		} else if(cmd.getName().equalsIgnoreCase("getrep")) {
			
			// With a name, any sender, including the console, may query. With no name, the rank
			// shown is the sender's own.
			if(args.length == 1) {
				
				Player player = Bukkit.getServer().getPlayer(args[0]);
				
				if(player == null) {
					sender.sendMessage(prefix + ChatColor.DARK_RED + " " + args[0] + ChatColor.RED + " is not a valid player");
					return true;
				}
				
				// Rank is upvotes minus downvotes, so 3 up and 1 down gives 2.
				int rank = this.manager.getRank(player.getUniqueId());
				
				sender.sendMessage(prefix + ChatColor.GREEN + " Player " + ChatColor.DARK_GREEN + player.getPlayerListName() + ChatColor.GREEN + " has reputation " + ChatColor.DARK_GREEN + rank);
				
			} else if(args.length == 0) {
				
				if(sender instanceof Player == false) {
					return true;
				}
				
				Player player = (Player) sender;
				
				int rank = this.manager.getRank(player.getUniqueId());
				
				sender.sendMessage(prefix + ChatColor.GREEN + " Player " + ChatColor.DARK_GREEN + player.getPlayerListName() + ChatColor.GREEN + " has reputation " + ChatColor.DARK_GREEN + rank);
				
			} else {
				sender.sendMessage(prefix + ChatColor.RED + " Invalid Arguments, try " + ChatColor.DARK_RED + "/getrep [Player]");
			}
			
		}
		
		// Always true, so Bukkit never shows usage, even for wrong arguments.
		return true;
		
	}
	
}
