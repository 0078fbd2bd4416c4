package ua.garsaza.tloader.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Stand-in for the firmware update server, which can't be had here. A small HTTP server on this
 * machine (JDK's com.sun.net.httpserver, any free port) that answers from a folder of firmware
 * files:
 * <pre>
 *   folder/&lt;model&gt;/&lt;model&gt;.&lt;version&gt;.&lt;revision&gt;.hex    e.g. folder/151/151.3.6.hex
 * </pre>
 * where model is ConfigType.getModelId() (decimal). The file name less its extension is the
 * "ver" the app gets back.
 * <ul>
 * <li>PUT {@code <base>deviceupdate} with the app's XML request (action update_sw; device model,
 * revision, version): status 0 with update_sw/version (url, ver, size) for the newest file of a
 * higher version, and update_sw/revision for the newest file of the same version and a higher
 * revision; both left empty when the device is up to date. An unknown model (no folder) gets
 * status 1, another action status 2, a body that is not such XML HTTP 400.</li>
 * <li>GET {@code <base>firmware/<model>/<file>}: the file's bytes, or 404.</li>
 * </ul>
 * {@link #attach(File)} starts it and sets the system property {@value #URL_PROPERTY}, which
 * ApiStore reads in place of its built-in base URL.
 */
public final class UpdateServer {

    public static final String URL_PROPERTY = "tloader.update.url";

    private final HttpServer server;
    private final File folder;

    private UpdateServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/deviceupdate", this::update);
        server.createContext("/api/firmware/", this::firmware);
        server.start();
    }

    /**
     * Starts a server on the folder and points the app at it.
     */
    public static UpdateServer attach(File folder) throws IOException {
        UpdateServer updateServer = new UpdateServer(folder);
        System.setProperty(URL_PROPERTY, updateServer.baseUrl());
        return updateServer;
    }

    public String baseUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
        System.clearProperty(URL_PROPERTY);
    }

    private void update(HttpExchange exchange) throws IOException {
        String model, revision, version, action;
        try {
            Document request = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(exchange.getRequestBody());
            action = text(request, "action");
            model = text(request, "model");
            revision = text(request, "revision");
            version = text(request, "version");
            if (!"PUT".equals(exchange.getRequestMethod()) || model == null || revision == null)
                throw new IllegalArgumentException("not an update request");
        } catch (Exception e) {
            send(exchange, 400, e.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        File[] files = new File(folder, model).listFiles(File::isFile);
        String status = !"update_sw".equals(action) ? "2" : files == null ? "1" : "0";
        File newerVersion = null, newerRevision = null;
        if (files != null) {
            int[] device = {number(version), number(revision)};
            for (File file : files) {
                int[] firmware = versionOf(file);
                if (firmware == null) continue;
                if (firmware[0] > device[0] && newer(firmware, newerVersion)) newerVersion = file;
                if (firmware[0] == device[0] && firmware[1] > device[1] && newer(firmware, newerRevision))
                    newerRevision = file;
            }
        }
        String xml = "<response><status>" + status + "</status><update_sw>"
                + entry("revision", model, newerRevision) + entry("version", model, newerVersion)
                + "</update_sw></response>";
        send(exchange, 200, xml.getBytes(StandardCharsets.UTF_8));
    }

    private void firmware(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/firmware/".length());
        File file = new File(folder, path);
        if (path.contains("..") || !file.isFile()) {
            send(exchange, 404, new byte[0]);
        } else {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        }
    }

    private String entry(String tag, String model, File file) {
        if (file == null) return "<" + tag + "/>";
        return "<" + tag + "><url>" + baseUrl() + "firmware/" + model + "/" + file.getName() + "</url><ver>"
                + ver(file) + "</ver><size>" + file.length() + "</size></" + tag + ">";
    }

    private static String ver(File file) {
        String name = file.getName();
        return name.substring(0, name.lastIndexOf('.'));
    }

    /**
     * Version and revision out of "model.version.revision.ext", or null for another name.
     */
    private static int[] versionOf(File file) {
        String[] parts = file.getName().split("\\.");
        if (parts.length != 4) return null;
        try {
            return new int[]{Integer.parseInt(parts[1]), Integer.parseInt(parts[2])};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean newer(int[] firmware, File current) {
        if (current == null) return true;
        int[] other = versionOf(current);
        return firmware[0] > other[0] || (firmware[0] == other[0] && firmware[1] > other[1]);
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String text(Document document, String tag) {
        return document.getElementsByTagName(tag).getLength() == 0 ? null
                : document.getElementsByTagName(tag).item(0).getTextContent();
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
