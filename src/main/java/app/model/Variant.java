/*
 * Holds a word, part of speech, definition, example and origin, plus a type and bibliographic
 * fields such as edition, ISBN and page count.
 */
package app.model;

public class Variant {
	// a Webster row, set by DictionaryDatabase
	public String word;
	public String partOfSpeech;
	public String definition;
	public String example;
	public String origin;
	public int type;
	public String title;
	public String author;
	public String edition;
	public String publisher;
	public String isbn;
	public int pages;

}
