// Stand-in for the Bukkit server API: a task that the server runs on its ticks, 20 a second.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {

	public long nextTick, period;
	public boolean cancelled;

	public void cancel() {cancelled = true;}

	/** First run after delay ticks (at the end of the current tick when 0), then every period ticks. */
	public void runTaskTimer(Plugin plugin, long delay, long period) {
		this.nextTick = Bukkit.getServer().ticks + delay;
		this.period = period;
		Bukkit.getServer().tasks.add(this);
	}
}
