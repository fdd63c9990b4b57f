/*
 * Pairs a clickable span with the start and end offsets it covers in some text; the constructor
 * takes the span first.
 */
package app.tts;

import android.text.style.ClickableSpan;

public class SpanRange {
    public int start;
    public int end;
    public ClickableSpan span;

    public SpanRange(ClickableSpan clickableSpan, int start, int end) {
        span = clickableSpan;
        this.start = start;
        this.end = end;
    }
}
