// Stand-in for the Bukkit server API: an online player, whose messages go to the console as [NAME] text.
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

	private final String name;
	private final Set<String> permissions;

	/** The word "op" among the permissions makes the player an operator. */
	public Player(String name, Set<String> permissions) {
		this.name = name;
		this.permissions = permissions;
	}

	public void sendMessage(String message) {System.out.println("[" + name + "] " + message);}

	public String getName() {return name;}

	public boolean hasPermission(String permission) {return isOp() || permissions.contains(permission);}

	public boolean isOp() {return permissions.contains("op");}
}
