/*
 * A lazily started JDK HttpServer on a free localhost port, shared by all net tests in the JVM.
 * base() is synchronized, so the first callers create only one server, and later calls return the
 * saved address. Each path gets its own handler built by reply(kind). The handler reads the whole
 * request body, builds the text for its kind, tags the reply with an X-Test header naming the kind
 * and sends it with status 200.
 */
package com.torbedor.net;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A tiny HTTP server for the net tests, on a free port of localhost: /text replies "reply<n>" (n
 * counts the calls), /echo "<method>:<body>", /slow the same after 1.5 s, /file "APKDATA"; other
 * paths 404.
 */
public class TestServer {
    private static String sBase;
    /**
     * Shared by every test, so /text numbers keep rising across tests. Callers compare numbers
     * relative to each other, such as n and n + 1.
     */
    static final AtomicInteger sCount = new AtomicInteger();

    public static synchronized String base() throws IOException {
        if (sBase == null) {
            // Port 0 lets the system pick a free port, which getAddress().getPort() then reports.
            HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            server.createContext("/text", reply("text"));
            server.createContext("/echo", reply("echo"));
            server.createContext("/slow", reply("slow"));
            server.createContext("/file", reply("file"));
            server.start();
            sBase = "http://localhost:" + server.getAddress().getPort();
        }
        return sBase;
    }

    private static HttpHandler reply(final String kind) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = ex.getRequestBody();
                // The body is read to the end so /echo can return it. The other kinds ignore it.
                for (int c; (c = in.read()) != -1; ) body.write(c);
                String text = kind.equals("text") ? "reply" + sCount.incrementAndGet()
                        : kind.equals("file") ? "APKDATA" : ex.getRequestMethod() + ":" + body;
                if (kind.equals("slow")) {
                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException e) {
                        // An interrupted /slow returns without sending a reply.
                        return;
                    }
                }
                byte[] out = text.getBytes("UTF-8");
                ex.getResponseHeaders().add("X-Test", kind);
                // The exact length is known, so the reply is sent with a fixed length and needs no
                // chunking.
                ex.sendResponseHeaders(200, out.length);
                OutputStream os = ex.getResponseBody();
                os.write(out);
                os.close();
            }
        };
    }
}
