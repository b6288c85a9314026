// Stand-in for the stats service (not the real one): takes each report sent over HTTP to
// 127.0.0.1 on a free port, prints it and keeps it.
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.HttpServer;

public class StatsService {
	private final HttpServer server;
	/**
	 * The body of each report, in the order they came.
	 */
	public final List<String> reports = new CopyOnWriteArrayList<>();

	public StatsService() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String report = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			reports.add(report);
			System.out.println("stats report: " + report);
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}
}
