package app.model;

/*
 * Connects a looked-up component with its position in the rendered text.
 */
public class Annotation {
	/**
	 * start and length pick the pinyin out of the rendered text; text holds the sources that
	 * follow it.
	 */
	public int offset;
	public int start; // position of the annotation in the rendered text
	public int length; // length of the pinyin part
	public String text; // text of annotation
	public int totalLength; // length of the annotation text
	public char marker;
}
