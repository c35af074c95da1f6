// Stand-in for servers of plain documents (see README): a GET of <path>/<name> answers the file
// <name> of its folder under stubs/servers, as the KML zone documents and the vehicle images.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FileServer implements HttpHandler {

	/** The paths asked for, newest last. */
	public final List<String> requested = Collections.synchronizedList(new ArrayList<String>());

	/** Names (as "/name") a test has made unavailable: they answer a server error. */
	public final Set<String> unavailable = Collections.synchronizedSet(new HashSet<String>());

	private final String folder;
	private final String contentType;

	FileServer(String folder, String contentType) {
		this.folder = folder;
		this.contentType = contentType;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		requested.add(path);
		String name = path.substring(exchange.getHttpContext().getPath().length());
		File file = Replies.dataFile(folder + name);
		if (name.contains("..") || !file.isFile()) {
			Replies.send(exchange, 404, "text/plain", new byte[0]);
		} else if (unavailable.contains(name)) {
			Replies.send(exchange, 503, "text/plain", new byte[0]);
		} else {
			Replies.send(exchange, 200, contentType, Files.readAllBytes(file.toPath()));
		}
	}
}
