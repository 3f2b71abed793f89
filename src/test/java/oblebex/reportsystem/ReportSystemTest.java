/*
 * Runs the plug-in's Main through the stub Server and asserts on the exact text printed to the
 * console and to players. Main keeps its config file, configuration and reports in static fields
 * that outlive a test, so every test calls start first to reset them and install a fresh Server.
 * run then returns only the output since its previous call.
 */
package oblebex.reportsystem;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Drives the plug-in through the stand-in server: players join, run commands and ticks go by. */
class ReportSystemTest {

	/**
	 * Close of a CHECK block as Sam sees it, so it only matches when Sam is the one checking.
	 */
	private static final String CHECK_END = "\n[Sam] \n[Sam] §7=============== §6CHECK §7===============\n[Sam] \n";

	private final PrintStream console = System.out;
	/**
	 * Players print as [NAME] text, so this buffer is the whole chat log.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	/** Starts a new server, config.yml holding the text given (no file when null), then runs the lines. */
	private String start(String config, String... lines) throws Exception {
		// With the file deleted, a null config leaves the plug-in to write its defaults.
		Main.config.delete();
		Main.pasta.mkdir();
		if(config != null) {Files.write(Main.config.toPath(), config.getBytes(UTF_8));}
		Main.conf = YamlConfiguration.loadConfiguration(Main.config);
		// Static counts from an earlier test would otherwise raise the numbers asserted here.
		Main.reports.clear();
		// The plug-in and BukkitRunnable reach the server through Bukkit's static field, so both
		// must hold the new one.
		server = Bukkit.server = new Server();
		// Redirected before start so the enable message is captured.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		server.start();
		return run(lines);
	}

	/** Runs the lines and returns what the console and the players were told since the last call. */
	private String run(String... lines) throws Exception {
		for(String line : lines) {server.line(line);}
		String text = out.toString("UTF-8");
		out.reset();
		return text;
	}

	@AfterEach
	void restoreConsole() {System.setOut(console);}

	@Test
	void startWritesTheConfigAndHandsOnTheCommands() throws Exception {
		// Sam is an operator, so each command fails only on its arguments. Language 1 is the
		// default, hence the Portuguese usage, and a name without a reason is too few for /report.
		String text = start(null, "join Sam op", "Sam /report Bob", "Sam /reportcheck", "Sam /reportcheck Bob Alice", "Sam /reportrelease");
		String file = new String(Files.readAllBytes(Main.config.toPath()), UTF_8);
		assertTrue(file.startsWith("# CHANGE BETWEEN 1 AND 2 IN LANGUAGE TO CHANGE BETWEEN PORTUGUESE/ENGLISH\n"), file);
		assertTrue(file.endsWith("Language: 1\nPermissions:\n  permission-to-check-reports: reportsystem.check\n"
				+ "  permission-to-see-reports-in-chat: reportsystem.staff\n  permission-to-release-players-reports: reportsystem.release\n"), file);
		assertTrue(text.contains("§fPlugin desenvolvido por §bSampleAuthor\n"), text);
		assertTrue(text.endsWith("[Sam] §cComando incorreto, utilize §a/report jogador motivo\n"
				+ "[Sam] §cComando incorreto, utilize §a/reportcheck jogador\n[Sam] §cComando incorreto, utilize §a/reportcheck jogador\n"
				+ "[Sam] §cComando incorreto, utilize §a/reportrelease jogador\n"), text);

		assertTrue(start("Language: 2\n").contains("§fDeveloped by: §bSampleAuthor\n"));
		file = new String(Files.readAllBytes(Main.config.toPath()), UTF_8);
		assertTrue(file.contains("\nLanguage: 2\nPermissions:\n  permission-to-check-reports: reportsystem.check\n"), file);
	}

	@Test
	void invalidLanguageDisablesThePlugin() throws Exception {
		// Language 3 makes the plug-in print a message in both languages and disable itself; the
		// stub server then refuses commands.
		assertEquals("§aInvalid language at configuration file / Linguagem invalida no arquivo de configuracao\n"
				+ "[Alice] Cannot run /report: the plug-in is disabled.\n",
				start("Language: 3\n", "join Alice", "join Bob", "Alice /report Bob fly"));
	}

	@Test
	void reportTellsTheStaffAndStartsTheCooldown() throws Exception {
		String text = start(null, "join Alice", "join Bob", "join Sam reportsystem.staff", "Alice /report Bob fly hack");
		assertTrue(text.endsWith("[Alice] §aJogador §cBob §areportado com sucesso!\n[Sam] §7=============== §cREPORT §7===============\n"
				+ "[Sam] \n[Sam] §fJogador reportado: §cBob\n[Sam] §fReportado por: §aAlice\n[Sam] §fMotivo: §cfly hack \n"
				+ "[Sam] §fNumero de reports: §c1\n[Sam] §fPrioridade: §aBAIXA\n[Sam] \n[Sam] §7=============== §cREPORT §7===============\n"), text);
		// At 20 ticks a second: one tick after the report the wait is 29 seconds, at 580 ticks it
		// is 1, and at 581 a second report is accepted and the count reaches 2.
		server.tick();
		assertEquals("[Alice] §cVoce reportou recentemente e precisa aguardar §a29 §csegundos!\n", run("Alice /report Bob again"));
		for(int i = 1; i < 580; i++) {server.tick();}
		assertTrue(run("Alice /report Bob again").contains("aguardar §a1 §c"));
		server.tick();
		assertTrue(run("Alice /report Bob again").contains("[Sam] §fNumero de reports: §c2\n"));
	}

	@Test
	void reportcheckShowsTheCountAndPriority() throws Exception {
		String text = start(null, "join Alice", "join Bob", "join Sam reportsystem.check", "Alice /report Bob x", "Sam /reportcheck Bob");
		assertTrue(text.endsWith("[Sam] \n[Sam] §7=============== §6CHECK §7===============\n[Sam] \n[Sam] §fJogador: §cBob\n"
				+ "[Sam] §fNumero de reports: §c1\n[Sam] §fPrioridade: §aBAIXA" + CHECK_END), text);
	}

	@Test
	void reportreleaseRemovesTheCount() throws Exception {
		String text = start(null, "join Alice", "join Bob", "join Sam reportsystem.release reportsystem.check",
				"Alice /report Bob x", "Sam /reportrelease Bob", "Sam /reportcheck Bob");
		// After release the check gives the same answer as for a player never reported.
		assertTrue(text.endsWith("[Sam] §aOs reports do jogador §cBob §aforam retirados!\n[Sam] §aEsse jogador ainda nao foi reportado!\n"), text);
	}

	@Test
	void configEditsHoldFromTheNextCommand() throws Exception {
		start(null, "join Alice", "join Bob", "join Sam reportsystem.check", "join Tom staff.check", "Alice /report Bob x");
		// Main.conf is not reloaded, yet the next command already uses English and the new
		// permission: Sam is refused, Tom is allowed, and Bob's count is kept.
		Files.write(Main.config.toPath(), "Language: 2\nPermissions:\n  permission-to-check-reports: staff.check\n".getBytes(UTF_8));
		assertEquals("[Sam] You can't execute that command!\n", run("Sam /reportcheck Bob"));
		assertTrue(run("Tom /reportcheck Bob").contains("[Tom] §fTimes reported: §c1\n[Tom] §fPriority: §aLOW\n"));
	}

	@Test
	void selfReportOnlyForAnOp() throws Exception {
		String text = start(null, "join Alice", "join Olga op", "Alice /report Alice x", "Olga /report Olga x");
		assertTrue(text.contains("[Alice] §cVoce nao pode se reportar!\n[Olga] §aJogador §cOlga §areportado com sucesso!\n"), text);
	}

	@Test
	void offlineAndNeverReportedTargets() throws Exception {
		start(null, "join Sam op", "join Bob");
		// An unknown name is offline for /report and /reportcheck but gets another text from
		// /reportrelease.
		assertEquals("[Sam] §cJogador offline!\n[Sam] §cJogador offline!\n[Sam] §cO Jogador precisa estar online!\n"
				+ "[Sam] §aEsse jogador ainda nao foi reportado!\n",
				run("Sam /report Zed x", "Sam /reportcheck Zed", "Sam /reportrelease Zed", "Sam /reportrelease Bob"));
	}

	@Test
	void consoleIsIgnored() throws Exception {
		start(null, "join Bob");
		// No output at all, not even the usage, so these commands end quietly for the console.
		assertEquals("", run("/report Bob x", "/reportcheck Bob", "/reportrelease Bob"));
	}

	@Test
	void checkAndReleaseNeedTheirPermissions() throws Exception {
		start(null, "join Alice");
		assertEquals("[Alice] §cVoce nao pode executar esse comando!\n[Alice] §cVoce nao pode executar esse comando!\n",
				run("Alice /reportcheck Alice", "Alice /reportrelease Alice"));
	}

	/** Broadcast tiers 1-4, 5-8, 9-12 and check tiers 1-3, 4-6, 7-12; a thirteenth report leaves 12. */
	@Test
	void prioritiesAtTheirEdgesAndTheCap() throws Exception {
		start(null, "join Bob", "join Sam reportsystem.staff reportsystem.check");
		String[] tiers = {"§aBAIXA", "§eMEDIA", "§cALTA"};
		// A new reporter each time and no ticks in between, so the cooldown never blocks.
		for(int n = 1; n <= 13; n++) {
			server.line("join P" + n);
			String report = run("P" + n + " /report Bob x"), check = run("Sam /reportcheck Bob");
			String count = "[Sam] §fNumero de reports: §c" + Math.min(n, 12) + "\n[Sam] §fPrioridade: ";
			// Digit n-1 picks the tier: at n = 4 the broadcast still shows BAIXA while the check
			// shows MEDIA, and at n = 7 and 8 the broadcast shows MEDIA while the check shows
			// ALTA. Math.min keeps 12 for the thirteenth.
			assertTrue(report.contains(count + tiers["0000111122222".charAt(n - 1) - '0'] + "\n"), report);
			assertTrue(check.endsWith(count + tiers["0001112222222".charAt(n - 1) - '0'] + CHECK_END), check);
		}
	}
}
