/*
 * Tests the ReputationManager plug-in end to end by starting a fresh Server for each run, which
 * loads the class named in plugin.yml, enables it and feeds it typed command lines. They then
 * check the captured output and the files in the plug-in's data folder. A rank config, where one
 * is needed, must be written before the run that reads it. Running twice in one test reuses the
 * folder, which is how saved votes are checked across a restart.
 */
package tk.quaverel.reputation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;

/**
 * Drives the plug-in through the stand-in server: it enables Main from plugin.yml and hands it
 * typed lines. Each test has its own plugins folder under target/.
 */
class ReputationTest {

	/**
	 * JUnit makes a new instance for each test, so each test gets its own folder and no config or
	 * votes carry over between tests.
	 */
	private final File plugins = new File("target/test-plugins/" + System.nanoTime());

	private String run(String players, String... lines) throws Exception {

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Names are split on single spaces, and each may carry "=permission". The constructor
		// enables the plug-in, so the output starts with the "Enabled" line. Auto-flush keeps
		// every println in the buffer before it is read.
		Server server = new Server(this.plugins, new PrintStream(out, true), players.split(" "));

		for(String line : lines) {
			server.run(line);
		}

		return out.toString();

	}

	private File data(String name) {
		return new File(this.plugins, "ReputationManager/" + name);
	}

	private void ranks(String increase, String decrease) throws Exception {
		// An empty name gives the ReputationManager folder itself, which is created first so the
		// write below can succeed.
		this.data("").mkdirs();
		// getConfig reads this file instead of the bundled one only if it exists, so call this
		// before run. Passing "" gives an empty map, as in "decrease: {}".
		Files.writeString(this.data("config.yml").toPath(), "reputation:\n  increase: {" + increase + "}\n  decrease: {" + decrease + "}\n");
	}

	@Test
	void enablingWritesConfigAndExampleConfig() throws Exception {
		this.run("Alice");
		assertTrue(this.data("config.yml").isFile());
		assertTrue(Files.readString(this.data("ExampleConfig.yml").toPath()).contains("{player}"));
	}

	@Test
	void addrepGivesRepOnce() throws Exception {
		String out = this.run("Alice Bob", "Alice addrep Bob", "Alice addrep Bob", "Bob getrep");
		assertTrue(out.contains("[Alice] [ReputationManager]Gave +rep to the player Bob"));
		assertTrue(out.contains("[Alice] [ReputationManager] You have already give +rep to that player"));
		assertTrue(out.contains("Player Bob has reputation 1"));
	}

	@Test
	void removerepSwitchesVote() throws Exception {
		String out = this.run("Alice Bob", "Alice addrep Bob", "Alice removerep Bob", "Alice getrep Bob");
		assertTrue(out.contains("[Alice] [ReputationManager]Gave -rep to the player Bob"));
		assertTrue(out.contains("Player Bob has reputation -1"));
	}

	@Test
	void getrepReportsOwnOrNamedPlayer() throws Exception {
		String out = this.run("Alice Bob", "Bob addrep Alice", "Alice getrep", "Bob getrep", "console getrep Alice");
		assertTrue(out.contains("[Alice] [ReputationManager] Player Alice has reputation 1"));
		assertTrue(out.contains("[Bob] [ReputationManager] Player Bob has reputation 0"));
		assertTrue(out.contains("[console] [ReputationManager] Player Alice has reputation 1"));
	}

	@Test
	void rankChangeRunsConsoleCommandsUnlessExempt() throws Exception {
		this.ranks("1: ['say {player} reached 1']", "-1: ['say {player} fell']");
		// Only Carol has reputationmanager.exempt, so her rise to 1 must run no command.
		String out = this.run("Alice Bob Carol=reputationmanager.exempt", "Alice addrep Bob", "Bob removerep Alice", "Alice addrep Carol", "console getrep Carol");
		assertTrue(out.contains("console ran: say Bob reached 1\n"));
		assertTrue(out.contains("console ran: say Alice fell\n"));
		assertFalse(out.contains("say Carol"));
		assertTrue(out.contains("Player Carol has reputation 1"));
	}

	@Test
	void votesAreLoadedAtTheNextStart() throws Exception {
		this.run("Alice Bob", "Alice addrep Bob", "Bob removerep Alice");
		String out = this.run("Alice Bob", "console getrep Bob", "console getrep Alice");
		assertTrue(out.contains("Player Bob has reputation 1"));
		assertTrue(out.contains("Player Alice has reputation -1"));
	}

	@Test
	void wrongArgumentCountPrintsUsage() throws Exception {
		String out = this.run("Alice Bob", "Alice addrep", "Alice removerep Bob Alice", "Alice getrep Bob Alice");
		assertTrue(out.contains("Invalid Arguments, try /addrep <Player>"));
		assertTrue(out.contains("Invalid Arguments, try /removerep <Player>"));
		assertTrue(out.contains("Invalid Arguments, try /getrep [Player]"));
	}

	@Test
	void playerNotOnlineIsNotValid() throws Exception {
		String out = this.run("Alice", "Alice addrep Zed", "Alice removerep Zed", "console getrep Zed");
		// Three matches split the text into four pieces, so the count is pieces minus one.
		assertEquals(3, out.split("Zed is not a valid player").length - 1);
	}

	@Test
	void consoleCannotVote() throws Exception {
		String out = this.run("Bob", "console addrep Bob", "console removerep Bob", "console getrep", "console getrep Bob");
		// endsWith proves the console's addrep, removerep and bare getrep printed nothing after
		// the enable line.
		assertTrue(out.endsWith("Enabled ReputationManager 1.0\n[console] [ReputationManager] Player Bob has reputation 0\n"));
	}

	@Test
	void skippedRankRunsOnlyTheNewRank() throws Exception {
		this.ranks("0: ['say {player} reached 0'], 1: ['say {player} reached 1']", "");
		// removerep takes Bob to -1, and the switched vote takes him straight to 1, passing over
		// the 0 rank.
		String out = this.run("Alice Bob", "Alice removerep Bob", "Alice addrep Bob");
		assertTrue(out.contains("console ran: say Bob reached 1"));
		assertFalse(out.contains("reached 0"));
	}

}
