package com.zaltator.ets.stubserver;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The scored items of the papers the static host serves: read from paper.res inside
 * static/paper/&lt;set&gt;.zip (the same file the app's parsers read), so the score calls know how
 * many items a set has and what each is worth.
 */
final class PaperIndex {

    /** A sub-item of a paper: its operation id ("&lt;entity_id&gt;_&lt;order&gt;") and MaxScore. */
    static final class Item {
        final String id;
        final float maxScore;

        Item(String id, float maxScore) {
            this.id = id;
            this.maxScore = maxScore;
        }
    }

    private final File staticDir;
    private final Map<String, List<Item>> cache = new HashMap<>();

    PaperIndex(File staticDir) {
        this.staticDir = staticDir;
    }

    /** The sub-items of the paper a link names (main items, which are not answered, left out); empty when there is no such zip. */
    synchronized List<Item> items(String link) {
        if (link == null || !link.startsWith("http://static.example/")) {
            return Collections.emptyList();
        }
        List<Item> items = cache.get(link);
        if (items == null) {
            items = read(new File(staticDir, link.substring("http://static.example/".length())));
            cache.put(link, items);
        }
        return items;
    }

    private static List<Item> read(File zip) {
        List<Item> items = new ArrayList<>();
        if (!zip.isFile()) {
            return items;
        }
        try (ZipFile z = new ZipFile(zip)) {
            ZipEntry res = z.getEntry("paper.res");
            if (res == null) {
                return items;
            }
            try (InputStream in = z.getInputStream(res)) {
                NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                        .getElementsByTagName("item");
                for (int i = 0; i < list.getLength(); i++) {
                    Element item = (Element) list.item(i);
                    NodeList id = item.getElementsByTagName("id");
                    if ("mainitem".equals(item.getAttribute("caption")) || id.getLength() == 0) {
                        continue;
                    }
                    float max;
                    try {
                        max = Float.parseFloat(item.getAttribute("MaxScore"));
                    } catch (NumberFormatException e) {
                        max = 0;
                    }
                    items.add(new Item(id.item(0).getTextContent().trim(), max));
                }
            }
        } catch (IOException | javax.xml.parsers.ParserConfigurationException | org.xml.sax.SAXException e) {
            System.err.println("paper index: cannot read " + zip + ": " + e);
        }
        return items;
    }
}
