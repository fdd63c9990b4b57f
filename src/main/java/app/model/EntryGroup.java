/*
 * Titled group of entries; the list starts empty so callers can add to it at once.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public class EntryGroup {
	public String title;
	public List entries;
	
	public EntryGroup() {
		entries = new ArrayList();
	}
}
