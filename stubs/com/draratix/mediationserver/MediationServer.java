/*
 * Stand-in for the mediation server, which can't be had here: it serves each app's mediation config
 * from a folder of files named <apiKey>.json, and keeps the analytics events it is sent.
 */
package com.draratix.mediationserver;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MediationServer {

    /**
     * The body of each POST /analytics, in the order they came.
     */
    public final List<String> analytics = Collections.synchronizedList(new ArrayList<String>());

    private final HttpServer server;
    private final File configs;

    /**
     * Starts serving on localhost.
     *
     * @param port    The port, or 0 for any free one.
     * @param configs The folder of config files.
     */
    public MediationServer(int port, File configs) throws IOException {
        this.configs = configs;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/config", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String apiKey = JsonParser.parseString(body(exchange)).getAsJsonObject().get("apiKey").getAsString();
                File config = new File(MediationServer.this.configs, apiKey + ".json");
                if (!config.isFile()) {
                    exchange.sendResponseHeaders(403, -1);
                    exchange.close();
                    return;
                }
                byte[] answer = Files.readAllBytes(config.toPath());
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.createContext("/analytics", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                analytics.add(body(exchange));
                exchange.sendResponseHeaders(204, -1);
                exchange.close();
            }
        });
        server.start();
    }

    /**
     * @return The address to set as the system property hyprmediate.server.
     */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }
}
