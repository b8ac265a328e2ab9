// Stand-in for the content server behind CategoryApiClient (www.appserver.example), which can't be
// had here: a small HTTP server that answers the two xml_*.aspx calls from a data folder and serves
// the image files it lists. The data folder holds categories.txt (one "id|name|defaultFlag" line a
// category) and a folder per category id with its images; "thumb_<name>" is an image's thumbnail.
// The JVM's hosts file (stubs/hosts, -Djdk.net.hosts.file) points the code's host names here.
// Start: java -cp target/classes appserver.ContentServer [dataFolder] [port]
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

public class ContentServer {
    private static final String HOST = "http://www.appserver.example";
    private static final String API = "/BackgroundChangerapplenew/api/";
    private final File data;
    private final HttpServer server;

    public ContentServer(File data, int port) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(API + "xml_getsubcategory.aspx", exchange -> send(exchange, "text/xml", categories().getBytes(StandardCharsets.UTF_8)));
        server.createContext(API + "xml_getsubcategoryimages.aspx", exchange -> send(exchange, "text/xml", images(query(exchange, "subcid")).getBytes(StandardCharsets.UTF_8)));
        server.createContext("/files/", this::file);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private String categories() throws IOException {
        StringBuilder xml = new StringBuilder("<NewDataSet>");
        List<String> lines = Files.readAllLines(new File(data, "categories.txt").toPath(), StandardCharsets.UTF_8);
        for (String line : lines) {
            String[] parts = line.split("\\|");
            if (parts.length == 3) {
                xml.append("<SubCategory><SubcatId>").append(parts[0]).append("</SubcatId><SubCategoryName>").append(parts[1])
                        .append("</SubCategoryName><DefaultFlag>").append(parts[2]).append("</DefaultFlag><Message>Success</Message></SubCategory>");
            }
        }
        if (xml.indexOf("<SubCategory>") < 0) {
            xml.append("<SubCategory><Message>Error</Message></SubCategory>");
        }
        return xml.append("</NewDataSet>").toString();
    }

    private String images(String id) {
        StringBuilder xml = new StringBuilder("<NewDataSet>");
        File[] files = id.matches("\\d+") ? new File(data, id).listFiles() : null;
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName();
                if (name.startsWith("thumb_")) {
                    continue;
                }
                String thumb = new File(file.getParentFile(), "thumb_" + name).exists() ? "thumb_" + name : name;
                xml.append("<Image><SubCatImage>").append(HOST).append("/files/").append(id).append('/').append(name)
                        .append("</SubCatImage><SubThumbnail>").append(HOST).append("/files/").append(id).append('/').append(thumb)
                        .append("</SubThumbnail><Message>Success</Message></Image>");
            }
        }
        if (xml.indexOf("<Image>") < 0) {
            xml.append("<Image><Message>Error</Message></Image>");
        }
        return xml.append("</NewDataSet>").toString();
    }

    private void file(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/files/".length());
        File file = new File(data, path);
        if (path.contains("..") || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        send(exchange, "image/png", Files.readAllBytes(file.toPath()));
    }

    private static String query(HttpExchange exchange, String key) {
        String query = exchange.getRequestURI().getQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(key + "=")) {
                    return pair.substring(key.length() + 1);
                }
            }
        }
        return "";
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        File data = new File(args.length > 0 ? args[0] : "stubs/appserver/data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        new ContentServer(data, port).start();
        System.out.println("Content server on 127.0.0.1:" + port + " from " + data.getAbsolutePath());
    }
}
