package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Runs the stand-in update server (stubs/UpdateServer.java) on a free port
 * and points this JVM's HTTP proxy at it.
 */
final class UpdateServerProcess implements AutoCloseable
{
    private final Process process;
    final int port;

    UpdateServerProcess(final Path changelog, final Path archive) throws Exception
    {
        this.port = freePort();
        this.process = new ProcessBuilder
        (   Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
            "stubs/UpdateServer.java", Integer.toString(this.port), changelog.toString(), archive.toString()
        ).redirectErrorStream(true).start();
        new BufferedReader(new InputStreamReader(this.process.getInputStream())).readLine();  //Its "listening" line.
        useProxyPort(this.port);
    }

    /** Returns a port that nothing listens on. */
    static int freePort() throws Exception
    {
        try (ServerSocket socket = new ServerSocket(0))
        {   return socket.getLocalPort();
        }
    }

    static void useProxyPort(final int port)
    {   System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(port));
    }

    @Override
    public void close()
    {   this.process.destroy();
    }
}
