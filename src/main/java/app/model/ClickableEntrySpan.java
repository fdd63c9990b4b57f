/*
 * Clickable span that also records its label and start and end offsets.
 */
package app.model;

import android.text.style.ClickableSpan;

public abstract class ClickableEntrySpan extends ClickableSpan {
  public String label;
  public int start;
  public int end;
}
