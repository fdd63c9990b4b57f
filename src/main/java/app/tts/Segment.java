/*
 * A mutable holder pairing a text with an integer id and an icon value.
 */
package app.tts;

public class Segment {
	
	public int    id;
	public int    icon;
	public String text;
	
	/**
	 * icon is left at 0 and must be set by the caller.
	 */
	public Segment (int id, String text) {
		this.id     = id;
		this.text   = text;
	}
	
}
