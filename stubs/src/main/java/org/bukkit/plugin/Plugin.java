// Stand-in for the Bukkit server API: what the server enables and disables.
package org.bukkit.plugin;

public interface Plugin {

	void onEnable();

	void onDisable();
}
