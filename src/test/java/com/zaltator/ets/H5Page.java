/*
 * Finds the WebView a screen loaded, fetches that page once over HTTP, keeps its HTML and reports
 * a successful load. buttons and tap parse that kept HTML with a regex for button elements. tap
 * sends a button's request first, then passes its call to call, which resolves the named
 * JavaScript interface and its method by reflection and converts the arguments from text.
 */
package com.zaltator.ets;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Robolectric's WebView neither loads pages nor runs their scripts. This plays the browser for
 * the page a screen's WebView was told to load: it fetches it from the stand-in, reports the load
 * to the WebView's client, and taps a page button as its script would, sending the request the
 * button names (with the page's token) and then making the call it names on the app's object.
 */
final class H5Page {

    /**
     * A button matches only with data-request before data-call and plain text inside. Its groups
     * are the request, the call and the text.
     */
    private static final Pattern BUTTON = Pattern.compile(
            "<button data-request=\"([^\"]*)\" data-call=\"([^\"]*)\">([^<]*)</button>");
    /**
     * An argument is either a single-quoted string, which may hold commas, or a run without commas
     * or quotes. For example, 'a,b', 3 yields 'a,b' and 3, with the leading space trimmed later.
     */
    private static final Pattern ARG = Pattern.compile("'[^']*'|[^,']+");
    /**
     * The greedy last group runs to the final closing parenthesis, so parentheses inside the
     * arguments stay in it.
     */
    private static final Pattern CALL = Pattern.compile("(\\w+)\\.(\\w+)\\((.*)\\)");

    final WebView view;
    final String url;
    final String html;

    private H5Page(WebView view) throws Exception {
        this.view = view;
        this.url = shadowOf(view).getLastLoadedUrl();
        this.html = fetch(url);
        // The load is reported only after the fetch, so a failing fetch throws before the app's
        // client sees any load.
        shadowOf(view).performSuccessfulPageLoadClientCallbacks();
    }

    /** The page that the first WebView under the root was told to load. */
    static H5Page load(View root) throws Exception {
        // The search is depth-first, so of several WebViews the first in tree order is used.
        WebView view = find(root);
        if (view == null || shadowOf(view).getLastLoadedUrl() == null) {
            throw new AssertionError("no page loaded on the screen");
        }
        return new H5Page(view);
    }

    private static WebView find(View root) {
        if (root instanceof WebView) {
            return (WebView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                WebView found = find(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    List<String> buttons() {
        List<String> out = new ArrayList<>();
        Matcher m = BUTTON.matcher(html);
        while (m.find()) {
            out.add(m.group(3));
        }
        return out;
    }

    /** Taps the page's button with this text. */
    void tap(String text) throws Exception {
        Matcher m = BUTTON.matcher(html);
        while (m.find()) {
            if (m.group(3).equals(text)) {
                // An empty attribute means there is no request. The request is sent before the
                // call, so its effect on the server comes before the app reacts.
                if (!m.group(1).isEmpty()) {
                    Uri page = Uri.parse(url);
                    // The request path is joined to the page's scheme and host, with escaped
                    // ampersands restored and the page URL's token query parameter appended.
                    fetch(page.getScheme() + "://" + page.getHost() + m.group(1).replace("&amp;", "&")
                            + "&token=" + page.getQueryParameter("token"));
                }
                if (!m.group(2).isEmpty()) {
                    call(m.group(2));
                }
                // Only the first button with that text is tapped.
                return;
            }
        }
        throw new AssertionError("no button " + text + " on " + buttons());
    }

    private void call(String script) throws Exception {
        Matcher m = CALL.matcher(script);
        if (!m.matches()) {
            throw new AssertionError("not a call: " + script);
        }
        Object target = shadowOf(view).getJavascriptInterface(m.group(1));
        List<String> args = new ArrayList<>();
        // Escaped quotes are restored before splitting, so JSON arguments keep their double
        // quotes.
        Matcher arg = ARG.matcher(m.group(3).replace("&quot;", "\""));
        while (arg.find()) {
            args.add(arg.group().trim());
        }
        for (Method method : target.getClass().getMethods()) {
            // The first public method found with that name and argument count is invoked.
            if (method.getName().equals(m.group(2)) && method.getParameterCount() == args.size()) {
                Object[] values = new Object[args.size()];
                for (int i = 0; i < values.length; i++) {
                    String a = args.get(i);
                    // int parameters are parsed as numbers. Others get the text with one single
                    // quote stripped at each end, so 'x' passes x.
                    values[i] = method.getParameterTypes()[i] == int.class ? Integer.parseInt(a) : a.substring(a.startsWith("'") ? 1 : 0, a.length() - (a.endsWith("'") ? 1 : 0));
                }
                method.setAccessible(true);
                method.invoke(target, values);
                return;
            }
        }
        throw new AssertionError("the app's " + m.group(1) + " has no " + m.group(2));
    }

    static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Status 400 and above is read from the error stream, so the error body is returned rather
        // than the exception getInputStream would raise.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the body, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
