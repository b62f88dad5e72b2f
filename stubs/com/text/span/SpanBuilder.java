// Stand-in for the SpanBuilder text library: a SpannableStringBuilder that appends styled text.
package com.text.span;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

public class SpanBuilder extends SpannableStringBuilder {

    public SpanBuilder() {
    }

    /** Appends text with every given span over it. */
    public SpanBuilder(CharSequence text, Object... spans) {
        int start = length();
        appendText(text);
        for (Object span : spans)
            mark(span, start);
    }

    public SpanBuilder appendText(CharSequence text) {
        if (text != null)
            append(text);
        return this;
    }

    public SpanBuilder appendSpan(CharSequence text, Object span) {
        int start = length();
        appendText(text);
        mark(span, start);
        return this;
    }

    private void mark(Object span, int start) {
        // An exclusive span may not be empty, so nothing is marked for empty text.
        if (span != null && length() > start)
            setSpan(span, start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
