package SOMA;

public class SOMAInterpreterTester {

	public static void main(String[] args) {
		SOMAInterpreter tester = new SOMAInterpreter();
		tester.setDebug(true);
		// One interpreter is reused for every file.
		for(String s : args) { 
			try {
				tester.flush();
				tester.loadFile(s);
				tester.run();
			} catch(SOMAError e) {
				System.out.println(e.getMessage());
			}
		}
	}
}
