/*
 * Renders an exhibit item as an HTML block: a title heading, an optional background image, a div
 * of image links, then a caption and a credit. Included items nest inside it. updateIncludes
 * copies this item's caption, credit and grouping flags into them, along with its handler and
 * images path, and its chirality too unless they set their own. toHTML(true) renders an included
 * item without the outer div and heading. The handler is an attribute fragment placed inside each
 * image's link tag. Before the markup is built, its %CAPTION, %CREDIT and %TITLE markers are
 * replaced with this item's values.
 */
package SOMA;

import java.util.ArrayList;
import java.util.Iterator;

/*
 * 
 * The class that represents a Item 
 * in the generation of HTML pages.            
 *            
 */
public class Item extends SOMAObject {
	protected String caption, title;
	protected String credit, backgroundImage;
	
	protected ArrayList<String> imagePaths = new ArrayList<String>();
	
	private boolean nocaption,nocredit,imagestogether;
	
	public Item() 
	{
		super();

		caption = new String();
		title = new String();
		credit = new String();
		backgroundImage = new String();
		nocaption = false;
		nocredit = false;
		imagestogether = false;
	}
	
	public void addImage(final String name) 
	{
		imagePaths.add(name);
	}
	protected void setNocaption(final boolean noCaptionOverride) 
	{
		nocaption = noCaptionOverride;
		return;
	}
	protected void setNocredit(final boolean noCreditOverride) 
	{
		nocredit = noCreditOverride;
		return;
	}
	
	protected void setImagestogether(final boolean together) 
	{
		imagestogether = together;
		return;
	}
	
	protected void setBackgroundImage(final String image) 
	{
		backgroundImage = image;
		return;
	}
	protected String getBackgroundImage() 
	{
		return backgroundImage;
	}
	
	public String toHTML() 
	{
		return toHTML(false);
	}
	protected String toHTML(final boolean isIncluded) 
	{
		final Iterator<Includable> includesIterator = includes.iterator();
		String returnValue = new String("");

		/*
		 * Replace the marker tags in the handler with this item's values. 
		 */
		setHandler(getHandler().replace("%CAPTION", caption.replaceAll("\"", "'")));
		setHandler(getHandler().replace("%CREDIT", credit.replaceAll("\"", "'")));
		setHandler(getHandler().replace("%TITLE", title.replaceAll("\"", "'")));
		
		if (!isIncluded) 
		{
			returnValue += "<div class=\"item\"";
			// Left out when no background image was set.
			if (!backgroundImage.isEmpty())
				returnValue += " style=\"background-image:url('" + backgroundImage + "');\"";
			returnValue += ">\n";
			returnValue += "<h3> " + title + " </h3>";

		}
		
		returnValue += "<div class=\"images\"";
		
		// LEFT floats the images left and DEFAULT adds no style. Every other chirality floats them
		// right.
		switch (chirality) {
		case LEFT:
			returnValue += " style=\"float: left;\">\n";
			break;
		case DEFAULT:
			returnValue += ">\n";
			break;
		default:
			returnValue += " style=\"float: right;\">\n";
			break;
		}
		
		// An included item that keeps its images together leaves them out here, because its parent
		// already listed them in its own images div in the loop below.
		if (!isIncluded || !imagestogether) 
		{
			returnValue += getImages();
		}
		
		/*
		 * Append the images of included items that keep their images together.
		 */
		while (includesIterator.hasNext()) 
		{
			final Includable current = includesIterator.next();
			if (current instanceof Item) {
				final Item curItem = (Item) current;
				if (curItem.imagestogether)
					returnValue += curItem.getImages();
			}
		}
		returnValue += "</div>\n";		
	
		// Clears the float so the caption and credit start below the images.
		returnValue += "<br class=\"clear\">\n";
		if (!nocaption)
			returnValue += "<div class=\"caption\">"
					+ caption + "</div>\n";

		if (!nocredit)
			returnValue += "<div class=\"itemcredit\">" + credit + "</div>\n";

		// Included items are appended after this item's caption and credit, each rendered
		// recursively in included mode.
		for (Includable iIncItem : includes) {
			if (iIncItem instanceof Item) {
				final Item curItem = (Item) iIncItem;
				returnValue += curItem.toHTML(true);
			}
		}
		
		if (!isIncluded) {	
			returnValue += "</div>\n";
		}
		return returnValue;
	}

	public String getImage(final String image) 
	{
		// The handler is inserted unescaped inside the anchor tag, and the title serves as the
		// image's alt text.
		return "<a href=\"" + image + "\" " + getHandler() + "><img src=\"" + image + "\" alt=\"" + title + "\" /></a>\n";	
	}
	
	public void include(final SOMAObject toAdd) 
	{
		// Settings are pushed right after inclusion, so a new child takes this item's flags,
		// handler and images path straight away.
		super.include(toAdd);
		updateIncludes();
		return;
	}
	public void updateIncludes()
	{
		super.updateIncludes();
		
		for (Includable includedItem : includes) {
			if (includedItem instanceof Item) {
				final Item curIncItem = (Item) includedItem;

				// Chirality is passed on only when the child has none of its own. The other
				// settings always overwrite the child's.
				if (!curIncItem.isChiralitySet())
					curIncItem.setChirality(chirality);

				curIncItem.setNocaption(nocaption);
				curIncItem.setNocredit(nocredit);
				curIncItem.setHandler(getHandler());
				curIncItem.setImagesPath(getImagesPath());
				curIncItem.setImagestogether(imagestogether);
			}
		}
		return;
	}
	
	/**
	 * Prefixes each image name with the images path and separates links with a line break, with
	 * none after the last. For example, names a.jpg and b.jpg with the path img/ give link
	 * img/a.jpg, a break, then link img/b.jpg. An empty list gives an empty string.
	 */
	public String getImages() 
	{
		final Iterator<String> imagesIterator = imagePaths.iterator();
		String returnValue = new String("");
		while (imagesIterator.hasNext()) {

			returnValue += getImage(getImagesPath() + imagesIterator.next());
			if (imagesIterator.hasNext())
				returnValue += "<br>\n";
		}

		return returnValue;
	}
}
