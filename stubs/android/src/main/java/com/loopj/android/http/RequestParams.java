package com.loopj.android.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

/**
 * Stand-in for RequestParams of the fork of android-async-http (com.loopj.android.http) that the
 * code uses: string and file parameters of a request, sent as a query string (GET), a
 * url-encoded form (POST) or, when a file is present, as multipart/form-data. Null keys and
 * values are ignored, as in the library.
 */
public class RequestParams {

    private static final String ENCODING = "UTF-8";

    private final Map<String, List<String>> urlParams = new ConcurrentHashMap<String, List<String>>();
    private final Map<String, File> fileParams = new ConcurrentHashMap<String, File>();

    public RequestParams() {
    }

    public RequestParams(Map<String, String> source) {
        if (source != null) {
            for (Map.Entry<String, String> entry : source.entrySet()) {
                put(entry.getKey(), entry.getValue());
            }
        }
    }

    public void put(String key, String value) {
        if (key != null && value != null) {
            List<String> values = new CopyOnWriteArrayList<String>();
            values.add(value);
            urlParams.put(key, values);
        }
    }

    /** Numbers and booleans are sent as their String.valueOf text. */
    public void put(String key, Object value) {
        // A List, Map or array is also sent as its String.valueOf text. The library's
        // RequestParams expands such a value into one nested pair per element.
        if (value != null) {
            put(key, String.valueOf(value));
        }
    }

    public void put(String key, File file) throws FileNotFoundException {
        if (file == null || !file.exists()) {
            throw new FileNotFoundException();
        }
        if (key != null) {
            fileParams.put(key, file);
        }
    }

    /** Adds a value to the key, keeping the values already there (key=a&key=b). */
    public void add(String key, String value) {
        if (key != null && value != null) {
            List<String> values = urlParams.get(key);
            if (values == null) {
                values = new CopyOnWriteArrayList<String>();
                urlParams.put(key, values);
            }
            values.add(value);
        }
    }

    public void remove(String key) {
        urlParams.remove(key);
        fileParams.remove(key);
    }

    public boolean has(String key) {
        return urlParams.get(key) != null || fileParams.get(key) != null;
    }

    boolean hasFiles() {
        return !fileParams.isEmpty();
    }

    /** key=value pairs, url-encoded in UTF-8 and joined with '&'. */
    String getParamString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, List<String>> entry : urlParams.entrySet()) {
                for (String value : entry.getValue()) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(URLEncoder.encode(entry.getKey(), ENCODING)).append('=')
                            .append(URLEncoder.encode(value, ENCODING));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /** The multipart/form-data body of the string and file parameters. */
    byte[] getMultipartBody(String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, List<String>> entry : urlParams.entrySet()) {
            for (String value : entry.getValue()) {
                writeAscii(out, "--" + boundary + "\r\n");
                out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n")
                        .getBytes(ENCODING));
                writeAscii(out, "Content-Type: text/plain; charset=UTF-8\r\n\r\n");
                out.write(value.getBytes(ENCODING));
                writeAscii(out, "\r\n");
            }
        }
        List<Map.Entry<String, File>> files = new ArrayList<Map.Entry<String, File>>(fileParams.entrySet());
        for (Map.Entry<String, File> entry : files) {
            File file = entry.getValue();
            writeAscii(out, "--" + boundary + "\r\n");
            out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                    + file.getName() + "\"\r\n").getBytes(ENCODING));
            writeAscii(out, "Content-Type: application/octet-stream\r\n\r\n");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            } finally {
                in.close();
            }
            writeAscii(out, "\r\n");
        }
        writeAscii(out, "--" + boundary + "--\r\n");
        return out.toByteArray();
    }

    /** The POST body: the url-encoded form or, when a file is present, the multipart form. */
    public HttpEntity getEntity(AsyncHttpResponseHandler progressHandler) throws IOException {
        // progressHandler is ignored, so no upload progress is reported; the library hands it to
        // its multipart entity for progress messages. The whole body, files included, is read into
        // memory here, while the library streams file contents as the body is written.
        ByteArrayEntity entity;
        if (hasFiles()) {
            String boundary = "----AsyncHttp" + UUID.randomUUID().toString().replace("-", "");
            entity = new ByteArrayEntity(getMultipartBody(boundary));
            entity.setContentType("multipart/form-data; boundary=" + boundary);
        } else {
            entity = new ByteArrayEntity(getParamString().getBytes(ENCODING));
            entity.setContentType("application/x-www-form-urlencoded; charset=" + ENCODING);
        }
        return entity;
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) throws IOException {
        out.write(s.getBytes("US-ASCII"));
    }

    @Override
    public String toString() {
        return getParamString();
    }
}
