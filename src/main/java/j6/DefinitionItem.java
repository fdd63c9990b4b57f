package j6;

public class DefinitionItem {
	
	public int    offset;
	public int    length;
	public String text;
	
	/**
	 * length is left at 0 and must be set by the caller.
	 */
	public DefinitionItem (int offset, String text) {
		this.offset = offset;
		this.text   = text;
	}
	
}
