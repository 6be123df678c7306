package SOMA;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Scanner;

/**
 * Input: SOMA language. Load with loadLines(String input) or loadFile(File inputFile), then call run() to interpret.
 * 	Call isEmpty to check whether fewer than seven tokens are loaded.
 *  outputPath is the path to the output folder. 
 *  	Instead of rewriting everything, just change this. 
 * Structure of operation: 
 * 	First, use build methods to fill data structures.
 * 	Data:
 * 		int state: current block.
 * 		List<String> tokens: tokenized SOMA.
 * 		HashMap<String, SOMAObject> labels: flags the Objects.
 * 		SOMAObject scratch: object being contructed
 *	Relies on java.util.Scanner for tokenizing.
 */
public class SOMAInterpreter {

	// Private Variables
	private int state;
	private List<String> tokens;
	private HashMap<String, SOMAObject> labels;
	private SOMAObject scratch;
	private boolean debug;
	private boolean reloads;
	
	// Public Variables
	public String outputPath;
	
	// Meta
	public static final String VERSION = "1.0.1";
	
	// Constructors
	/**
	 * To use, call loadLines or loadFile to feed input.
	 */
	public SOMAInterpreter() {
		state = 0;
		debug = false;
		// Reloading is on unless a loaded file says otherwise.
		reloads = true;
		// Defaults to the current directory, using the platform's separator.
		outputPath = ("." + File.separatorChar);
		tokens = new LinkedList<String>();
		labels = new HashMap<String, SOMAObject>();
	}
	
	public boolean isEmpty() {
		try {
			// Also true after flushTokens, when tokens is null.
			if(tokens.size() < 7) {
				return true;
			} else return false;
		} catch(NullPointerException e) {
			return true;
		}
	}
	
	public boolean reloads() {
		return reloads;
	}
	
	/**
	 * To use, call loadLines or loadFile to feed input.
	 * @param outputPath Where to output.
	 */
	public SOMAInterpreter(String outputPath) {
		this();
		this.outputPath = outputPath;
	}
	
	/**
	 * Sets the output path.
	 * @param outputPath
	 */
	public void setOutputPath(String outputPath) {
		this.outputPath = outputPath;
	}
	
	/**
	 * Slurp structure stores the content of a slurp operation and a pointer in the current position.
	 * Used to pass information.
	 */
	private class SlurpStruct {
		public String string;
		public int position;
		public SlurpStruct(String string, int position) {
			this.string = string;
			this.position = position;
		}
	}
	
	/**
	 * Shorthand for slurping.
	 * @param position location of the start of the slurp operation
	 * @throws SOMAError If there is an invalid or unreferencable label, garbage, or other error.
	 * @return A struct containing the Slurped text and the new position in the current token list.
	 */
	private SlurpStruct slurp(int position) throws SOMAError{
		// An opening "!@#$" collects every token up to the matching "$#@!", each with a space
		// before it, so the result has a leading space: "!@#$ My Title $#@!" gives " My Title".
		// The returned position is that of the closing "$#@!".
		if(tokens.get(position).equals("!@#$")) {
			String slurpstring = new String("");
			try {
				// Running off the end of the token list without finding "$#@!" ends up in the
				// catch below as a SOMAError.
				while( ! tokens.get(position).equals("$#@!") ) {
					position++;
					if( ! tokens.get(position).equals("$#@!")) {
						slurpstring = slurpstring + " " + tokens.get(position);
					}
				}
			} catch (IndexOutOfBoundsException e) {
				throw new SOMAError("!@#$ without $#@!, garbage characters, or text too long at " + slurpstring);
			}
			debugMessage("Slurped " + slurpstring);
			return new SlurpStruct(slurpstring,position);
		} else {
			// Any other token is read as a label, and the labelled object's embeddable form is
			// used. The position is returned unchanged because only one token was used.
			try {
				debugMessage("Slurped " + labels.get(tokens.get(position)).toString());
				return new SlurpStruct(labels.get(tokens.get(position)).embeddable(),position);
			} catch(NullPointerException e) {
				throw new SOMAError("Invalid label " + tokens.get(position));
			}
		}
	}
	
	// Public methods
	public int run() throws SOMAError{
		if(tokens == null) {
			return -1;
		}
		// This local state shadows the field and starts at 0 on every run. A value of 1 means the
		// current text or comment body is being read. All general keywords below require state 0,
		// so inside a body they fall through to the block-specific handling.
		int state = 0;
		// Only the last render's result is kept. It stays 0 if no render runs.
		int renderResult = 0;
		// The block that was open when a "/*" comment began. It goes on after the "*/".
		SOMAObject outer = null;
		for(int pos = 0; pos < tokens.size(); pos++)
		{
			// Top-level tokens starting with "!" but not "!@", such as the "!reload" flags read by
			// loadFile, are skipped here.
			if(tokens.get(pos).charAt(0) == '!' && !tokens.get(pos).startsWith("!@") && state == 0) {
				nothing();
			} else if(tokens.get(pos).equals("start") && state == 0) {
				pos++;
				if(tokens.get(pos).equals("exhibit")) {
					scratch = new Exhibit();
					debugMessage("Entering exhibit block");
				} else if(tokens.get(pos).equals("item")) {
					scratch = new Item();
					debugMessage("Entering item block");
				} else if(tokens.get(pos).equals("text") || tokens.get(pos).equals("textblock")) {
					scratch = new TextBlock();
					debugMessage("Entering text block");
				} else if(tokens.get(pos).equals("comment")) {
					scratch = new Comment(Comment.Type.BLOCK);
					state = 1;
					debugMessage("Entering comment block");
				} else if(tokens.get(pos).equals("page")) {
					scratch = new Page();
					debugMessage("Entering page block");
				} else if(tokens.get(pos).equals("navbutton")) {
					scratch = new NavButton();
					debugMessage("Entering navbutton block");
				} else throw new SOMAError("Invalid block type");
			} else if(tokens.get(pos).equals("called") && state == 0) {
				pos++;
				// A label can be bound only once. It must be destroyed before the same name can be
				// bound again.
				if(labels.get(tokens.get(pos)) == null) {
					debugMessage("Assigning label " + tokens.get(pos) + " to a " + scratch.getClass().getName());
					labels.put(tokens.get(pos),scratch);
				} else {
					throw new SOMAError(tokens.get(pos) + " is already assigned as a label. Use destroy before reusing.");
				}
			} else if(tokens.get(pos).equals("chirality") && state == 0) {
				pos++;
				// Unrecognised chirality names become DEFAULT and do not cause an error.
				SOMAObject.Chirality chirality = SOMAObject.Chirality.fromString(tokens.get(pos));
				scratch.setChirality(chirality);
				debugMessage("Assigning " + chirality + " chirality");
			} else if(tokens.get(pos).equals("handler") && state == 0) {
				pos++;
				SlurpStruct s = slurp(pos);
				scratch.setHandler(s.string);
				pos = s.position;
				debugMessage("Made image handler " + tokens.get(pos));
			} else if(tokens.get(pos).equals("end") && state == 0) {
				debugMessage("Flushing scratch");
				// The finished object stays reachable only through a label. If it was never named
				// with "called", it is dropped here.
				scratch = null;
				state = 0;
			} else if(tokens.get(pos).equals("destroy") && state == 0) {
				pos++;
				// Destroying a label that is not bound has no effect.
				labels.remove(tokens.get(pos));
				debugMessage("Destroyed label " + tokens.get(pos));
				state = 0;
			} else if(tokens.get(pos).equals("/*") && state == 0) {
				outer = scratch;
				scratch = new Comment(Comment.Type.CSTYLE);
				state = 1;
				debugMessage("Entering comment block");
				// A comment captures whatever tokens until a comment end is found, where it ends.
				// This comment system allows comments to be introduced into lines of SOMA.
			} else if(tokens.get(pos).equals("*/") && state == 0 && scratch instanceof Comment) {
				debugMessage("Leaving comment block");
				scratch = outer;
			} else if(tokens.get(pos).equals("render") && state == 0) {
				pos++;
				// The label must name an Exhibit. Any other type fails the cast.
				Exhibit e = (Exhibit)labels.get(tokens.get(pos));
				debugMessage("Rendering " + tokens.get(pos));
				renderResult = e.render(outputPath);
				
			} else if( (tokens.get(pos).equals("include") || tokens.get(pos).equals("includes")) && state == 0) {
				pos++;
				scratch.include(labels.get(tokens.get(pos)));
				debugMessage("Included " + tokens.get(pos));
			} else {
				// Logic for scratch a SOMA Exhibit: Can add elements, set CSS, title, copyright, image path and header.
				if(scratch instanceof Exhibit) {
					Exhibit exhibitScratch = (Exhibit)scratch;
					if(tokens.get(pos).equals("add")) {
						pos++;
						// The added label must name a Navigable object.
						Navigable elementScratch = (Navigable)labels.get(tokens.get(pos));
						debugMessage("Added " + tokens.get(pos) + " to exhibit");
						exhibitScratch.addElement(elementScratch);
					} else if(tokens.get(pos).equals("CSS")) {
						pos++;
						exhibitScratch.CSSPath = tokens.get(pos);
						debugMessage("Set CSS to " + tokens.get(pos));
					} else if(tokens.get(pos).equals("title")) {
						pos++;
						SlurpStruct s = slurp(pos);
						exhibitScratch.title = s.string;
						pos = s.position;
						debugMessage("Set title to " + tokens.get(pos));
					} else if(tokens.get(pos).equals("copyright")) {
						pos++;
						SlurpStruct s = slurp(pos);
						exhibitScratch.copyright = s.string;
						pos = s.position;
						debugMessage("Set copyright to " + tokens.get(pos));
					} else if(tokens.get(pos).equals("imagepath")) {
						pos++;
						exhibitScratch.setImagesPath(tokens.get(pos));
						debugMessage("Set imagepath to " + tokens.get(pos));
					} else if(tokens.get(pos).equals("header")) {
						pos++;
						SlurpStruct s = slurp(pos);
						exhibitScratch.extraheaderinfo = s.string;
						pos = s.position;
						debugMessage("Added " + s.string + " as extra header information");
					} else {
						throw new SOMAError("Invalid exhibit directive: " + tokens.get(pos));
					}
				}
				if(scratch instanceof Item){
					Item itemScratch = (Item)scratch;
					if(tokens.get(pos).equals("image")) {
						pos++;
						itemScratch.addImage(tokens.get(pos));
						debugMessage("Assigned image " + tokens.get(pos));
					} else if(tokens.get(pos).equals("caption") || tokens.get(pos).equals("text")) {
						pos++;
						SlurpStruct s = slurp(pos);
						itemScratch.caption = s.string;
						pos = s.position;
						debugMessage("Assigned caption " + tokens.get(pos));
					} else if(tokens.get(pos).equals("title")) {
						pos++;
						SlurpStruct s = slurp(pos);
						itemScratch.title = s.string;
						pos = s.position;
						debugMessage("Assigned title " + tokens.get(pos));
					} else if(tokens.get(pos).equals("credit")) {
						pos++;
						SlurpStruct s = slurp(pos);
						itemScratch.credit = s.string;
						pos = s.position;
						debugMessage("Assigned title " + tokens.get(pos));
					} else if(tokens.get(pos).equals("bgimage")) {
						pos++;
						// The item's images path is read now and prefixed to the image name, so
						// changing the path later does not affect this background image.
						itemScratch.setBackgroundImage(itemScratch.getImagesPath() + tokens.get(pos));
						debugMessage("Made " + itemScratch.backgroundImage + " the background image.");
					} else if(tokens.get(pos).equals("nocaption")) {
						itemScratch.setNocaption(true);
					} else if(tokens.get(pos).equals("nocredit")) {
						itemScratch.setNocredit(true);
					} else if(tokens.get(pos).equals("imagestogether")) {
						itemScratch.setImagestogether(true);
					} else {
						throw new SOMAError("Invalid item directive: " + tokens.get(pos));
					}
				}
				if(scratch instanceof TextBlock) {
					TextBlock textblockScratch = (TextBlock)scratch;
					// Words between "!@#$" and "$#@!" are appended to the text one at a time.
					// "font" and "size" are only read outside the body.
					if(tokens.get(pos).equals("!@#$")) {
						state = 1;
					} else if(tokens.get(pos).equals("$#@!")) {
						state = 0;
					} else if(state == 1) {
						textblockScratch.addWord(tokens.get(pos));
					} else if(tokens.get(pos).equals("font")) {
						pos++;
						textblockScratch.setFont(tokens.get(pos));
					} else if(tokens.get(pos).equals("size")) {
						pos++;
						textblockScratch.setSize(tokens.get(pos));
					} else {
						throw new SOMAError("Invalid textblock directive: " + tokens.get(pos));
					}
				}
				if(scratch instanceof Comment) {
					Comment commentScratch = (Comment)scratch;
					// A comment swallows every token until its terminator, so keywords inside it
					// are never acted on.
					state = 1;
					boolean done = false;
					switch(commentScratch.getType()) {
					case CSTYLE:
						if(tokens.get(pos).equals("*/")) {
							done = true;
						}
						break;
					case BLOCK:
						if(tokens.get(pos).equals("end")) {
							done = true;
						}
						break;
					default:
						break;
					}
					// The terminator is then handled at state 0 by its own branch: "end" clears
					// scratch, "*/" brings back the block that was open before "/*".
					if(done) {
						state = 0;
						pos--; // Go back so the end token may be processed now.
					}
				}
				if(scratch instanceof Page) {
					Page pageScratch = (Page)scratch;
					if(tokens.get(pos).equals("add")) {
						pos++;
						// Unlike the exhibit "add", a missing label is reported as a SOMAError
						// here.
						if(labels.get(tokens.get(pos)) != null) {
							pageScratch.addObject(labels.get(tokens.get(pos)));
							debugMessage("Added " + tokens.get(pos));
						} else {
							throw new SOMAError("No such label " + tokens.get(pos));
						}
					} else if(tokens.get(pos).equals("color")) {
						pos++;
						if(tokens.get(pos).equals("text")) {
							pos++;
							pageScratch.textColor = tokens.get(pos);
						} else if(tokens.get(pos).equals("background")) {
							pos++;
							pageScratch.bgColor = tokens.get(pos);
						} else if(tokens.get(pos).equals("theme")) {
							pos++;
							pageScratch.themeColor = tokens.get(pos);
						} else {
							throw new SOMAError("Invalid coloration: " + tokens.get(pos));
						}
					} else if(tokens.get(pos).equals("title")) {
						debugMessage("Adding title");
						pos++;
						SlurpStruct s = slurp(pos);
						pageScratch.title = s.string;
						pos = s.position;
					} else if(tokens.get(pos).equals("designate")) {
						pageScratch.isHome = true;
					} else if(tokens.get(pos).equals("decal")) {
						debugMessage("Adding decal");
						pos++;
						pageScratch.decal = tokens.get(pos);
					} else if(tokens.get(pos).equals("nocaptions")) {
						debugMessage("No captions turned on");
						pageScratch.nocaptions(true);
					} else if(tokens.get(pos).equals("nocredits")){
						debugMessage("No credits turned on");
						pageScratch.nocredits(true);
					} else if(tokens.get(pos).equals("imagestogether")){
						debugMessage("Images together turned on");
						pageScratch.imagestogether(true);
					} else {
						throw new SOMAError("Invalid page directive: " + tokens.get(pos));
					}
				}
				if(scratch instanceof NavButton) {
					NavButton buttonScratch = (NavButton)scratch;
					if(tokens.get(pos).equals("color")) {
						pos++;
						buttonScratch.color = tokens.get(pos);
					} else if(tokens.get(pos).equals("URL")) {
						pos++;
						buttonScratch.URL = tokens.get(pos);
					} else if(tokens.get(pos).equals("name") || tokens.get(pos).equals("title")) {
						pos++;
						SlurpStruct s = slurp(pos);
						buttonScratch.name = s.string;
						pos = s.position;
					} else if(tokens.get(pos).equals("window")  || tokens.get(pos).equals("target")) {
						pos++;
						// Values other than new, this or same leave the setting unchanged.
						if(tokens.get(pos).equals("new")) {
							buttonScratch.openInNewWindow = true;
						} else if(tokens.get(pos).equals("this") || tokens.get(pos).equals("same")) {
							buttonScratch.openInNewWindow = false;
						}
					} else {
						throw new SOMAError("Invalid navbutton directive: " + tokens.get(pos));
					}
				}
			}
		}
		return renderResult;
	}

	
	/**
	 * Loads specified input. All parse operations should populate the tokens variable.
	 * @param input A string containing the SOMA line to parse.
	 */
	public void loadLines(String input) {
		Scanner sc = new Scanner(input);
		// Replaces any earlier tokens. Scanner splits on whitespace, so every token is non-empty.
		tokens = new LinkedList<String>();
		while(sc.hasNext()) {
			tokens.add(sc.next());
			continue;
		}
	}
	
	/**
	 * Loads the contents of a file into the tokenizer as SOMA.
	 * @param inputPath A string containing the path to the file.
	 * @throws SOMAError if the input path cannot be opened
	 */
	public void loadFile(String inputPath) throws SOMAError {
		loadFile(new File(inputPath));
	}
	
	/**
	 * Loads the contents of a file into the tokenizer as SOMA.
	 * @param inputFile A file object containing the SOMA file.
	 * @throws SOMAError if the input file cannot be opened
	 */
	public void loadFile(File inputFile) throws SOMAError{
		Scanner sc = null;
		String buf;
		int tokencount = 0;
		try {
			sc = new Scanner(inputFile);
		} catch (FileNotFoundException e) {
			throw new SOMAError("Cannot open file " + inputFile.getName() + ".");
		}
		// Any earlier tokens are replaced only after the file has opened, so a failed load keeps
		// them.
		tokens = new LinkedList<String>();
		while(sc.hasNext()) {
			buf = sc.next();
			// A "!reload(s)" or "!noreload(s)" token sets the flag, and the last one in the file
			// wins. The token is still kept, and run skips it.
			if(buf.charAt(0) == '!') { 
				if(buf.substring(1).equals("reloads") || buf.substring(1).equals("reload"))
					reloads = true;
				if(buf.substring(1).equals("noreloads") ||buf.substring(1).equals("noreload"))
					reloads = false;
			}
			tokens.add(buf);
			tokencount++;
			continue;
		}
		sc.close();
		debugMessage("Read " + tokencount + " tokens.");
	}
	
	/**
	 * Flushes both the labels and tokens.
	 */
	public void flush() {
		this.flushLabels();
		this.flushTokens();
	}
	
	/**
	 * Flushes the labels.
	 */
	public void flushLabels() {
		labels = null;
		labels = new HashMap<String, SOMAObject>();
		debugMessage("Flushed labels");
	}
	
	/**
	 * Flushes the tokens.
	 */
	public void flushTokens() {
		// With tokens null, run returns -1 and isEmpty reports true until input is loaded again.
		tokens = null;
		debugMessage("Flushed tokens");
	}
	
	/**
	 * Dumps a human-readable copy of the labels as an easily printable String. 
	 * Format per line: VOMIT: [Label], [Classname]: [SOMA Object string representation] 
	 * @return A printable structure representing the labeling of SOMA Objects. 
	 */
	public String vomitInnards () {
		String result = "";
		Map.Entry<String,SOMAObject> pairs = null;
		// Each entry is fetched in the loop body and appended in the update clause, one line per
		// label.
		for(Iterator<Map.Entry<String, SOMAObject>> i = labels.entrySet().iterator(); i.hasNext(); result = (result + "VOMIT: " + pairs.getKey() + ", " + pairs.getValue().getClass().getName()
				 + ": " + pairs.getValue() + "\n") ) {
			pairs = i.next();
		}
		return result;
	}
	
	/**
	 * A wrapper to print debug messages that chooses whether or not to print debug messages for all debug messages.
	 * @param s
	 */
	private void debugMessage(String s) {
		if(debug) {
			System.out.println("DEBUG: " + s);
		}
	}
	
	/**
	 * Enables or disables debugging. Set to false to undo.
	 * @param b false to disable, true to enable.
	 */
	public boolean setDebug(boolean b) {
		// Returns the new setting.
		return debug = b;
	}
	
	/**
	 * Dumps the tokens and their values with appropriate spacing.
	 * @return String containing the tokens.
	 */
	public String dumpTokens() {
		String result = "";
		for(ListIterator<String> i = tokens.listIterator(); i.hasNext(); result = result + " " + i.next());
		return result;
	}
	
	/**
	 * Does nothing. Useful for comments or dead space.
	 */
	public void nothing() {
		debugMessage("Nothing was done.");
	}
}
