/*
 * Declares an empty class whose constructor does nothing.
 */
package SOMA;

public class SOMALibrary {

	public SOMALibrary() {
	}
}
