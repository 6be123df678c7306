package SOMA;

/*
 * 
 * Interface implemented by all SOMAObjects that 
 * can support inclusion of other SOMAObjects.
 *            
 */
public interface Includable {
	public void onInclude(Includable including);
	/**
	 * Containers push their settings down to included objects here, as Item does.
	 */
	public void updateIncludes();
	public void include(Includable include);
}
