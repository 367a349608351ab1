package com.zaltator.ets.stubserver;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.Socket;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * For tests: starts the stand-in backend ({@link StubServer}) once per JVM, as a child process
 * {@code java -cp <these classes>:<gson> StubServer <data>}, unless something already answers on
 * port 80 of the address that the hosts file gives api.example, and points this JVM's trust store at the server's certificate (when
 * javax.net.ssl.trustStore is not set). The child ends with the JVM.
 *
 * <pre>StubServerLauncher.ensureRunning();   // finds stubs/data upwards from user.dir</pre>
 *
 * The JVM must also be started with -Djdk.net.hosts.file=&lt;repo&gt;/stubs/hosts.
 */
public final class StubServerLauncher {

    private static final long START_TIMEOUT_MS = 60_000;
    private static Process child;

    private StubServerLauncher() {
    }

    /** Starts the server with the data folder stubs/data found in user.dir or a folder above it. */
    public static synchronized void ensureRunning() {
        ensureRunning(findDataDir());
    }

    public static synchronized void ensureRunning(File dataDir) {
        if (!answering()) {
            start(dataDir);
        }
        File trust = Tls.trustStore(Tls.defaultDir(dataDir.getAbsoluteFile()));
        if (System.getProperty("javax.net.ssl.trustStore") == null && trust.isFile()) {
            System.setProperty("javax.net.ssl.trustStore", trust.getAbsolutePath());
        }
    }

    static File findDataDir() {
        for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File data = new File(d, "stubs/data");
            if (new File(data, "users.json").isFile()) {
                return data;
            }
        }
        throw new IllegalStateException("no stubs/data in " + System.getProperty("user.dir") + " or above");
    }

    /** The address that this JVM's hosts file gives the app's hosts (127.0.0.1 in stubs/hosts). */
    private static String host() {
        try {
            return InetAddress.getByName("api.example").getHostAddress();
        } catch (IOException e) {
            return StubServer.HTTP_HOST;
        }
    }

    private static boolean answering() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(host(), StubServer.HTTP_PORT), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void start(File dataDir) {
        File log = new File(Tls.defaultDir(dataDir.getAbsoluteFile()).getParentFile(), "stub-server.log");
        try {
            log.getParentFile().mkdirs();
            List<String> cmd = new ArrayList<>();
            cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
            cmd.add("-Dstub.host=" + host());
            cmd.add("-cp");
            cmd.add(classPath());
            cmd.add(StubServer.class.getName());
            cmd.add(dataDir.getAbsolutePath());
            child = new ProcessBuilder(cmd).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.to(log)).start();
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("cannot start the stub server", e);
        }
        Runtime.getRuntime().addShutdownHook(new Thread(() -> child.destroy()));
        long end = System.currentTimeMillis() + START_TIMEOUT_MS;
        while (!ready(log)) {
            if (!child.isAlive() && answering()) {
                return; // another JVM's server took the port meanwhile
            }
            if (!child.isAlive() || System.currentTimeMillis() > end) {
                child.destroy();
                throw new IllegalStateException("the stub server did not start: " + read(log));
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
    }

    private static boolean ready(File log) {
        return read(log).contains("stub server ready") && answering();
    }

    private static String read(File log) {
        try {
            return new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /** Where the server's classes and Gson were loaded from. */
    private static String classPath() throws URISyntaxException {
        return location(StubServer.class) + File.pathSeparator + location(com.google.gson.Gson.class);
    }

    /** The folder or jar a class comes from (by its resource URL, as a test class loader may not give a code source). */
    private static String location(Class<?> c) throws URISyntaxException {
        String name = c.getName().replace('.', '/') + ".class";
        URL url = ClassLoader.getSystemResource(name);
        if (url == null) {
            url = c.getClassLoader().getResource(name);
        }
        String u = url.toString();
        if (u.startsWith("jar:")) {
            return new File(new URI(u.substring(4, u.indexOf("!/")))).getPath();
        }
        return new File(new URI(u.substring(0, u.length() - name.length()))).getPath();
    }
}
