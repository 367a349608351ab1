/*
 * Builds a SpannableStringBuilder while keeping a stack of open spans, each paired with the text
 * length at the moment it was pushed. popSpan closes the most recent span, from that start to the
 * current end, so nested spans close innermost first.
 */
package com.iflytek.elpmobile.pocket.ui.widget.textspan;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Builds styled text: a span pushed with pushSpan covers everything appended until the matching
 * popSpan. build() closes any span still open.
 */
public class Truss {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private final Deque<Span> stack = new ArrayDeque<Span>();

    public Truss append(CharSequence text) {
        builder.append(text);
        return this;
    }

    public Truss pushSpan(Object span) {
        stack.addLast(new Span(builder.length(), span));
        return this;
    }

    public Truss popSpan() {
        Span span = stack.removeLast();
        // Exclusive-exclusive keeps text inserted later at either edge out of the span. With no
        // open span, removeLast throws.
        builder.setSpan(span.span, span.start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public CharSequence build() {
        while (!stack.isEmpty()) {
            popSpan();
        }
        // Returns the builder itself, so appending after build also changes the returned text.
        return builder;
    }

    private static final class Span {
        final int start;
        final Object span;

        Span(int start, Object span) {
            this.start = start;
            this.span = span;
        }
    }
}
