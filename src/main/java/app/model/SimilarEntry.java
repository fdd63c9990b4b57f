package app.model;

/** One row of the similar-characters list: the characters that look alike, as one string. */
public class SimilarEntry {
    public String text;
}
