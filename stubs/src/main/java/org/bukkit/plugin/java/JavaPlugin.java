// Stand-in for the Bukkit server API: a plug-in, given by the server the commands of its plugin.yml.
package org.bukkit.plugin.java;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

	public final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();

	/** The command declared in plugin.yml, or null. */
	public PluginCommand getCommand(String name) {return commands.get(name);}
}
