package SOMA;

import java.util.ArrayList;

/**
 * The base object type of SOMA libraries.
 * Contains an Includes list which can include other SOMAObjects.
 * Needs toHTML() to turn the SOMAObject into an HTML String for embedding.
 */
public abstract class SOMAObject implements Includable {
	
	/**
	 * Chirality: The handed nature of the object, and affects how objects align.
	 * Values: LEFT, RIGHT and DEFAULT apply down to single items;
	 * ALTERNATING_R, ALTERNATING_L, TWO_AND_TWO_R and TWO_AND_TWO_L need at least page scope.
	 */
	public enum Chirality {
		LEFT 			(MinimumScope.ITEM),
		RIGHT 			(MinimumScope.ITEM),
		ALTERNATING_R	(MinimumScope.PAGE),
		ALTERNATING_L	(MinimumScope.PAGE),
		TWO_AND_TWO_R	(MinimumScope.PAGE),
		TWO_AND_TWO_L	(MinimumScope.PAGE),
		DEFAULT 		(MinimumScope.ITEM);
		
		public enum MinimumScope {PAGE, ITEM};
		public final MinimumScope minimumScope;
		
		private Chirality(MinimumScope m) {
			this.minimumScope = m;
		}
		
		/**
		 * Attempts to convert the given string to a chirality.
		 * @param string The input
		 * @return The appropriate chirality, or DEFAULT.
		 */
		public static Chirality fromString(String string) {
			for(Chirality c : Chirality.values()) {
				// The comparison ignores case against the constant name, so "alternating_r" gives
				// ALTERNATING_R. A name that matches nothing returns DEFAULT, never null.
				if(string.equalsIgnoreCase(c + "")) {
					return c;
				}
			}
			return DEFAULT;
		}
	}
	/**
	 * Sets the chirality of the object.
	 * @param c
	 */
	public void setChirality(SOMAObject.Chirality c) {
		this.chirality = c;
	}
	/**
	 * The characteristic chirality that SOMA objects contain.
	 */
	protected Chirality chirality = Chirality.DEFAULT;
	
	/**
	 * Returns whether or not chirality is set.
	 * @return True if set, false if default.
	 */
	public boolean isChiralitySet() {
		// Explicitly setting DEFAULT also reports false here.
		return this.chirality != Chirality.DEFAULT;
	}
	
	/**
	 * The ArrayList of Includables that this object includes.
	 */
	protected ArrayList<Includable> includes;
	/**
	 * The custom handler for an image.
	 */
	private String handler;
	/**
	 * Configures the image path of included images, if any are included.
	 */
	private String imagesPath = "";
	
	/**
	 * Set the handler for this object. 
	 * Sets the given html in place of standard handler stuff
	 * @param handler
	 */
	public void setHandler(String handler) {
		this.handler = handler;
	}
	
	/**
	 * Get the handler for this object
	 * @return handler
	 */
	public String getHandler() {
		return handler;
	}
	
	/**
	 * Base SOMA Object constructor. Initializes the includes list and handler.
	 */
	public SOMAObject() {
		includes = new ArrayList<Includable>();
		handler = new String("");
	}
	
	/**
	 * Returns the SOMA Object in its Embeddable form.
	 */
	public String embeddable() {return toHTML();}
	
	/**
	 * Returns the object in HTML syntax.
	 * Blocks should occupy single lines, but this is not necessary for elements.
	 * @return An HTML String
	 */
	public abstract String toHTML();
	
	/**
	 * Sets the path to images or included objects.
	 * @param path
	 */
	public void setImagesPath(String path) {imagesPath = path;}
	
	/**
	 * Returns the path to included images.
	 * @return
	 */
	public String getImagesPath() {return imagesPath;}
	
	/**
	 * Hook run when this object is included somewhere; does nothing by default.
	 */
	public void updateIncludes() {}
	
	public void onInclude(Includable origin) {updateIncludes();}
	/**
	 * The target is recorded first and then told about the inclusion. By default that runs its
	 * updateIncludes hook.
	 */
	public void include(Includable target) {
		this.includes.add(target);
		target.onInclude(this);
	}
	/**
	 * Printing an object produces its HTML.
	 */
	public String toString() {return toHTML();}
	
}
