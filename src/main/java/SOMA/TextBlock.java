package SOMA;

/**
 * A TextBlock takes in text between !@#$ and $#@!, with an optional font and size.
 * Produces a div with class textblock, or embeddedtextblock when embedded.
 * Requires a start and end metatoken.
 * <p>Example:
 * <br><code>start textblock
 * <br>called tblock1
 * <br>!@#$
 * <br>Whatever you want to mention goes here.
 * <br>$#@!
 * <br>end
 * <br></code>
 */
public class TextBlock extends SOMAObject {
	protected String content;
	protected String font;
	protected String size;
	public TextBlock() {
		super();
		// Content starts empty, so the first word also gets a leading space: adding "Hello" then
		// "world" gives " Hello world".
		content = new String("");
	}
	
	public String addWord(String in) {
		if(content != null) {
			content += " " + in;
		} else {
			content = in;
		}
		return content;
	}

	@Override
	public String toHTML() {
		// The style attribute is always written, and stays empty when neither font nor size is
		// set.
		String result = "<div class=\"textblock\" " + "style=\"";
		if(font != null) {
			result += "font-family: " + font + ";";
		}
		if(size != null) {
			result += "font-size: " + size + ";";
		}
		result += "\"";
		return result + ">" + content + "</div>\n";
	}
	
	public String toString() {return content;}
	
	/**
	 * Differs from toHTML only in the class name and in having no trailing newline.
	 */
	public String embeddable() {
		String result = "<div class=\"embeddedtextblock\" style=\"";
		if(font != null) {
			result += "font-family: " + font + ";";
		}
		if(size != null) {
			result += "font-size: " + size + ";";
		}
		result += "\">";
		return result + content + "</div>";
	}

	public void setFont(String in) {
		font = in;
	}
	
	public void setSize(String in) {
		size = in;
	}
}
