// Stand-in for the Bukkit server API: the static door to the one running server.
package org.bukkit;

import org.bukkit.command.CommandSender;

public final class Bukkit {

	public static Server server = new Server();

	public static Server getServer() {return server;}

	/** The stand-in server is its own plug-in manager. */
	public static Server getPluginManager() {return server;}

	public static CommandSender getConsoleSender() {return server.console;}
}
