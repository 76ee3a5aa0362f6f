/* Stand-in for the Integrate server: answers genServiceFromFlatFileDescriptor from an instance folder. */
package io.toro.coder.integrate.server;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.toro.coder.integrate.api.http.APIResponse;
import io.toro.gloop.flatfile.DelimitedFlatFile;
import io.toro.gloop.flatfile.FixedWidthFlatFile;
import io.toro.gloop.flatfile.FlatFileDescriptor;
import io.toro.gloop.object.property.GloopObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class IntegrateServer {
    private static final Pattern COMMAND = Pattern.compile(
            "/api/coder/command/([^/]+)/gloop/genServiceFromFlatFileDescriptor(?:/|$)(.*)");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private IntegrateServer() {
    }

    public static void main(String[] args) throws IOException {
        String port = System.getProperty("integrate.port");
        if (port == null) {
            throw new IllegalArgumentException("Set the port: -Dintegrate.port=<port>");
        }
        Path folder = Paths.get(System.getProperty("integrate.folder", ".")).toAbsolutePath();
        HttpServer server = start(Integer.parseInt(port), folder);
        System.out.printf("Integrate stand-in for %s at http://localhost:%d%n", folder, server.getAddress().getPort());
    }

    public static HttpServer start(int port, Path instanceFolder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            URI uri = exchange.getRequestURI();
            String method = exchange.getRequestMethod();
            Matcher m = COMMAND.matcher(uri.getPath());
            if ("POST".equals(method) && m.matches()) {
                APIResponse answer = generate(instanceFolder, m.group(1), m.group(2), uri.getRawQuery());
                send(exchange, 200, "application/json", GSON.toJson(answer));
            } else {
                send(exchange, 404, "text/plain", "No command " + method + " " + uri.getPath());
            }
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String param(String query, String name) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (URLDecoder.decode(kv[0], UTF_8).equals(name)) {
                return kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "";
            }
        }
        return null;
    }

    private static APIResponse generate(Path folder, String pkg, String dir, String query) {
        String ns = param(query, "ffd");
        List<String> logs = new ArrayList<>();
        Path pkgFolder = folder.resolve(pkg);
        if (!Files.isDirectory(pkgFolder)) {
            logs.add("Package [" + pkg + "] does not exist");
        }
        if (ns == null) {
            logs.add("The query parameter [ffd] is missing");
        }
        String what = "Flat file descriptor [" + ns + "]";
        FlatFileDescriptor descriptor = null;
        if (logs.isEmpty()) {
            String folders = ns.contains(".") ? "/" + ns.substring(0, ns.lastIndexOf('.')).replace('.', '/') : "";
            if (!dir.equals("code" + folders)) {
                logs.add(String.format("Directory [%s] does not match %s: expected [code%s]", dir, ns, folders));
            }
            Path file = pkgFolder.resolve("code/" + ns.replace('.', '/') + ".ffd");
            if (!Files.isRegularFile(file)) {
                logs.add(what + " does not exist in package [" + pkg + "]");
            } else {
                try {
                    descriptor = FlatFileDescriptor.unmarshall(Files.readString(file));
                    if (descriptor.getModel() == null || descriptor.getModel().getGloopProperties() == null
                            || descriptor.getModel().getGloopProperties().isEmpty()) {
                        logs.add(what + " has no fields");
                    }
                } catch (IOException | IllegalArgumentException e) {
                    String why = String.valueOf(e.getMessage()).lines().findFirst().orElse("");
                    logs.add(what + " cannot be read: " + why);
                }
            }
        }
        if (!logs.isEmpty()) {
            return new APIResponse(false, "Failed to generate a service from [" + ns + "]", logs);
        }
        List<GloopObject<?>> fields = descriptor.getModel().getGloopProperties();
        String type = descriptor instanceof DelimitedFlatFile ? "delimited"
                : descriptor instanceof FixedWidthFlatFile ? "fixed width" : "spreadsheet";
        return new APIResponse(true, String.format("Generated the model %s (%d field%s: %s) and the service %sService"
                + " from the %s descriptor %s", ns, fields.size(), fields.size() == 1 ? "" : "s",
                fields.stream().map(GloopObject::getName).collect(Collectors.joining(", ")), ns, type, ns), List.of());
    }
}
