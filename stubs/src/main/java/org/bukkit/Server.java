// Stand-in for the Bukkit server, its plug-in manager and its scheduler: it loads the plug-in named
// by plugin.yml, ticks 20 times a second and takes console lines from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class Server {

	public final List<Player> players = new ArrayList<Player>();
	public final List<BukkitRunnable> tasks = new ArrayList<BukkitRunnable>();
	public long ticks;
	private JavaPlugin plugin;
	private boolean enabled;

	/** The console holds every permission and prints its messages as they are. */
	public final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {System.out.println(message);}
		public String getName() {return "CONSOLE";}
		public boolean hasPermission(String permission) {return true;}
		public boolean isOp() {return true;}
	};

	/** The online player of that name, case ignored, or null. */
	public Player getPlayer(String name) {
		for(Player player : players) {if(player.getName().equalsIgnoreCase(name)) {return player;}}
		return null;
	}

	public List<Player> getOnlinePlayers() {return players;}

	public void disablePlugin(Plugin plugin) {
		enabled = false;
		plugin.onDisable();
	}

	/** Creates the class that plugin.yml names as main, gives it the declared commands and enables it. */
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		Map<String, Object> yml;
		try (InputStream in = loader.getResourceAsStream("plugin.yml")) {yml = new Yaml().load(in);}
		plugin = (JavaPlugin) Class.forName((String) yml.get("main"), true, loader).getDeclaredConstructor().newInstance();
		Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) yml.get("commands");
		for(Map.Entry<String, Map<String, Object>> command : commands.entrySet()) {
			plugin.commands.put(command.getKey(), new PluginCommand(command.getKey(), (String) command.getValue().get("usage")));
		}
		enabled = true;
		plugin.onEnable();
	}

	/** Runs one console line: join NAME [op] [PERMISSION...], NAME /COMMAND ARGS... or /COMMAND ARGS... */
	public void line(String line) {
		String[] words = line.trim().split("\\s+");
		if(words[0].isEmpty()) {return;}
		if(words[0].equals("join") && words.length > 1) {
			players.add(new Player(words[1], new HashSet<String>(Arrays.asList(words).subList(2, words.length))));
			return;
		}
		CommandSender sender = console;
		if(!words[0].startsWith("/")) {
			sender = getPlayer(words[0]);
			words = Arrays.copyOfRange(words, 1, words.length);
			if(sender == null || words.length == 0 || !words[0].startsWith("/")) {System.out.println("Unknown line: " + line); return;}
		}
		String label = words[0].substring(1);
		PluginCommand command = plugin.commands.get(label.toLowerCase());
		if(command == null) {sender.sendMessage("Unknown command."); return;}
		if(!enabled) {sender.sendMessage("Cannot run /" + label + ": the plug-in is disabled."); return;}
		if(command.executor == null || !command.executor.onCommand(sender, command, label, Arrays.copyOfRange(words, 1, words.length))) {
			sender.sendMessage(command.usage.replace("<command>", label));
		}
	}

	/** Runs the tasks that are due, then moves on one tick. */
	public void tick() {
		for(BukkitRunnable task : new ArrayList<BukkitRunnable>(tasks)) {
			if(!task.cancelled && task.nextTick <= ticks) {
				task.run();
				task.nextTick += task.period;
			}
		}
		tasks.removeIf(task -> task.cancelled);
		ticks++;
	}

	public static void main(String[] args) throws Exception {
		Server server = Bukkit.getServer();
		server.start();
		BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(() -> {
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			try {for(String line; (line = in.readLine()) != null;) {lines.add(line);}}
			catch (Exception e) {e.printStackTrace();}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		while(true) {
			for(String line; (line = lines.poll()) != null;) {
				if(line.trim().equals("stop")) {
					if(server.enabled) {server.plugin.onDisable();}
					System.exit(0);
				}
				server.line(line);
			}
			server.tick();
			Thread.sleep(50);
		}
	}
}
