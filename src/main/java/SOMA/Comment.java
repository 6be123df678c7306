/*
 * Holds a comment's style kind: C-style, block or line.
 */
package SOMA;

public class Comment extends SOMAObject {
	public enum Type {CSTYLE, BLOCK, LINE};
	private Type type;

	public Comment(Type type) 
	{
		this.type = type;
	}
	
	public String toHTML() 
	{
		return null;
	}
	
	public Type getType() 
	{
		return type;
	}
}
