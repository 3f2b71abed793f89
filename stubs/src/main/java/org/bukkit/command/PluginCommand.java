// Stand-in for the Bukkit server API: a plug-in's command, with its usage and its executor.
package org.bukkit.command;

public class PluginCommand extends Command {

	public final String usage;
	public CommandExecutor executor;

	public PluginCommand(String name, String usage) {
		super(name);
		this.usage = usage;
	}

	public void setExecutor(CommandExecutor executor) {this.executor = executor;}
}
