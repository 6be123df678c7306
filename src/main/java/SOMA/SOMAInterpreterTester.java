/*
 * Interprets each command-line path as a SOMA file, printing any SOMAError message and going on to
 * the next path.
 */
package SOMA;

public class SOMAInterpreterTester {

	public static void main(String[] args) {
		SOMAInterpreter interpreter = new SOMAInterpreter();
		interpreter.setDebug(true);
		// One interpreter is reused for every file.
		for(String s : args) { 
			try {
				// Clears the previous file's labels, so reusing a label name raises no
				// already-assigned error.
				interpreter.flush();
				interpreter.loadFile(s);
				interpreter.run();
			} catch(SOMAError e) {
				System.out.println(e.getMessage());
			}
		}
	}
}
