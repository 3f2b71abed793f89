/*
 * Handles three player-only commands that share the static report counts in Main. /report adds one
 * to a target's count, capped at 12, puts the sender on a 30-second cooldown and sends the report
 * to every online player holding a configured permission. /reportcheck shows a target's count with
 * a priority label, and /reportrelease deletes that count. Each call first re-reads the config
 * file. Messages are in English when Language is 2 and in Portuguese for any other value.
 */
package oblebex.reportsystem;

import java.io.IOException;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class Commands implements CommandExecutor {

	/**
	 * Seconds left before each player may report again. Entries start at 30 and a repeating task
	 * removes them at zero. Main gives each command its own Commands instance, so only the /report
	 * executor ever fills this map.
	 */
	private HashMap<Player, Integer> cooldown = new HashMap<Player, Integer>();

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Re-reads the YAML file on every command, so Language and the permission nodes come from
		// the file's current contents. A load failure is only printed.
		try {Main.conf.load(Main.config);}
		catch (InvalidConfigurationException | IOException e) {e.printStackTrace();}

		if(cmd.getName().equalsIgnoreCase("report")) {
			// Non-player senders get no reply; returning true keeps Bukkit from printing the usage
			// text.
			if(!(sender instanceof Player)) {return true;}
			else {
				// A player still on cooldown is told the seconds remaining and nothing is
				// recorded.
				if(cooldown.containsKey(sender)) {
					if(Main.conf.getInt("Language") == 2) {sender.sendMessage("§cYou need to wait §a" +cooldown.get(sender)+ " §cseconds before reporting again!");}
					else {sender.sendMessage("§cVoce reportou recentemente e precisa aguardar §a" +cooldown.get(sender)+ " §csegundos!");}
					return true;
				}else {
					// At least a target name and one word of reason are required.
					if(args.length < 2) {
						if(Main.conf.getInt("Language") == 2) {sender.sendMessage("§cInvalid command! Use: §a/report player reason");}
						else {sender.sendMessage("§cComando incorreto, utilize §a/report jogador motivo");}
						return true;
					}else if(args.length >= 2){
						Player reported = Bukkit.getServer().getPlayer(args[0]);
						// Joins every argument after the name, each followed by a space; for
						// example, /report Steve fly hack gives "fly hack ".
						String motivo = "";
						for (int i = 1; i < args.length; i++) {
							motivo += args[i] + " ";
						}
						// This test runs before the null check. An operator may report themselves
						// and continues down the normal path.
						if(reported == sender && !sender.isOp()) {
							if(Main.conf.getInt("Language") == 2) {sender.sendMessage("§cYou can't report yourself!");}
							else {sender.sendMessage("§cVoce nao pode se reportar!");}
							return true;
						}else if(reported == null) {
							if(Main.conf.getInt("Language") == 2) {sender.sendMessage("§cPlayer offline!");}
							else {sender.sendMessage("§cJogador offline!");}
							return true;
						}else {
							if(Main.conf.getInt("Language") == 2) {sender.sendMessage("§aPlayer §c" + reported.getName() + " §ahas been successfully reported!");}
							else {sender.sendMessage("§aJogador §c" + reported.getName() + " §areportado com sucesso!");}
							// The cooldown must exist before the timer starts, because the timer's
							// first run reads it immediately.
							cooldown.put((Player)sender, 30);
							// Counts the cooldown down once per second and drops it at zero
							new BukkitRunnable() {

								@Override
								public void run() {
									// With delay 0 and period 20 ticks, the first run is
									// immediate, so 30 becomes 29 at once. It reaches 0 after 29
									// more runs, about 29 seconds at 20 ticks per second; then the
									// entry is removed and the task cancelled.
									if(cooldown.get(sender) >= 1) {
										int timer = cooldown.get(sender);
										cooldown.put((Player)sender, timer-1);
									}
									if(cooldown.get(sender) == 0) {
										cooldown.remove(sender);
										cancel();
									}
								}
							}.runTaskTimer(Main.plugin, 0, 20);

							// Counts go 1, 2, 3 and so on, and stay at 12: from 12 the increment
							// stores 13, which is immediately reset to 12.
							if(Main.reports.containsKey(reported)) {
								int n = Main.reports.get(reported);
								Main.reports.put(reported, n+1);
								if(Main.reports.get(reported) > 12){Main.reports.put(reported, 12);}
							}else {
								Main.reports.put(reported, 1);
							}
							// The permission node is read from the config on each report. The
							// reporter also receives the broadcast if they hold that permission.
							for(Player staff : Bukkit.getServer().getOnlinePlayers()) {
								
								if(staff.hasPermission(Main.conf.getString("Permissions.permission-to-see-reports-in-chat"))) {
									staff.sendMessage("§7=============== §cREPORT §7===============");
									staff.sendMessage("");
									if(Main.conf.getInt("Language") == 2) {
										staff.sendMessage("§fReported player: " + "§c" + reported.getName());
										staff.sendMessage("§fReported by: " + "§a" + sender.getName());
										staff.sendMessage("§fReason: " + "§c" + motivo);
										staff.sendMessage("§fTimes reported: " + "§c" + Main.reports.get(reported));								
									}else {
										staff.sendMessage("§fJogador reportado: " + "§c" + reported.getName());
										staff.sendMessage("§fReportado por: " + "§a" + sender.getName());
										staff.sendMessage("§fMotivo: " + "§c" + motivo);
										staff.sendMessage("§fNumero de reports: " + "§c" + Main.reports.get(reported));								
									}
									// Broadcast priority uses the capped count: 1 to 4 is low, 5
									// to 8 is medium, and 9 to 12 is high.
									if(Main.reports.get(reported) <= 4) {
										if(Main.conf.getInt("Language") == 2) {
											staff.sendMessage("§fPriority: §aLOW");
											staff.sendMessage("");
											staff.sendMessage("§7=============== §cREPORT §7===============");								
										}else {
											staff.sendMessage("§fPrioridade: §aBAIXA");
											staff.sendMessage("");
											staff.sendMessage("§7=============== §cREPORT §7===============");							
										}
									}else if(Main.reports.get(reported) <= 8) {
										if(Main.conf.getInt("Language") == 2) {
											staff.sendMessage("§fPriority: §eMEDIUM");
											staff.sendMessage("");
											staff.sendMessage("§7=============== §cREPORT §7===============");
										}else {
											staff.sendMessage("§fPrioridade: §eMEDIA");
											staff.sendMessage("");
											staff.sendMessage("§7=============== §cREPORT §7===============");
										}
									}else if(Main.reports.get(reported) >= 9) {
										if(Main.conf.getInt("Language") == 2) {
											staff.sendMessage("§fPriority: §cHIGH");
											staff.sendMessage("");
											staff.sendMessage("§7=============== §cREPORT §7===============");
										}else {
											staff.sendMessage("§fPrioridade: §cALTA");
											staff.sendMessage("");
											staff.sendMessage("§7=============== §cREPORT §7===============");
										}
									}
								}
							}
							return true;
						}
					}
				}
			}
		}else if(cmd.getName().equalsIgnoreCase("reportcheck")) {
			if(!(sender instanceof Player)) {return true;}
			else {
				// The permission node name comes from the config, so renaming it there changes who
				// may run the check.
				if(!sender.hasPermission(Main.conf.getString("Permissions.permission-to-check-reports"))) {
					if(Main.conf.getInt("Language") == 2) {sender.sendMessage("You can't execute that command!");return true;}
					sender.sendMessage("§cVoce nao pode executar esse comando!");
					return true;
				}else {

					// Exactly one argument, the target name, is accepted.
					if(args.length != 1) {
						if(Main.conf.getInt("Language") != 2) {sender.sendMessage("§cComando incorreto, utilize §a/reportcheck jogador");return true;}
						sender.sendMessage("§cInvalid command! Use: §a/reportcheck player");
						return true;
					}
					Player reportado = Bukkit.getServer().getPlayer(args[0]);
					if(reportado == null) {if(Main.conf.getInt("Language") != 2) {sender.sendMessage("§cJogador offline!");return true;}sender.sendMessage("Offline player!");return true;}
					// A missing key means the player was never reported or was released by
					// /reportrelease.
					if(!Main.reports.containsKey(reportado)) {if(Main.conf.getInt("Language") != 2) {sender.sendMessage("§aEsse jogador ainda nao foi reportado!");return true;}	sender.sendMessage("§aThat player haven't reported yet!");return true;}

					sender.sendMessage("");
					sender.sendMessage("§7=============== §6CHECK §7===============");
					sender.sendMessage("");
					if(Main.conf.getInt("Language") != 2) {sender.sendMessage("§fJogador: " + "§c" + reportado.getName());sender.sendMessage("§fNumero de reports: " + "§c" + Main.reports.get(reportado));									
					}else {sender.sendMessage("§fPlayer: " + "§c" + reportado.getName());sender.sendMessage("§fTimes reported: " + "§c" + Main.reports.get(reportado));}

					// These thresholds are 1 to 3 low, 4 to 6 medium and 7 or more high. For
					// example, a count of 7 shows medium in the /report broadcast but high here.
					if(Main.reports.get(reportado) <= 3) {
						if(Main.conf.getInt("Language") != 2) {sender.sendMessage("§fPrioridade: §aBAIXA");sender.sendMessage("");sender.sendMessage("§7=============== §6CHECK §7===============");sender.sendMessage("");return true;}
						sender.sendMessage("§fPriority: §aLOW");
						sender.sendMessage("");
						sender.sendMessage("§7=============== §6CHECK §7===============");
						sender.sendMessage("");
						return true;
					}else if(Main.reports.get(reportado) <= 6) {
						if(Main.conf.getInt("Language") != 2) {sender.sendMessage("§fPrioridade: §eMEDIA");sender.sendMessage("");sender.sendMessage("§7=============== §6CHECK §7===============");sender.sendMessage("");return true;}
						sender.sendMessage("§fPriority: §eMEDIUM");
						sender.sendMessage("");
						sender.sendMessage("§7=============== §6CHECK §7===============");
						sender.sendMessage("");
						return true;
				}else if(Main.reports.get(reportado) >= 7) {
					if(Main.conf.getInt("Language") != 2) {sender.sendMessage("§fPrioridade: §cALTA");sender.sendMessage("");sender.sendMessage("§7=============== §6CHECK §7===============");sender.sendMessage("");return true;}
					sender.sendMessage("§fPriority: §cHIGH");
					sender.sendMessage("");
					sender.sendMessage("§7=============== §6CHECK §7===============");
					sender.sendMessage("");
					return true;
					}
				}
			}
		}else if(cmd.getName().equalsIgnoreCase("reportrelease")) {
			if(!(sender instanceof Player)) {return true;}
			else {
				if(!sender.hasPermission(Main.conf.getString("Permissions.permission-to-release-players-reports"))) {
					if(Main.conf.getInt("Language") == 2) {sender.sendMessage("§cYou can't execute that command!");return true;}
					sender.sendMessage("§cVoce nao pode executar esse comando!");
					return true;
				}else {
					// Any argument count other than one falls to the usage message below.
					if(args.length == 1) {
						Player reported = Bukkit.getServer().getPlayer(args[0]);
						if(reported == null) {if (Main.conf.getInt("Language") == 2) {sender.sendMessage("§cPlayer need to be online!");return true;}sender.sendMessage("§cO Jogador precisa estar online!");return true;}
						if(Main.reports.containsKey(reported)) {
							// Removing the entry resets the count, so the next report starts again
							// at 1.
							Main.reports.remove(reported);
							if (Main.conf.getInt("Language") == 2) {
								sender.sendMessage("§aThe §c" + reported.getName() + " §ahave been cleaned!");return true;
							}else {
								sender.sendMessage("§aOs reports do jogador §c" + reported.getName() + " §aforam retirados!");return true;
							}
						}else {
							if(Main.conf.getInt("Language") == 2) {
								sender.sendMessage("§aThat player haven't reported yet!");
							}else {
								sender.sendMessage("§aEsse jogador ainda nao foi reportado!");
							}
							return true;
						}
					}else {
						if(Main.conf.getInt("Language") == 2) {
							sender.sendMessage("§cInvalid command! Use: §a/reportrelease player");
							return true;
						}else {
							sender.sendMessage("§cComando incorreto, utilize §a/reportrelease jogador");
							return true;
						}
					}
				}
			}
		}
		// Reached when the command name matches none of the three; returning false makes Bukkit
		// send the command's usage message.
		return false;
	}
}
