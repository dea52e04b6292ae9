package tk.quaverel.reputation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * For each target player UUID, keeps the UUIDs of voters who gave +rep and those who gave -rep. A
 * vote in one list removes that voter from the other, and a voter is never added twice, so rank is
 * upvotes minus downvotes.
 */
public class ReputationManager {
	
	private HashMap<UUID, ArrayList<UUID>> upvotes;
	private HashMap<UUID, ArrayList<UUID>> downvotes;
	
	private ArrayList<UUID> players;
	
	private Main plugin;
	private FileConfiguration fc;
	
	public ReputationManager(Main plugin) {
		
		this.plugin = plugin;
		this.fc = this.plugin.getConfig();
		
		this.players = new ArrayList<UUID>();
		
		// Only UUIDs the server knows as offline players are loaded. Config entries for other
		// UUIDs are ignored.
		for(OfflinePlayer player : Bukkit.getServer().getOfflinePlayers()) {
			this.players.add(player.getUniqueId());
		}
		
		this.upvotes = new HashMap<UUID, ArrayList<UUID>>();
		
		for(UUID id : this.players) {
			
			if(this.fc.contains("upvotes." + id.toString())) {
				
				List<String> lst = this.fc.getStringList("upvotes." + id.toString());
				ArrayList<UUID> ids = new ArrayList<UUID>();
				
				for(String str : lst) {
					// A malformed entry throws IllegalArgumentException, which aborts
					// construction.
					ids.add(UUID.fromString(str));
				}
				
				this.upvotes.put(id, ids);
				
			}
			
		}
		
		this.downvotes = new HashMap<UUID, ArrayList<UUID>>();
		
		for(UUID id : this.players) {
			
			if(this.fc.contains("downvotes." + id.toString())) {
				
				List<String> lst = this.fc.getStringList("downvotes." + id.toString());
				ArrayList<UUID> ids = new ArrayList<UUID>();
				
				for(String str : lst) {
					ids.add(UUID.fromString(str));
				}
				
				this.downvotes.put(id, ids);
				
			}
			
		}
		
	}
	
	/**
	 * Add a rep to a player
	 * 
	 * @param player Player to add rep
	 * @param fromplayer The player who added the rep
	 * @return false if fromplayer has already given +rep to player
	 */
	public boolean addRep(Player player, Player fromplayer) {
		
		UUID playerid = player.getUniqueId();
		UUID fromid = fromplayer.getUniqueId();
		// Taken before the opposite vote is dropped, so runRankCommands sees both steps. A voter
		// switching from -rep to +rep moves the rank by 2, e.g. -1 to 1.
		int oldrank = this.getRank(playerid);
		
		if(this.downvotes.containsKey(playerid)) {
			
			ArrayList<UUID> votes = this.downvotes.get(playerid);
			
			// Matches are collected first and removed afterwards, because removing inside the
			// for-each would throw ConcurrentModificationException.
			ArrayList<UUID> remove = new ArrayList<UUID>();
			
			for(UUID vote : votes) {
				
				if(vote.equals(fromid)) {
					remove.add(fromid);
				}
				
			}
			
			for(UUID id : remove) {
				// This is remove(Object), not remove(int), so it deletes the UUID rather than an
				// index.
				votes.remove(id);
			}
			
			this.downvotes.put(playerid, votes);
			
		}
		
		// Fresh list for a target with no upvotes yet. Otherwise the stored list is changed in
		// place.
		ArrayList<UUID> votes = new ArrayList<UUID>();
		
		if(this.upvotes.containsKey(playerid)) {
			
			votes = this.upvotes.get(playerid);
			
			if(votes.contains(fromid)) {
				// Returns before saving or running any rank commands.
				return false;
			} 
			
		}
		
		votes.add(fromid);
		this.upvotes.put(playerid, votes);
		
		saveData();
		
		// Exempt players still gain or lose the vote. Only the rank commands are skipped.
		if(player.hasPermission("reputationmanager.exempt") == false) {
			this.runRankCommands(playerid, oldrank, player);
		}
		
		return true;
		
	}
	
	/**
	 * Removes a rep from a player.
	 * 
	 * @param player Player to remove rep from
	 * @param fromplayer The player who removed the rep
	 * @return false if fromplayer has already given -rep to player
	 */
	public boolean removeRep(Player player, Player fromplayer) {
		
		UUID playerid = player.getUniqueId();
		UUID fromid = fromplayer.getUniqueId();
		// Same order as addRep, with the two lists swapped.
		int oldrank = this.getRank(playerid);
		
		if(this.upvotes.containsKey(playerid)) {
			
			ArrayList<UUID> votes = this.upvotes.get(playerid);
			
			ArrayList<UUID> remove = new ArrayList<UUID>();
			
			for(UUID vote : votes) {
				
				if(vote.equals(fromid)) {
					remove.add(fromid);
				}
				
			}
			
			for(UUID id : remove) {
				votes.remove(id);
			}
			
			this.upvotes.put(playerid, votes);
			
		}
		
		ArrayList<UUID> votes = new ArrayList<UUID>();
		
		if(this.downvotes.containsKey(playerid)) {
			
			votes = this.downvotes.get(playerid);
			
			if(votes.contains(fromid)) {
				return false;
			}
			
		}
		
		votes.add(fromid);
		this.downvotes.put(playerid, votes);
		
		saveData();
		
		if(player.hasPermission("reputationmanager.exempt") == false) {
			this.runRankCommands(playerid, oldrank, player);
		}
		
		return true;
		
	}
	
	/**
	 * Size of the voter list, or 0 when the player has no entry.
	 */
	public int getUpvotes(UUID id) {
		
		int total = 0;
		
		if(this.upvotes.containsKey(id)) {
			
			for(@SuppressWarnings("unused") UUID uuid : this.upvotes.get(id)) {
				total++;
			}
			
		}
		
		return total;
		
	}
	
	public int getDownvotes(UUID id) {
		
		int total = 0;
		
		if(this.downvotes.containsKey(id)) {
			
			for(@SuppressWarnings("unused") UUID uuid : this.downvotes.get(id)) {
				total++;
			}
			
		}
		
		return total;
		
	}
	
	/**
	 * Get's the reputation rank of a player
	 * 
	 * @param uuid UUID of the player to get the rank
	 * @return integer
	 */
	public int getRank(UUID uuid) {
		
		// Negative when downvotes outnumber upvotes.
		int total = 0;
		
		total += this.getUpvotes(uuid);
		total -= this.getDownvotes(uuid);
		
		return total;
		
	}
	
	/**
	 * Saves the reputations to the config
	 */
	public void saveData() {
		
		// Emptied lists are written as empty lists, so their keys remain.
		for(UUID id : this.upvotes.keySet()) {
			
			List<String> lst = new ArrayList<String>();
			
			for(UUID uuid : this.upvotes.get(id)) {
				lst.add(uuid.toString());
			}
			
			this.fc.set("upvotes." + id.toString(), lst);
			
		}
		
		for(UUID id : this.downvotes.keySet()) {
			
			List<String> lst = new ArrayList<String>();
			
			for(UUID uuid : this.downvotes.get(id)) {
				lst.add(uuid.toString());
			}
			
			this.fc.set("downvotes." + id.toString(), lst);
			
		}
		
		this.plugin.saveConfig();
		
	}
	
	/**
	 * Runs the console commands configured for the player's new reputation
	 * when it has increased or decreased.
	 * 
	 * @param id UUID of the player
	 * @param oldrank Reputation before the change
	 * @param player Player whose name replaces {player}
	 */
	public void runRankCommands(UUID id, int oldrank, Player player) {
		
		// Only the list keyed at the exact new rank runs. A rise from 1 to 3 runs
		// reputation.increase.3 and never reputation.increase.2. With no key for that rank,
		// nothing runs.
		int newrank = this.getRank(id);
		
		Integer addedrank = null;
		Integer removedrank = null;
		
		if(newrank > oldrank) {
			addedrank = newrank - oldrank;
		}
		
		if(oldrank > newrank) {
			removedrank = oldrank - newrank;
		}
		
		if(addedrank != null || removedrank != null) {
			
			if(addedrank == null) {
				
				if(this.fc.contains("reputation.decrease." + newrank)) {
					
					List<String> lst = this.fc.getStringList("reputation.decrease." + newrank);
					
					for(String str : lst) {
						
						str = str.replace("{player}", player.getName());
						
						Bukkit.dispatchCommand(Bukkit.getConsoleSender(), str);
						
					}
					
					return;
					
				}
				
			} else {
				
				if(removedrank == null) {
					
					if(this.fc.contains("reputation.increase." + newrank)) {
						
						List<String> lst = this.fc.getStringList("reputation.increase." + newrank);
						
						for(String str : lst) {
							
							str = str.replace("{player}", player.getName());
							
							Bukkit.dispatchCommand(Bukkit.getConsoleSender(), str);
							
						}
						
						return;
						
					}
					
				}
				
			}
			
		}
		
	}
	
}
