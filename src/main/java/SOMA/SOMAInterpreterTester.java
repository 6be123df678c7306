package SOMA;

public class SOMAInterpreterTester {

	public static void main(String[] args) {
		SOMAInterpreter tester = new SOMAInterpreter();
		tester.setDebug(true);
		// One interpreter is reused for every file. Labels are flushed only after a successful
		// run, so after an error they carry over into the next file.
		for(String s : args) { 
			try {
				tester.loadFile(s);
				tester.run();
				tester.flush();
			} catch(SOMAError e) {
				System.out.println(e.getMessage());
			}
		}
	}
}
