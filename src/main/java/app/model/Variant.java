package app.model;

/**
 * Plain record; pages defaults to 0.
 */
public class Variant {
	public String title;
	public String author;
	public String edition;
	public String publisher;
	public String isbn;
	public int pages;

}
