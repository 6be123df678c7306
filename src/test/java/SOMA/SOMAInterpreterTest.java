/*
 * Tests the SOMA macro language by feeding macros to SOMAInterpreter and calling run. Macros come
 * either as a file through loadFile or as a string through loadLines. Each test reads back the
 * HTML written into its own temporary folder. Each run uses a fresh interpreter, so labels never
 * carry between tests. The checks cover rendered markup, item side patterns, comments, item flags,
 * the page count that run returns, macro errors and the reload flags.
 */
package SOMA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The SOMA language, through loadFile / loadLines and run, reading back the written HTML.
 */
public class SOMAInterpreterTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Runs a macro with a fresh interpreter into the temporary folder; returns run's result. */
	private int run(String macro) throws Exception {
		SOMAInterpreter interpreter = new SOMAInterpreter(tmp.getRoot().getPath() + File.separator);
		interpreter.loadLines(macro);
		return interpreter.run();
	}

	private String page(String name) throws Exception {
		return Files.readString(new File(tmp.getRoot(), name).toPath());
	}

	/**
	 * Passes only if the macro raises SOMAError; any other exception still fails the test.
	 */
	private void assertError(String macro) throws Exception {
		try {
			run(macro);
			fail("no SOMAError for: " + macro);
		} catch(SOMAError expected) {
		}
	}

	@Test
	public void rendersAnExhibitFromAFile() throws Exception {
		File macro = tmp.newFile("site.soma");
		// Text between !@#$ and $#@! is taken literally and appears in the HTML with a leading
		// space, as Home becomes " Home".
		Files.writeString(macro.toPath(), "start textblock called cap !@#$ Harbour view $#@! end\n"
				+ "start item called inner image inner.jpg end\n"
				+ "start item called it title !@#$ Harbour $#@! image a.jpg image b.jpg caption cap\n"
				+ "credit !@#$ By Ann $#@! include inner end\n"
				+ "start page called home title !@#$ Home $#@! designate color background #fff end\n"
				+ "start page called work title !@#$ Our Work! $#@! add it end\n"
				+ "start navbutton called blog name !@#$ Blog $#@! URL http://localhost/blog window new end\n"
				+ "start exhibit called ex title !@#$ Maps $#@! copyright !@#$ (c) Ann $#@! CSS site.css\n"
				+ "imagepath img/ header !@#$ <meta name=\"x\"> $#@! add home add work add blog end\n"
				+ "render ex\n");
		SOMAInterpreter interpreter = new SOMAInterpreter();
		interpreter.setOutputPath(tmp.getRoot().getPath() + File.separator);
		interpreter.loadFile(macro);
		interpreter.run();
		assertTrue(new File(tmp.getRoot(), "home.html").isFile());
		// A navbutton only links out, so it produces no page of its own.
		assertFalse(new File(tmp.getRoot(), "blog.html").exists());
		// The file name comes from the page title: "Our Work!" becomes ourwork.html, lowercased
		// with the space and the ! dropped.
		String work = page("ourwork.html");
		assertTrue(work.contains("<link type=\"text/css\" rel=\"stylesheet\" href=\"site.css\">"));
		assertTrue(work.contains("<meta name=\"x\">"));
		assertTrue(work.contains("<a href=\"home.html\"> Home</a>"));
		assertTrue(work.contains("<a href=\"http://localhost/blog\" target=\"_blank\"> Blog</a>"));
		// The imagepath prefix img/ goes before every image, including the one in the included
		// item inner.
		assertTrue(work.contains("<img src=\"img/a.jpg\""));
		assertTrue(work.contains("<img src=\"img/b.jpg\""));
		assertTrue(work.contains("<img src=\"img/inner.jpg\""));
		// Caption cap names the textblock, and that block's text is embedded in the caption div.
		assertTrue(work.contains("<div class=\"caption\"><div class=\"embeddedtextblock\" style=\"\"> Harbour view</div></div>"));
		assertTrue(work.contains("<div class=\"itemcredit\"> By Ann</div>"));
		assertTrue(work.contains("<div class=\"copyright\"> (c) Ann</div>"));
		assertTrue(page("home.html").contains("<body bgcolor=\"#fff\">"));
	}

	@Test
	public void pageChiralityPatternsGiveItemsTheirSidesInOrder() throws Exception {
		// Each pattern with the float side expected for five items in order. For example,
		// two_and_two_l gives left left right right and then starts over with left.
		String[][] cases = {
				{"alternating_l", "left right left right left"},
				{"alternating_r", "right left right left right"},
				{"two_and_two_l", "left left right right left"},
				{"two_and_two_r", "right right left left right"},
				{"left", "left left left left left"}};
		for(String[] c : cases) {
			StringBuilder macro = new StringBuilder();
			for(int i = 0; i < 5; i++) {
				macro.append("start item called i" + i + " image " + i + ".jpg end ");
			}
			macro.append("start page called p title !@#$ " + c[0] + " $#@! ");
			for(int i = 0; i < 5; i++) {
				macro.append("add i" + i + " ");
			}
			macro.append("chirality " + c[0] + " end start exhibit called e add p end render e");
			run(macro.toString());
			// Collects the float of every styled item in document order. The page is named after
			// its title, which here is the pattern name.
			Matcher m = Pattern.compile("float: (\\w+);").matcher(page(c[0] + ".html"));
			List<String> sides = new ArrayList<String>();
			while(m.find()) {
				sides.add(m.group(1));
			}
			assertEquals(c[0], c[1], String.join(" ", sides));
		}
	}

	/**
	 * The timeout makes a comment that never finishes scanning fail instead of hanging.
	 */
	@Test(timeout = 10000)
	public void cStyleCommentEnds() throws Exception {
		run("/* a c style comment */ start page called p title !@#$ P $#@! end "
				+ "start exhibit called e add p end render e");
		assertTrue(new File(tmp.getRoot(), "p.html").isFile());
	}

	@Test
	public void commentsSwallowKeywordsAndKeepTheOpenBlock() throws Exception {
		// If the text in the comments and the comment block were parsed, it would define the
		// labels x, y and b. The last item reuses all three, so any registered label raises
		// SOMAError, as duplicates do in macroErrors. The comment inside item a must leave that
		// block open so that its image is still added.
		run("/* start here called x */ start comment called y image z.jpg end "
				+ "start item called a /* the main map start called b */ image a.jpg end "
				+ "start page called p title !@#$ P $#@! add a end start exhibit called e add p end render e "
				+ "start item called x called y called b end");
		String html = page("p.html");
		assertTrue(html.contains("<img src=\"a.jpg\""));
		// The comment block's image never reaches the page.
		assertFalse(html.contains("z.jpg"));
	}

	@Test
	public void wordsInBodiesAndItemFlags() throws Exception {
		// The words start and render and the ! inside literal text stay as text. nocaption keeps
		// the caption out, and the item gets a second label x, through which the page adds it.
		run("! start text called t !@#$ Please render this page ! $#@! end "
				+ "start item called a nocaption caption !@#$ hidden $#@! nocredit called x imagestogether image b.jpg end "
				+ "start page called p title !@#$ P $#@! add t add x end start exhibit called e add p end render e");
		String html = page("p.html");
		assertTrue(html.contains("Please render this page !"));
		assertTrue(html.contains("<img src=\"b.jpg\""));
		assertFalse(html.contains("hidden"));
	}

	@Test
	public void backgroundsHandlersAndPageCount() throws Exception {
		String macro = "start item called a image a.jpg bgimage sea.jpg handler !@#$ title=\"%CAPTION\" $#@! "
				+ "caption !@#$ Sold for $5 \\ $#@! end start item called b image b.jpg end "
				+ "start page called p title !@#$ P $#@! add a add b end start navbutton called n name !@#$ N $#@! end "
				+ "start exhibit called e add p add n end render e";
		// run returns the number of pages written: one for p and none for the navbutton.
		assertEquals(1, run(macro));
		String html = page("p.html");
		// Only item a has a bgimage, so only its div carries a style.
		assertTrue(html.contains("<div class=\"item\" style=\"background-image:url('sea.jpg');\">"));
		assertTrue(html.contains("<div class=\"item\">"));
		// The %CAPTION in a's handler is replaced by the caption text, with the $ and the
		// backslash kept as written. Item b has no handler and gets a plain link to its image.
		assertTrue(html.contains("title=\" Sold for $5 \\\"><img src=\"a.jpg\""));
		assertTrue(html.contains("<a href=\"b.jpg\" ><img"));
		// Pages cannot be written into a folder that does not exist, so the same macro counts zero
		// pages instead of throwing.
		SOMAInterpreter unwritable = new SOMAInterpreter(new File(tmp.getRoot(), "missing").getPath() + File.separator);
		unwritable.loadLines(macro);
		assertEquals(0, unwritable.run());
	}

	@Test
	public void macroErrors() throws Exception {
		assertError("start item called a end start item called a end");
		// destroy frees the label, so defining it again is allowed.
		run("start item called a end destroy a start item called a end");
		assertError("start gizmo called g end");
		// An unknown keyword inside a block is also an error.
		assertError("start item called a frobnicate end");
		try {
			new SOMAInterpreter().loadFile(new File(tmp.getRoot(), "missing.soma"));
			fail("no SOMAError for a missing file");
		} catch(SOMAError expected) {
		}
	}

	@Test
	public void reloadFlagsInAFile() throws Exception {
		File macro = tmp.newFile("flags.soma");
		SOMAInterpreter interpreter = new SOMAInterpreter();
		// The flag at the start of a file sets reloads. Loading again on the same interpreter with
		// the other flag changes it.
		Files.writeString(macro.toPath(), "!noreload start item called a end");
		interpreter.loadFile(macro);
		assertFalse(interpreter.reloads());
		Files.writeString(macro.toPath(), "!reload start item called a end");
		interpreter.loadFile(macro);
		assertTrue(interpreter.reloads());
	}
}
