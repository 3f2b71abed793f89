/*
 * Plugin entry point that owns the state shared with Commands: the in-memory report counts, the
 * plugin handle used to schedule cooldown timers, and a YAML config in a ReportSystem folder. On
 * enable it creates the folder and file, writes default Language and permission nodes where
 * absent, adds a header, then saves and reloads. It disables itself unless Language is 1 or 2.
 * Otherwise it prints a startup banner and binds a new Commands executor to each of the three
 * commands.
 */
package oblebex.reportsystem;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	/**
	 * Report count per online Player object. The counts are kept only in memory, so they are gone
	 * after a restart; Commands caps each at 12.
	 */
	public static HashMap<Player, Integer> reports = new HashMap<Player, Integer>();
	
	/**
	 * Set in onEnable; Commands needs it to schedule the cooldown timer.
	 */
	public static Plugin plugin;
	
	/**
	 * A relative path, resolved against the server process's working directory.
	 */
	public static File pasta = new File("ReportSystem");
	public static File config = new File(pasta.getAbsolutePath() + File.separator + "config.yml");
	
	/**
	 * Loaded during class initialisation, before onEnable creates the folder or file, so on a
	 * first start it holds no keys.
	 */
	public static YamlConfiguration conf = YamlConfiguration.loadConfiguration(config);
	
	public void onEnable() {
		plugin = this;
		pasta.mkdir();
		if(!config.exists()) {
			try {
				config.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(!conf.contains("Language")) {
			conf.set("Language", 1);
			try {
				conf.save(config);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Defaults are written only when the whole Permissions section is absent. A file that has
		// the section but lacks one node keeps lacking it.
		if(!conf.contains("Permissions")) {
			conf.set("Permissions.permission-to-check-reports", "reportsystem.check");
			conf.set("Permissions.permission-to-see-reports-in-chat", "reportsystem.staff");
			conf.set("Permissions.permission-to-release-players-reports", "reportsystem.release");
			try {
				conf.save(config);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The header is set before the save below, so it is written into the file.
		conf.options().header("CHANGE BETWEEN 1 AND 2 IN LANGUAGE TO CHANGE BETWEEN PORTUGUESE/ENGLISH\n"
				+ "CHANGE PERMISSIONS AS YOU WANT\n"
				+ "BEFORE MAKING CHANGES, CLOSE YOUR SERVER OR IT WILL NOT CHANGE\n"
				+ "ENJOY!!!");
		try {
			conf.save(config);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// Reads back the file just saved, so later reads match the disk.
		try {
			conf.load(config);
		} catch (InvalidConfigurationException | IOException e) {
			e.printStackTrace();
		}
		// disablePlugin followed by return skips the banner and command registration, leaving the
		// commands without these executors.
		if(conf.getInt("Language") != 1 && conf.getInt("Language") != 2) {
			Bukkit.getPluginManager().disablePlugin(this);
			Bukkit.getConsoleSender().sendMessage("§aInvalid language at configuration file / Linguagem invalida no arquivo de configuracao");
			return;
		}
		for(int i = 0;i < 10;i++) {Bukkit.getConsoleSender().sendMessage("");}
		if(conf.getInt("Language") == 2) {
			Bukkit.getConsoleSender().sendMessage("§f========================= §a# # # §f=========================");
			Bukkit.getConsoleSender().sendMessage("");
			Bukkit.getConsoleSender().sendMessage("");
			Bukkit.getConsoleSender().sendMessage("                      §7[§dREPORTSYSTEM§7]");
			Bukkit.getConsoleSender().sendMessage("§fDeveloped by: §bSampleAuthor");
			Bukkit.getConsoleSender().sendMessage("§fVersion: §b1.1");
			Bukkit.getConsoleSender().sendMessage("§fAny problem can be reported at my youtube channel!");
			Bukkit.getConsoleSender().sendMessage("");
			Bukkit.getConsoleSender().sendMessage("");
			Bukkit.getConsoleSender().sendMessage("§f========================= §a# # # §f=========================");
			Bukkit.getConsoleSender().sendMessage("");
			Bukkit.getConsoleSender().sendMessage("");
		}else {
			Bukkit.getConsoleSender().sendMessage("§f========================= §a# # # §f=========================");
			Bukkit.getConsoleSender().sendMessage("");
			Bukkit.getConsoleSender().sendMessage("");
			Bukkit.getConsoleSender().sendMessage("                      §7[§dREPORTSYSTEM§7]");
			Bukkit.getConsoleSender().sendMessage("§fPlugin desenvolvido por §bSampleAuthor");
			Bukkit.getConsoleSender().sendMessage("§fVersao: §b1.1");
			Bukkit.getConsoleSender().sendMessage("§fQualquer problema deve ser relatado no meu canal no youtube!");
			Bukkit.getConsoleSender().sendMessage("");
			Bukkit.getConsoleSender().sendMessage("");
			Bukkit.getConsoleSender().sendMessage("§f========================= §a# # # §f=========================");
			Bukkit.getConsoleSender().sendMessage("");
			Bukkit.getConsoleSender().sendMessage("");
		}
		// Each command gets its own executor instance and therefore its own cooldown map.
		getCommand("report").setExecutor(new Commands());
		getCommand("reportcheck").setExecutor(new Commands());
		getCommand("reportrelease").setExecutor(new Commands());
	}

	public void onDisable() {
		
	}
}
