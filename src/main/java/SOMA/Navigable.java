/*
 * Base for every link-bar entry of an exhibit. Subclasses supply the link snippet, whether a file
 * is written, its file name and the page markup.
 */
package SOMA;

public abstract class Navigable extends SOMAObject {
	protected Exhibit myExhibit;
	
	public Navigable() 
	{
		super();
		return;
	}
	
	public abstract String navigator();
	
	public abstract boolean renderable();
	
	public abstract String toHTML(String css);
	
	public abstract String toHTML(String css, String extra);
	
	public abstract String getFilename();

	public void setImagesPath(String imagesPath) 
	{		
		super.setImagesPath(imagesPath);
		return;
	}
	
	public abstract void update();
}
