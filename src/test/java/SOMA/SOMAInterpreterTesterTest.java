/*
 * Starts SOMAInterpreterTester in a separate JVM on the test's class path and passes it macro
 * files as arguments. The checks read the runner's printed output and the pages it writes into its
 * working folder, which is a temporary folder.
 */
package SOMA;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the command-line runner in a child JVM whose working folder is a temporary folder.
 */
public class SOMAInterpreterTesterTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final String PAGE = "start page called p title !@#$ Front Page $#@! end "
			+ "start exhibit called e add p end render e";

	@Test
	public void writesPagesIntoTheCurrentFolder() throws Exception {
		// frontpage.html comes from the title Front Page and lands in the working folder, since
		// the command gives no output path.
		String output = runTester(PAGE);
		assertTrue(output.contains("DEBUG: Rendering e"));
		assertTrue(new File(tmp.getRoot(), "frontpage.html").isFile());
	}

	@Test
	public void eachFileStartsWithNoLabels() throws Exception {
		// The first file defines x and then hits an unknown block, and the second file reuses x as
		// a label. Its page is written only if each file starts with no labels and the first
		// file's error does not stop the run.
		runTester("start item called x end start gizmo end", PAGE.replace("called p", "called p called x"));
		assertTrue(new File(tmp.getRoot(), "frontpage.html").isFile());
	}

	/** Writes each macro to a file and runs the runner on all of them; returns what it printed. */
	String runTester(String... macros) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList(
				System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("java.class.path"), "SOMA.SOMAInterpreterTester"));
		for(int i = 0; i < macros.length; i++) {
			File macro = tmp.newFile("m" + i + ".soma");
			Files.writeString(macro.toPath(), macros[i]);
			command.add(macro.getAbsolutePath());
		}
		File log = tmp.newFile("log.txt");
		// Output and errors both go to one log file, so nothing has to drain the streams while the
		// process runs.
		Process p = new ProcessBuilder(command).directory(tmp.getRoot())
				.redirectErrorStream(true).redirectOutput(log).start();
		// Waits at most 30 seconds and fails if the runner is still going.
		assertTrue("runner did not finish", p.waitFor(30, TimeUnit.SECONDS));
		return Files.readString(log.toPath());
	}
}
