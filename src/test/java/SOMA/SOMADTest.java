/*
 * Exercises the SOMAD window end to end from the test thread. Each Swing call is sent to the event
 * thread, either waited on through onEdt or queued through press and choose. The main test steps
 * through running without a file, loading a macro, picking an output folder and running, and after
 * each step it matches the status text area. A chooser is found by polling for any other showing
 * window, so press must come before choose.
 */
package SOMA;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the real SOMAD window: presses its buttons on the event thread and answers its own
 * file choosers.
 */
public class SOMADTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private SOMAD window;

	@Before
	public void open() throws Exception {
		// Built and shown on the event thread, as Swing requires; every later lookup starts from
		// this window.
		window = onEdt(() -> { SOMAD s = new SOMAD(); s.execute(); return s; });
	}

	@After
	public void close() throws Exception {
		// Disposed after each test, so a window left from an earlier test is no longer showing and
		// cannot be taken for the chooser in choose.
		onEdt(() -> { window.dispose(); return null; });
	}

	/**
	 * The wait loops below have no limit of their own, so this timeout is what ends the test if an
	 * expected message never appears.
	 */
	@Test(timeout = 60000)
	public void selectsAMacroAndAFolderAndRunsIt() throws Exception {
		assertTrue(status().startsWith("001: Initialized with interpreter version 1.0.1 in director version 1.0.0b."));
		// With no macro loaded, running only reports an error in the status text.
		press("Run macro");
		waitForStatus("Must load file first");

		press("Select file");
		choose(new File("examples/gallery.soma").getAbsoluteFile());
		waitForStatus("gallery.soma loaded");
		waitForStatus("automatically reloaded each time");

		File out = tmp.newFolder("out");
		press("Select output directory");
		choose(out);
		// The status echoes the chosen folder's absolute path followed by a separator.
		waitForStatus("<" + out.getAbsolutePath() + File.separator + "> has been selected.");

		press("Run macro");
		waitForStatus("Successfully ran macro and placed the output of ");
		assertTrue(new File(out, "home.html").isFile());
		assertTrue(new File(out, "ourmaps.html").isFile());
	}

	@Test
	public void openingWindowShowsRunMacro() throws Exception {
		assertTrue(onEdt(() -> {
			JButton run = find(window, JButton.class, "Run macro");
			// Maps the button's visible part into window coordinates. The check passes only if
			// that part is the whole button and lies inside the window's size.
			Rectangle inWindow = SwingUtilities.convertRectangle(run, run.getVisibleRect(), window);
			return run.isShowing() && run.getVisibleRect().getSize().equals(run.getSize())
					&& new Rectangle(window.getSize()).contains(inWindow);
		}));
	}

	/**
	 * Runs c on the event thread and blocks until it finishes. An exception thrown inside comes
	 * back from get wrapped in ExecutionException.
	 */
	private static <T> T onEdt(Callable<T> c) throws Exception {
		FutureTask<T> task = new FutureTask<T>(c);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	/** Presses a button without waiting, since a chooser it opens blocks the event thread. */
	private void press(String label) {
		SwingUtilities.invokeLater(() -> find(window, JButton.class, label).doClick());
	}

	private void choose(File file) throws Exception {
		JFileChooser chooser = null;
		// Polls every 50 ms until some other showing window holds a JFileChooser, which is the
		// dialog that press opened.
		while(chooser == null) {
			Thread.sleep(50);
			for(Window w : Window.getWindows()) {
				if(w != window && w.isShowing()) {
					chooser = find(w, JFileChooser.class, null);
				}
			}
		}
		final JFileChooser shown = chooser;
		// Queued rather than waited on, because approving closes the modal chooser and lets the
		// blocked button handler go on.
		SwingUtilities.invokeLater(() -> { shown.setSelectedFile(file); shown.approveSelection(); });
	}

	private String status() throws Exception {
		// The first text area in depth-first order is taken as the status area.
		return onEdt(() -> find(window, JTextArea.class, null).getText());
	}

	private void waitForStatus(String text) throws Exception {
		while(!status().contains(text)) {
			Thread.sleep(50);
		}
	}

	/**
	 * Depth-first search that returns the first component of the given type, or null. A non-null
	 * text is matched only against JButton text, so it must be used with JButton.
	 */
	private static <T extends Component> T find(Container root, Class<T> type, String text) {
		for(Component c : root.getComponents()) {
			if(type.isInstance(c) && (text == null || text.equals(((JButton)c).getText()))) {
				return type.cast(c);
			}
			if(c instanceof Container) {
				T found = find((Container)c, type, text);
				if(found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
