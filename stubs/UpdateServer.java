/*
 * Stand-in for the vendor's update server, which can't be reached from here.
 * Run: java stubs/UpdateServer.java PORT CHANGELOG ARCHIVE
 * and point the program at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 * It answers by path, whatever host the request names:
 *   check_update.php?ver=vX.Y.Z  -> the CHANGELOG entries newer than ver, newest first
 *   download_file.php?id=4       -> the ARCHIVE file
 * and 404 to anything else.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateServer
{
    private static final Pattern VERSION_LINE = Pattern.compile("^-v(\\d+).*");

    public static void main(String[] args) throws IOException
    {
        final int port = Integer.parseInt(args[0]);
        final Path changelog = Path.of(args[1]);
        final Path archive = Path.of(args[2]);
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange ->
        {
            final String path = exchange.getRequestURI().getPath();
            final String query = exchange.getRequestURI().getQuery();
            if (path.endsWith("/check_update.php") && param(query, "ver") != null)
            {   final int running = Integer.parseInt(param(query, "ver").replaceAll("\\D", ""));
                send(exchange, "text/plain; charset=utf-8", newerEntries(Files.readAllLines(changelog), running));
            }
            else if (path.endsWith("/download_file.php") && "4".equals(param(query, "id")))
            {   send(exchange, "application/octet-stream", Files.readAllBytes(archive));
            }
            else
            {   send(exchange, "text/plain", null);
            }
        });
        server.start();
        System.out.println("Update server listening on 127.0.0.1:"+port);
    }

    private static String param(final String query, final String name)
    {
        if (query == null) return null;
        for (String pair : query.split("&"))
        {   if (pair.startsWith(name+"=")) return pair.substring(name.length()+1);
        }
        return null;
    }

    /** The changelog's entries whose version number is above the running one, newest first. */
    private static byte[] newerEntries(final List<String> lines, final int running)
    {
        final List<List<String>> entries = new ArrayList<>();
        for (String line : lines)
        {   if (VERSION_LINE.matcher(line.trim()).matches()) entries.add(new ArrayList<>());
            if (!entries.isEmpty()) entries.get(entries.size()-1).add(line);
        }
        entries.removeIf(entry -> number(entry) <= running);
        entries.sort(Comparator.comparingInt(UpdateServer::number).reversed());
        final StringBuilder text = new StringBuilder();
        for (List<String> entry : entries)
        {   for (String line : entry) text.append(line).append('\n');
        }
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static int number(final List<String> entry)
    {   final Matcher m = VERSION_LINE.matcher(entry.get(0).trim());
        m.matches();
        return Integer.parseInt(m.group(1));
    }

    /** Sends the body with its Content-Type and Content-Length; no body means 404. */
    private static void send(final HttpExchange exchange, final String contentType, final byte[] body) throws IOException
    {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody())
        {   if (body != null) out.write(body);
        }
    }
}
