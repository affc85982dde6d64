/*
 * On the first argument's port, else 8090, prints each /share/statistic request's URL-decoded form
 * fields, whatever its method, and answers 200 OK.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

/**
 * Stand-in for the share statistics server (ServerUrls.SHARE_STATISTIC): takes each report posted
 * to /share/statistic, prints its fields and answers OK. Start: java stubs/ShareStatisticServer.java [port]
 */
public class ShareStatisticServer {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/share/statistic", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            StringBuilder report = new StringBuilder("share report:");
            for (String field : form.split("&")) {
                report.append(' ').append(URLDecoder.decode(field, "UTF-8"));
            }
            System.out.println(report);
            byte[] ok = "OK".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, ok.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(ok);
            }
        });
        server.start();
        System.out.println("share statistics server on port " + port);
    }
}
