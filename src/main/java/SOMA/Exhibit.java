package SOMA;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class Exhibit extends SOMAObject {
	private ArrayList<Navigable> pages = new ArrayList<Navigable>();
	
	protected String CSSPath;
	protected String title;
	protected String copyright = "";
	protected String extraheaderinfo;
	
	public Exhibit() 
	{
		super();
		title = "";
		return;
	}

	public void setImagesPath(final String imagesPath)
	{
		super.setImagesPath(imagesPath);
		for (Navigable page : pages)
			page.setImagesPath(imagesPath);
		return;
	}

	public void addElement(final Navigable element) 
	{
		pages.add(element);
		element.myExhibit = this;
		// A new entry takes the exhibit's current handler, if the exhibit set one. Later setHandler
		// calls reach it through the loop below.
		if (!getHandler().isEmpty())
			element.setHandler(this.getHandler());
		return;
	}
	
	public int render(final String path) 
	{
		int returnValue = 0;
		
		// A copy, so adding the pages of included exhibits below leaves this exhibit's own list
		// unchanged.
		final ArrayList<Navigable> navbarcomps = new ArrayList<Navigable>(pages);
					
		Iterator<Navigable> pagesIterator = pages.iterator();
		Iterator<Includable> includesIterator = includes.iterator();
			
		while (pagesIterator.hasNext())
			pagesIterator.next().setImagesPath(getImagesPath());
		
		// Only this exhibit's own entries are updated, because included exhibits' pages are added
		// after this loop.
		for (Navigable curPage : navbarcomps)
			curPage.update();
		
		while (includesIterator.hasNext()) {
			final Includable current = includesIterator.next();
			// Only includes that are Exhibits contribute pages, and getList returns a copy of
			// their entries.
			if (current instanceof Exhibit)
				navbarcomps.addAll(((Exhibit) current).getList());
		}
		
		for (Navigable curPage : navbarcomps) 
		{
			try 
			{
				if (curPage.renderable()) {
					// The file name is appended to path with no separator, so path must already
					// end with one.
					try (final FileOutputStream out = new FileOutputStream(new File(path + curPage.getFilename()))) {
						out.write(curPage.toHTML(CSSPath, extraheaderinfo).getBytes());
					}
					// Only page files written are counted.
					returnValue++;
				}
			}
			catch (Exception e) 
			{
				// A failure on one page is printed and the loop goes on, and that page is left out
				// of the returned count.
				e.printStackTrace();
			}
		}
		return returnValue;
	}
	
	/**
	 * Concatenates the complete documents of all renderable entries into one string, each with its
	 * own doctype and html element.
	 */
	public String toHTML() 
	{
		final Iterator<Navigable> pagesIterator = pages.iterator();
		String returnValue = new String("");
		while (pagesIterator.hasNext()) {
			final Navigable curPage = pagesIterator.next();
			if (curPage.renderable())
				returnValue += curPage.toHTML(CSSPath, extraheaderinfo);
		}
		return returnValue;
	}
	
	/**
	 * With CSSPath null, Page.toHTML leaves out the stylesheet link tag.
	 */
	public void deleteCSS() 
	{
		CSSPath = null;
		return;
	}
	
	public ArrayList<Navigable> getList() 
	{
		return new ArrayList<Navigable>(pages);
	}
	
	public void setChirality(final Chirality theChirality) 
	{
		super.setChirality(theChirality);
		for (Navigable curPage : pages) 
			curPage.setChirality(theChirality);
		return;
	}
	
	public void setHandler(final String handler) 
	{
		super.setHandler(handler);
		for (Navigable curPage : pages)
			curPage.setHandler(handler);
		return;
	}
}
