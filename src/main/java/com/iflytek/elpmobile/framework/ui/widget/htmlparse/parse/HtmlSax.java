/*
 * A single-use parser: fromHtml makes an instance, runs parse over the whole string and returns
 * the builder it filled. parse finds tags with the TAG pattern, passes the text between them to
 * characters, and passes each tag to startElement or endElement; a self-closing tag gets both
 * calls. Style tags wait in mOpen with the offset where they opened and become spans when they
 * close. While a table is open, mTable and mCell send cell text into a TableInfo, and the closing
 * table tag turns that into one picture span. Entities are decoded both in text and in attribute
 * values.
 */
package com.iflytek.elpmobile.framework.ui.widget.htmlparse.parse;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.UnderlineSpan;

import com.iflytek.elpmobile.framework.ui.widget.htmlparse.parse.customview.HImageSpan;
import com.iflytek.elpmobile.framework.ui.widget.htmlparse.parse.customview.ImageSpanEx;
import com.iflytek.elpmobile.framework.ui.widget.htmlparse.parse.customview.TableInfo;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns html into styled text, reading it as a stream of tags (SAX style): text styles (b, strong,
 * i, em, u, sub, sup, font color), line breaks (br, p, div), pictures (img, through the getter,
 * which may give a formula's picture) and tables (drawn as one picture by the getter).
 */
public class HtmlSax {

    /** Gives the pictures of the html's images and tables. */
    public interface ImageGetter {
        Drawable getDrawable(String source);

        Drawable getTableDrawable(Attributes attrs);

        /**
         * Called once for each img tag, with the text built so far and the tag's attributes; a
         * null result leaves the image out.
         */
        ImageSpanEx getImageSpan(SpannableStringBuilder spannableStringBuilder, Attributes attrs);

        /**
         * Called once for each table that closes; a null result drops the table together with its
         * text.
         */
        HImageSpan tableToImageSpan(TableInfo info);
    }

    /**
     * Group 1 is "/" on a closing tag, group 2 is the name, group 3 the attribute text and group 4
     * "/" on a self-closing tag. A comment matches with group 2 null. For "<br/>" the groups are
     * "", "br", "" and "/".
     */
    private static final Pattern TAG = Pattern.compile("<(/?)([a-zA-Z][a-zA-Z0-9]*)([^>]*?)(/?)>|<!--.*?-->",
            Pattern.DOTALL);
    /**
     * A name, then an optional value that is double-quoted (group 3), single-quoted (group 4) or
     * bare (group 5); for color=red, group 1 is "color" and group 5 is "red".
     */
    private static final Pattern ATTR = Pattern.compile(
            "([a-zA-Z_:][-a-zA-Z0-9_:.]*)\\s*(?:=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s\"'>]+)))?");
    /**
     * Each picture span covers this one placeholder character.
     */
    private static final String OBJ = "\uFFFC";

    private final ImageGetter mImageGetter;
    private final SpannableStringBuilder mOut = new SpannableStringBuilder();
    /** Open style tags: the tag, where its text began and its color for font. */
    private final Deque<Object[]> mOpen = new ArrayDeque<Object[]>();
    /**
     * Not null from a table's opening tag until its closing tag.
     */
    private TableInfo mTable;
    /**
     * Not null only while inside a td or th of an open table.
     */
    private StringBuilder mCell;

    private HtmlSax(ImageGetter imageGetter) {
        mImageGetter = imageGetter;
    }

    public static Spannable fromHtml(String source, ImageGetter imageGetter, Html.TagHandler tagHandler) {
        HtmlSax sax = new HtmlSax(imageGetter);
        // A null source parses as empty and returns empty text.
        sax.parse(source == null ? "" : source);
        return sax.mOut;
    }

    private void parse(String html) {
        Matcher m = TAG.matcher(html);
        int last = 0;
        while (m.find()) {
            // Text before a tag is flushed first, so the offsets startElement records count it.
            characters(html.substring(last, m.start()));
            last = m.end();
            if (m.group(2) == null) {
                continue; // a comment
            }
            String tag = m.group(2).toLowerCase();
            if (m.group(1).length() > 0) {
                endElement(tag);
            } else {
                startElement(tag, attributes(m.group(3)));
                // A self-closing style tag such as <b/> is pushed and closed at once; it covers no
                // text, so style adds no span.
                if (m.group(4).length() > 0) {
                    endElement(tag);
                }
            }
        }
        characters(html.substring(last));
    }

    private static Attributes attributes(String text) {
        AttributesImpl attrs = new AttributesImpl();
        Matcher m = ATTR.matcher(text);
        while (m.find()) {
            // The first value group that matched, or "" when the attribute has no value.
            String value = m.group(3) != null ? m.group(3) : m.group(4) != null ? m.group(4) : m.group(5);
            attrs.addAttribute("", m.group(1), m.group(1), "CDATA", value == null ? "" : decode(value));
        }
        return attrs;
    }

    private void characters(String raw) {
        if (raw.isEmpty()) {
            return;
        }
        // Whitespace is collapsed before decoding, so a space written as &nbsp; survives as a
        // non-breaking space.
        String text = decode(raw.replaceAll("\\s+", " "));
        if (mCell != null) {
            mCell.append(text);
            return;
        }
        // Text inside a table but outside its cells is dropped.
        if (mTable != null) {
            return; // text between a table's cells
        }
        int len = mOut.length();
        // A leading space is dropped at the start of the output or after a space or newline, so
        // "<p> a</p>" gives "a".
        if (text.startsWith(" ") && (len == 0 || mOut.charAt(len - 1) == ' ' || mOut.charAt(len - 1) == '\n')) {
            text = text.substring(1);
        }
        mOut.append(text);
    }

    private void startElement(String tag, Attributes attrs) {
        if (tag.equals("br")) {
            mOut.append('\n');
        } else if (tag.equals("p") || tag.equals("div")) {
            paragraph();
        } else if (tag.equals("img")) {
            ImageSpanEx span = mImageGetter == null ? null : mImageGetter.getImageSpan(mOut, attrs);
            if (span != null) {
                int start = mOut.length();
                mOut.append(OBJ);
                mOut.setSpan(span, start, mOut.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (tag.equals("table")) {
            // A table opening before the previous one closes starts a new TableInfo, and the rows
            // already read are lost.
            mTable = new TableInfo();
        } else if (tag.equals("tr") && mTable != null) {
            mTable.addRow();
        } else if ((tag.equals("td") || tag.equals("th")) && mTable != null) {
            // Outside a table, tr, td and th fall through to the last branch and are stacked like
            // any other tag, so they add no span.
            mCell = new StringBuilder();
        } else {
            // Every other tag is stacked, known or not, with its color attribute, which is null
            // when absent; unknown tags give no span when they close.
            mOpen.push(new Object[]{tag, mOut.length(), attrs.getValue("", "color")});
        }
    }

    private void endElement(String tag) {
        if (tag.equals("p") || tag.equals("div")) {
            paragraph();
        } else if ((tag.equals("td") || tag.equals("th")) && mCell != null) {
            mTable.addCell(mCell.toString().trim());
            mCell = null;
        } else if (tag.equals("table") && mTable != null) {
            TableInfo table = mTable;
            // Table state is cleared before the getter runs, so text after the table goes to the
            // output again.
            mTable = null;
            mCell = null;
            HImageSpan span = mImageGetter == null ? null : mImageGetter.tableToImageSpan(table);
            if (span != null) {
                // The table picture sits on its own line: a line break before it when one is
                // needed, and one after.
                paragraph();
                int start = mOut.length();
                mOut.append(OBJ);
                mOut.setSpan(span, start, mOut.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mOut.append('\n');
            }
        } else {
            // ArrayDeque iterates from the latest push, so a closing tag matches the innermost
            // open tag of the same name. A closing tag with no match is ignored, and a tag never
            // closed gives no span. The loop breaks right after the removal, before iterating
            // again.
            for (Object[] open : mOpen) {
                if (open[0].equals(tag)) {
                    mOpen.remove(open);
                    style(tag, (Integer) open[1], (String) open[2]);
                    break;
                }
            }
        }
    }

    private void style(String tag, int start, String color) {
        Object span = null;
        if (tag.equals("b") || tag.equals("strong")) {
            span = new StyleSpan(Typeface.BOLD);
        } else if (tag.equals("i") || tag.equals("em")) {
            span = new StyleSpan(Typeface.ITALIC);
        } else if (tag.equals("u")) {
            span = new UnderlineSpan();
        } else if (tag.equals("sub")) {
            span = new SubscriptSpan();
        } else if (tag.equals("sup")) {
            span = new SuperscriptSpan();
        } else if (tag.equals("font") && color != null) {
            // A color Color.parseColor cannot read gives no span instead of an exception.
            try {
                span = new ForegroundColorSpan(Color.parseColor(color));
            } catch (IllegalArgumentException e) {
                span = null;
            }
        }
        // A tag that covers no text gets no span.
        if (span != null && mOut.length() > start) {
            mOut.setSpan(span, start, mOut.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private void paragraph() {
        int len = mOut.length();
        // Adds a break only after non-empty output that does not already end in one, so a run of p
        // and div tags never leaves blank lines.
        if (len > 0 && mOut.charAt(len - 1) != '\n') {
            mOut.append('\n');
        }
    }

    private static String decode(String text) {
        if (text.indexOf('&') < 0) {
            return text;
        }
        StringBuilder sb = new StringBuilder();
        Matcher m = Pattern.compile("&(#[xX][0-9a-fA-F]+|#[0-9]+|[a-zA-Z]+);").matcher(text);
        int last = 0;
        while (m.find()) {
            sb.append(text, last, m.start());
            last = m.end();
            String e = m.group(1);
            if (e.startsWith("#x") || e.startsWith("#X")) {
                // For example, "&#x41;" becomes 'A'.
                sb.appendCodePoint(Integer.parseInt(e.substring(2), 16));
            } else if (e.startsWith("#")) {
                sb.appendCodePoint(Integer.parseInt(e.substring(1)));
            } else if (e.equals("nbsp")) {
                sb.append('\u00A0');
            } else if (e.equals("lt")) {
                sb.append('<');
            } else if (e.equals("gt")) {
                sb.append('>');
            } else if (e.equals("amp")) {
                sb.append('&');
            } else if (e.equals("quot")) {
                sb.append('"');
            } else if (e.equals("apos")) {
                sb.append('\'');
            } else {
                // Unknown entity names, such as "&copy;", stay as written.
                sb.append(m.group());
            }
        }
        return sb.append(text.substring(last)).toString();
    }
}
