// Stand-in for the Bukkit server API, which can't be had here: only the members the plug-in calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {

	private File dataFolder;
	private FileConfiguration config;

	/**
	 * Called by the stand-in server before onEnable.
	 */
	public final void init(File dataFolder) {
		this.dataFolder = dataFolder;
	}

	public void onEnable() {
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		return false;
	}

	public File getDataFolder() {
		return this.dataFolder;
	}

	/**
	 * The data folder's config.yml, loaded once; where that file is missing, the bundled one.
	 */
	public FileConfiguration getConfig() {

		if(this.config == null) {

			File file = this.configFile();

			try(InputStream input = file.exists() ? new FileInputStream(file) : this.getClass().getClassLoader().getResourceAsStream("config.yml")) {
				this.config = new FileConfiguration(input);
			} catch(IOException ex) {
				throw new UncheckedIOException(ex);
			}

		}

		return this.config;

	}

	public void saveDefaultConfig() {

		File file = this.configFile();

		if(file.exists()) {
			return;
		}

		try(InputStream input = this.getClass().getClassLoader().getResourceAsStream("config.yml")) {
			this.dataFolder.mkdirs();
			Files.copy(input, file.toPath());
		} catch(IOException ex) {
			throw new UncheckedIOException(ex);
		}

	}

	public void saveConfig() {

		try {
			this.dataFolder.mkdirs();
			this.getConfig().save(this.configFile());
		} catch(IOException ex) {
			throw new UncheckedIOException(ex);
		}

	}

	private File configFile() {
		return new File(this.dataFolder, "config.yml");
	}

}
