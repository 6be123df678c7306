package SOMA;

/*
 * 
 * The class that represents a macro error in the SOMA language.
 *            
 */
public class SOMAError extends Exception {
	/**
	 * A checked exception. SOMAD shows the message after "ERROR: " in its status area.
	 */
	public SOMAError(final String message) 
	{
		super(message);
	}
}
