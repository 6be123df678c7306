/*
 * A link-bar entry pointing at an arbitrary URL. render writes no file for it, and every toHTML
 * variant returns the same link snippet as navigator.
 */
package SOMA;

public class NavButton extends Navigable 
{
	protected String URL, name, color;
	protected boolean openInNewWindow;
	
	public NavButton(String name, String URL, String color) 
	{
		super();
		this.URL = URL;
		this.name = name;
		this.color = color;
	}
	
	public NavButton() 
	{
		super();
		URL = "";
		name = "";
		color = "";
		// Only this constructor opens the link in a new window. The three-argument constructor
		// leaves openInNewWindow at its default of false.
		openInNewWindow = true;
	}
	
	public boolean renderable() 
	{
		return false;
	}
	
	public String getFilename() 
	{
		return URL;
	}
	
	public String toHTML() 
	{
		return navigator();
	}
	
	public String toHTML(final String path) 
	{
		return navigator();
	}
	
	public String toHTML(final String path, final String extra) 
	{
		return navigator();
	}
	
	
	public String navigator() 
	{
		String extras = openInNewWindow ? " target=\"_blank\"" : "";
		return "<div style=\"background:" + color + "\" class=\"navbaritem navbutton\">"
				+ "<a href=\"" + URL + "\"" + extras
				+ ">" + name + "</a></div>";
	}

	public void update() 
	{
		return;
	}
}
