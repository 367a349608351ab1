package com.zaltator.ets.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * A stand-in for the app's backend servers (its own API on api.example, the static file host
 * static.example, the speech evaluation service api.eval-service.example and the other *.example
 * hosts the code names), which can't be had here. It keeps
 * users, e-cards, classes, homework, scores, records and notifications in memory, loaded at start
 * from the seed JSON in the data folder, and answers from that state and the request.
 *
 * <p>Listens on port 80 (HTTP) and 443 (HTTPS, self-signed, see {@link Tls}) of the address in the
 * system property stub.host (127.0.0.1 when unset); the app's JVM reaches it through
 * -Djdk.net.hosts.file=stubs/hosts.
 *
 * <p>Usage: {@code java -cp <classes>:<gson.jar> com.zaltator.ets.stubserver.StubServer
 * <data folder> [<tls folder>]}; the tls folder defaults to {@code <data>/../server/target/tls}.
 */
public final class StubServer {

    public static final String HTTP_HOST = System.getProperty("stub.host", "127.0.0.1");
    public static final int HTTP_PORT = 80;
    public static final int HTTPS_PORT = 443;

    private StubServer() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: StubServer <data folder> [<tls folder>]");
            System.exit(2);
        }
        File dataDir = new File(args[0]).getCanonicalFile();
        File tlsDir = args.length > 1 ? new File(args[1]) : Tls.defaultDir(dataDir);

        Store store = Store.load(dataDir);
        Router router = new Router(store, new File(dataDir, "static"));

        HttpServer http = HttpServer.create(new InetSocketAddress(HTTP_HOST, HTTP_PORT), 50);
        http.createContext("/", router);
        http.setExecutor(Executors.newFixedThreadPool(8));

        HttpsServer https = HttpsServer.create(new InetSocketAddress(HTTP_HOST, HTTPS_PORT), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(Tls.serverContext(tlsDir)));
        https.createContext("/", router);
        https.setExecutor(Executors.newFixedThreadPool(4));

        http.start();
        https.start();
        System.out.println("stub server ready: http://" + HTTP_HOST + ":" + HTTP_PORT
                + " https://" + HTTP_HOST + ":" + HTTPS_PORT + " data=" + dataDir
                + " truststore=" + Tls.trustStore(tlsDir).getCanonicalPath());
        System.out.flush();
    }

    /** Sends each request to the handler of its Host and the longest path prefix routed for it. */
    static final class Router implements HttpHandler {
        private final Map<String, Map<String, HttpHandler>> routes = new HashMap<>();

        Router(Store store, File staticDir) {
            ApiHandler api = new ApiHandler(store, new PaperIndex(staticDir));
            route("api.example", "/", api::handle);
            route("api.exampoint.example", "/point-service/homework/", new HomeworkApi(api, store)::handleRank);
            route("static.example", "/", new StaticHandler(staticDir)::handle);
            route("api.eval-service.example", "/", new EvalHandler()::handle);
            MeApi.install(this, api, store, staticDir.getParentFile());
            EcardApi ecards = EcardApi.register(store, api, staticDir.getParentFile());
            route("www.shop.example", "/", new ShopHandler(store, ecards)::handle);
            PocketHandler pocket = new PocketHandler(store, staticDir.getParentFile());
            PocketLessons.register(pocket, store, staticDir.getParentFile());
            PocketTopStudents.register(this, pocket, store, staticDir.getParentFile());
            pocket.routeIn(this);
            new PocketOrderHandler(store, staticDir.getParentFile(), pocket).routeIn(this);
            FrameworkHandler.register(this, store, staticDir);
            route("static.example", "/common/common.zip", new FolderZip(new File(staticDir.getParentFile(), "common"))::handle);
        }

        /** Serves the calls to the host whose path starts with the prefix. */
        void route(String host, String pathPrefix, HttpHandler handler) {
            routes.computeIfAbsent(host, h -> new HashMap<>()).put(pathPrefix, handler);
        }

        @Override
        public void handle(HttpExchange ex) throws IOException {
            try {
                String host = host(ex);
                String path = ex.getRequestURI().getPath();
                HttpHandler handler = null;
                String best = null;
                for (Map.Entry<String, HttpHandler> r : routes.getOrDefault(host, new HashMap<>()).entrySet()) {
                    if (path.startsWith(r.getKey()) && (best == null || r.getKey().length() > best.length())) {
                        best = r.getKey();
                        handler = r.getValue();
                    }
                }
                if (handler != null) {
                    handler.handle(ex);
                } else {
                    Http.sendText(ex, 404, "not served: " + host + path);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                Http.sendText(ex, 500, "server error: " + e);
            } finally {
                ex.close();
            }
        }

        static String host(HttpExchange ex) {
            String h = ex.getRequestHeaders().getFirst("Host");
            if (h == null) {
                return "";
            }
            int colon = h.lastIndexOf(':');
            if (colon > 0 && h.indexOf(']') < colon) {
                h = h.substring(0, colon);
            }
            return h.toLowerCase(Locale.ROOT);
        }
    }
}
