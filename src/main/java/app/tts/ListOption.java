/*
 * A plain holder for one list-dialog choice, with public fields that stay mutable after
 * construction.
 */
package app.tts;

/** A choice in a list dialog: its label, its position id and whether it is the current one. */
public class ListOption {
    public String label;
    public int id;
    public boolean selected;

    public ListOption(String label, int id, boolean selected) {
        this.label = label;
        this.id = id;
        this.selected = selected;
    }
}
