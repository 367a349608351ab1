package com.zaltator.ets.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** http://static.example/...: the files under the data folder's static/ (pictures, announcement.txt, paper zips). */
final class StaticHandler {

    private static final Map<String, String> TYPES = new HashMap<>();

    static {
        TYPES.put("png", "image/png");
        TYPES.put("jpg", "image/jpeg");
        TYPES.put("jpeg", "image/jpeg");
        TYPES.put("gif", "image/gif");
        TYPES.put("txt", "text/plain; charset=utf-8");
        TYPES.put("html", "text/html; charset=utf-8");
        TYPES.put("json", "application/json; charset=utf-8");
        TYPES.put("xml", "text/xml; charset=utf-8");
        TYPES.put("zip", "application/zip");
        TYPES.put("mp3", "audio/mpeg");
    }

    private final File root;

    StaticHandler(File root) {
        this.root = root;
    }

    void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        if (!"GET".equalsIgnoreCase(method) && !"HEAD".equalsIgnoreCase(method)) {
            Http.sendText(ex, 405, "method not allowed");
            return;
        }
        File file = resolve(ex.getRequestURI().getPath());
        if (file == null || !file.isFile()) {
            Http.sendText(ex, 404, "not found");
            return;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        String type = TYPES.containsKey(ext) ? TYPES.get(ext) : "application/octet-stream";
        Http.send(ex, 200, type, Files.readAllBytes(file.toPath()));
    }

    /** The file a URL path names inside the root, or null for a path that leaves it. */
    private File resolve(String path) throws IOException {
        File file = new File(root, path).getCanonicalFile();
        String base = root.getCanonicalPath() + File.separator;
        return file.getPath().startsWith(base) ? file : null;
    }
}
