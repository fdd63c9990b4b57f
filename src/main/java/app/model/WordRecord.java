/*
 * Holds one character row with readings, definitions, decomposition, stroke data and name fields.
 * getFormattedNames merges names and surnames into one comma-separated string. getFormattedSources
 * reformats names alone, and CharacterTree.render shows its result as the reference text.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public class WordRecord {
	// columns of table C, set by DictionaryDatabase
	public String character;
	public String numberedPinyin;
	public String definition;
	public String definition2;
	public String hint;
	public String type;
	public String semantic;
	public String phonetic;
	public String decomposition;
	public String strokes;
	public String medians;
	public int rank;
	public String headword;
	public String pinyin;
	public String meaning;
	public String example;
	public String source;
	public String note;
	public String usage;
	public String reference;
	public String origin;
	public String radical;
	public int strokeCount;
	public int frequency;
	public String names;
	public String surnames;
	public String givenNames;

	public WordRecord() {
		frequency = 0;
	}

	/**
	 * Semicolons in names become commas, and each "/"-separated surnames item not already among
	 * the trimmed names is appended after ", ". The exact item "surname" is appended only when
	 * nothing else is. For example, names "a;b" with surnames "b/surname/c" gives "a,b, c".
	 * Without names it returns surnames with "/" turned into ", ", and it returns null when both
	 * are empty.
	 */
	public String getFormattedNames() {
		if ((names != null) && !names.isEmpty()) {
			String processText = names.replace(";", ",");
			String[] terms = processText.split(",");
			String surname = null;
			List other = new ArrayList();
			if ((surnames != null) && !surnames.isEmpty()) {
				String[] items = surnames.split("/");
				for (String item : items) {
					boolean match = false;
					for (String term : terms) {
						if (item.trim().equals(term.trim())) {
							match = true;
							break;
						}
					}
					if (!match) {
						if (item.equals("surname")) surname = item;
						else other.add(item);
					}
				}
			}
			if ((surname != null) && other.isEmpty()) other.add(surname);
			for (int i = 0; i < other.size(); i++) {
				processText = processText.concat(", ").concat((String)other.get(i));
			}
			return processText;
		} else if ((surnames != null) && !surnames.isEmpty()) {
			return surnames.replace("/", ", ").trim();
		} else {
			return null;
		}
	}

	/**
	 * Built from names, not source: both separators become ", ", so "a;b,c" gives "a, b, c"; null
	 * or empty names give null.
	 */
	public String getFormattedSources() {
		String result = null;
		if ((names != null) && !names.isEmpty()) {
			result = names.replace(";", ",").replace(",", ", ");
		}
		return result;
	}
}
