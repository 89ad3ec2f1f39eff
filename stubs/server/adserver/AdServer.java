package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Stand-in for the maker's ad server: getad.php, updatedownloadcount.php, updatecount.php and icons/ on loopback.
public class AdServer {
    private final HttpServer server;
    private final List<String[]> catalog = new ArrayList<>();
    private final Map<String, Integer> counts = new ConcurrentHashMap<>();

    private AdServer(int port) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(AdServer.class.getResourceAsStream("catalog.txt"), "UTF-8"));
        for (String line; (line = reader.readLine()) != null; ) {
            if (!line.isEmpty()) {
                catalog.add(line.split("\\|"));
            }
        }
        reader.close();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/getad.php", ex -> {
            Map<String, String> form = form(ex);
            StringBuilder data = new StringBuilder();
            for (String[] app : catalog) {
                if (Arrays.asList(app[2].split(",")).contains(form.get("adtype")) && !app[1].equals(form.get("packagename"))) {
                    data.append(data.length() == 0 ? "" : ",").append("{\"app_name\":\"").append(app[0])
                            .append("\",\"package_name\":\"").append(app[1])
                            .append("\",\"app_icon\":\"").append(baseUrl()).append("icons/").append(app[3]).append("\"}");
                }
            }
            send(ex, "application/json", (data.length() == 0 ? "{\"success\":0}" : "{\"success\":1,\"data\":[" + data + "]}").getBytes("UTF-8"));
        });
        server.createContext("/updatedownloadcount.php", ex -> {
            counts.merge(form(ex).get("packagename"), 1, Integer::sum);
            send(ex, "application/json", "{\"success\":1}".getBytes("UTF-8"));
        });
        server.createContext("/updatecount.php", ex -> {
            Map<String, String> form = form(ex);
            counts.merge(form.get("frompackagename") + ">" + form.get("clickedpackagename"), 1, Integer::sum);
            send(ex, "application/json", "{\"success\":1}".getBytes("UTF-8"));
        });
        server.createContext("/icons/", ex -> {
            InputStream in = AdServer.class.getResourceAsStream(ex.getRequestURI().getPath().substring(1));
            if (in == null) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
            } else {
                send(ex, "image/png", bytes(in));
            }
        });
        server.start();
    }

    public static AdServer start(int port) throws IOException {
        return new AdServer(port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public int downloadCount(String packageName) {
        return counts.getOrDefault(packageName, 0);
    }

    public int clickCount(String fromPackage, String clickedPackage) {
        return counts.getOrDefault(fromPackage + ">" + clickedPackage, 0);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8765).baseUrl());
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : new String(bytes(ex.getRequestBody()), "UTF-8").split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                map.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        return map;
    }

    private static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
