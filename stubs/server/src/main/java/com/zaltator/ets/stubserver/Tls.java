package com.zaltator.ets.stubserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The self-signed certificate of the HTTPS hosts, made with the JDK's keytool the first time the
 * server starts (nothing is committed): {@code server.p12} holds the key, {@code truststore.p12}
 * the certificate alone, without a password, for the app's JVM
 * (-Djavax.net.ssl.trustStore=&lt;tls folder&gt;/truststore.p12), {@code server.cer} the same
 * certificate in PEM (e.g. for curl --cacert).
 */
final class Tls {

    static final String PASSWORD = "changeit";
    private static final String ALIAS = "ets-stub";

    /** The hosts the certificate names: every *.example host in stubs/hosts. */
    static final List<String> HOSTS = Arrays.asList(
            "api.example", "static.example", "app.example",
            "api.eval-service.example", "partner.eval-service.example", "api.exampoint.example",
            "www.portal.example", "www.school.example", "www.edu-platform.example",
            "www.learning.example", "www.learning-platform.example", "www.edu-portal.example",
            "www.school-portal.example", "www.learning-portal.example", "www.study.example",
            "www.oss-token-host.example", "www.marking.example", "www.warmup.example",
            "www.appvendor.example", "www.shop.example", "app.portal.example",
            "app.edu-platform.example", "test.pocket.example", "static.microclass.example",
            "log.collector.example");

    private Tls() {
    }

    static File defaultDir(File dataDir) {
        return new File(dataDir.getParentFile(), "server/target/tls");
    }

    static File keyStore(File dir) {
        return new File(dir, "server.p12");
    }

    static File trustStore(File dir) {
        return new File(dir, "truststore.p12");
    }

    /** Makes the key and trust stores when they are missing. */
    static synchronized void ensure(File dir) throws IOException, InterruptedException {
        File key = keyStore(dir);
        File trust = trustStore(dir);
        if (key.isFile() && trust.isFile()) {
            return;
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File cert = new File(dir, "server.cer");
        Files.deleteIfExists(key.toPath());
        Files.deleteIfExists(trust.toPath());
        StringBuilder san = new StringBuilder("SAN=dns:localhost,ip:127.0.0.1");
        for (String h : HOSTS) {
            san.append(",dns:").append(h);
        }
        keytool("-genkeypair", "-alias", ALIAS, "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=ETS stand-in backend", "-ext", san.toString(),
                "-storetype", "PKCS12", "-keystore", key.getPath(), "-storepass", PASSWORD,
                "-keypass", PASSWORD);
        keytool("-exportcert", "-rfc", "-alias", ALIAS, "-keystore", key.getPath(), "-storepass", PASSWORD,
                "-file", cert.getPath());
        // A PKCS12 trust store with neither certificate encryption nor MAC reads without a password.
        keytool("-J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE", "-J-Dkeystore.pkcs12.macAlgorithm=NONE",
                "-importcert", "-noprompt", "-alias", ALIAS, "-file", cert.getPath(),
                "-storetype", "PKCS12", "-keystore", trust.getPath(), "-storepass", PASSWORD);
    }

    static SSLContext serverContext(File dir) throws IOException, InterruptedException, GeneralSecurityException {
        ensure(dir);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore(dir))) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void keytool(String... args) throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<>();
        cmd.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        byte[] out = readAll(p.getInputStream());
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed: " + new String(out, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
