package SOMA;

import java.util.ArrayList;
import java.util.Iterator;

public class Page extends Navigable {
	
	private ArrayList<SOMAObject> items = new ArrayList<SOMAObject>();
	
	protected String themeColor;
	protected String textColor;
	protected String bgColor;
	protected String title, decal;
	protected boolean isHome;
	
	public Page() 
	{
		super();
	}
	
	public void addObject(final SOMAObject toAdd) 
	{
		items.add(toAdd);
		// The new object pushes its current settings into its includes at once.
		toAdd.updateIncludes();
		return;
	}
	
	public String toHTML() 
	{
		return toHTML(null);
	}
	
	public String toHTML(final String css) 
	{
		return toHTML(css, null);
	}
	
	public String toHTML(final String css, final String extra) 
	{

		Iterator<SOMAObject> itemsIterator = items.iterator();
		// The link bar lists only the owning exhibit's own entries, not pages taken from exhibits
		// it includes.
		Iterator<Navigable> linkbarIterator = myExhibit.getList().iterator();
		String returnValue;
		
		returnValue = new String("<!DOCTYPE html PUBLIC\n" 
			    + "\"-//W3C//DTD XHTML 1.0 Transitional//EN\"\n"
			    + "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\""
			    + ">" 
			    + "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n");
		returnValue += "\n\n" + "<!-- Generated with SOMA by Silver Oak Works !-->" + "\n\n";
		returnValue += "<head>\n";
		returnValue += "<meta http-equiv=\"Content-type\" content=\"text/html;charset=ANSI\" />";
		returnValue += "<title>\n";
		returnValue += this.title + "\n";
		returnValue += "</title>\n";
		// toHTML() and toHTML(css) pass null here, which leaves out the stylesheet link or the
		// extra header block.
		if (css != null)
			returnValue += "<link type=\"text/css\" rel=\"stylesheet\" href=\"" + css + "\">\n";
		if (extra != null)
			returnValue += "\n\n <!-- SOMA Extra Header Info !-->\n\n" + extra + "\n\n";
		returnValue += "</head>\n"
				+ "<body bgcolor=\"" + this.bgColor + "\">\n";
		returnValue += "<a name=\"top\"></a>\n";
		
		/* Title */
		returnValue += "<h1>" + myExhibit.title + "</h1>\n";
		
		/* Linkbar */
		returnValue += "\n<div class=\"linkbar\">\n";
		while (linkbarIterator.hasNext()) {
			final Navigable curPage = linkbarIterator.next();
			returnValue += curPage.navigator();
		}
		returnValue += "\n</div>\n";
		if (this.decal != null) {
			returnValue += "\n<div class=\"decal\">\n";
			returnValue += "<img src=\"" + this.decal + "\">";
			returnValue += "</div>\n";
		}
		returnValue += "\n<div class=\"scontent\" style=\"background-color:"
				+ this.themeColor + "; color:" + this.textColor + "\">\n";
		
		/* Page content */
		// A home page uses the exhibit title as its heading instead of its own title.
		if (isHome)
			returnValue += "<h2>" + myExhibit.title + "</h2>";
		else
			returnValue += "<h2>" + title + "</h2>\n";	
		while (itemsIterator.hasNext())
		{
			try
			{
				// A NullPointerException from one object is printed and skipped, and the rest of
				// the page is still built.
				returnValue += itemsIterator.next().toHTML();
			} catch (NullPointerException e) 
			{
				e.printStackTrace();
			}
		}
		returnValue += "\n</div>";
		returnValue += "\n<div class=\"copyright\">" + myExhibit.copyright + "</div>";
		returnValue += "\n</body>\n</html>";
		
		return returnValue;
	}
	
	public String getFilename() 
	{
		// Lowercases the title and drops each run of characters outside letters, digits and
		// underscore. For example, "Day One: Arrival!" becomes dayonearrival.html. Titles that
		// differ only in case or punctuation map to the same file.
		return title.toLowerCase().replaceAll("\\W+", "") + ".html";
	}
	
	public boolean renderable() 
	{
		return true;
	}
	
	public String navigator() 
	{
		return "<div style=\"background:" + themeColor + "\" class=\"navbaritem pagebutton\">"
				+ "<a href=\"" + this.getFilename() + "\">" + title + "</a></div>";
	}
	
	/**
	 * When the chirality's minimum scope is not PAGE, each item gets it unchanged. Otherwise it is
	 * a page-level pattern resolved from each item's position. For example, TWO_AND_TWO_L over
	 * five items gives LEFT, LEFT, RIGHT, RIGHT, LEFT.
	 */
	public void setChirality(final Chirality theChirality) 
	{
		super.setChirality(theChirality);
		Iterator<SOMAObject> itemsIterator = items.iterator();
		short pos = 0;
		while (itemsIterator.hasNext()) {
			if ((theChirality.minimumScope != Chirality.MinimumScope.PAGE))
				itemsIterator.next().setChirality(theChirality);
			else {
				switch (theChirality) {
				case ALTERNATING_L:
					switch (pos % 2) {
					case 0:
						itemsIterator.next().setChirality(Chirality.LEFT);
						break;
					case 1:
						itemsIterator.next().setChirality(Chirality.RIGHT);
						break;
					}
					break;
				case ALTERNATING_R:
					switch (pos % 2) {
					case 0:
						itemsIterator.next().setChirality(Chirality.RIGHT);
						break;
					case 1:
						itemsIterator.next().setChirality(Chirality.LEFT);
						break;
					}
					break;
				case TWO_AND_TWO_L:
					switch (pos % 4) {
					case 0:
					case 1:
						itemsIterator.next().setChirality(Chirality.LEFT);
						break;
					case 2:
					case 3:
						itemsIterator.next().setChirality(Chirality.RIGHT);
						break;
					}
					break;
				case TWO_AND_TWO_R:
					switch (pos % 4) {
					case 0:
					case 1:
						itemsIterator.next().setChirality(Chirality.RIGHT);
						break;
					case 2:
					case 3:
						itemsIterator.next().setChirality(Chirality.LEFT);
						break;
					}
					break;
				}
				++pos;
			}
		}
		return;
	}
	
	public void setImagesPath(final String imagesPath) 
	{		
		super.setImagesPath(imagesPath);
		for (SOMAObject curObject : items) 
			curObject.setImagesPath(imagesPath);
		return;
	}
	
	public void setHandler(final String handler) 
	{		
		super.setHandler(handler);
		for (SOMAObject curObject : items)
			curObject.setHandler(handler);
	}
	
	/**
	 * Sets the flag only on top-level Items. Their nested items receive it through updateIncludes,
	 * which update runs before render writes the page.
	 */
	public void nocaptions(final boolean override) 
	{
		for (SOMAObject curObject : items) {
			if (curObject instanceof Item)
				((Item) curObject).setNocaption(override);
		}
		return;
	}
	
	public void nocredits(final boolean override) 
	{
		for (SOMAObject curObject : items)
		{
			if (curObject instanceof Item)
				((Item) curObject).setNocredit(override);
		}
		return;
	}
	
	public void imagestogether(final boolean override) 
	{
		for (SOMAObject curObject : items) 
		{
			if (curObject instanceof Item)
				((Item) curObject).setImagestogether(override);
		}
		return;
	}
	
	/**
	 * The page's own includes are refreshed first, then those of each Item, so flag changes reach
	 * nested items before the page is rendered.
	 */
	public void update()
	{
		Iterator<SOMAObject> itCurObject = items.iterator();
		SOMAObject curObject;
		
		updateIncludes();
		while (itCurObject.hasNext()) {
			curObject = itCurObject.next();
			if (curObject instanceof Item)
				curObject.updateIncludes();
		}
		return;
	}
}
