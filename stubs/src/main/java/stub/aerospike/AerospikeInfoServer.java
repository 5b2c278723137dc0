/*
 * Stand-in for an Aerospike server, which cannot be had here: it answers only the
 * Aerospike info protocol that the client's connect and cluster tending use, so that
 * ASClientFactory can make a connected client. Data commands are not answered.
 * Start: java -cp target/classes stub.aerospike.AerospikeInfoServer [port, default 3000]
 */
package stub.aerospike;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class AerospikeInfoServer implements AutoCloseable {
	private static final Map<String, String> ANSWERS = new HashMap<String, String>();
	static {
		ANSWERS.put("node", "BB9000000000001");
		ANSWERS.put("partition-generation", "1");
		ANSWERS.put("features", "float;replicas-all");
	}

	private final ServerSocket server;

	public AerospikeInfoServer(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		daemon(new Runnable() {
			public void run() {
				accept();
			}
		});
	}

	public int getPort() {
		return server.getLocalPort();
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				final Socket socket = server.accept();
				daemon(new Runnable() {
					public void run() {
						serve(socket);
					}
				});
			} catch (IOException e) {
				return;
			}
		}
	}

	// one connection serves requests until the client closes it
	private static void serve(Socket socket) {
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			while (true) {
				long header = in.readLong();
				byte[] body = new byte[(int) (header & 0xFFFFFFFFFFFFL)];
				in.readFully(body);
				StringBuilder answer = new StringBuilder();
				for (String name : new String(body, StandardCharsets.UTF_8).split("\n")) {
					if (!name.isEmpty()) {
						String value = ANSWERS.get(name);
						answer.append(name).append('\t').append(value == null ? "" : value).append('\n');
					}
				}
				byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
				out.write(ByteBuffer.allocate(8).putLong((2L << 56) | (1L << 48) | bytes.length).array());
				out.write(bytes);
				out.flush();
			}
		} catch (IOException e) {
			// the client closed the connection
		}
	}

	private static void daemon(Runnable runnable) {
		Thread thread = new Thread(runnable, "aerospike-info");
		thread.setDaemon(true);
		thread.start();
	}

	public void close() throws IOException {
		server.close();
	}

	public static void main(String[] args) throws Exception {
		AerospikeInfoServer server = new AerospikeInfoServer(args.length > 0 ? Integer.parseInt(args[0]) : 3000);
		System.out.println("Aerospike info stand-in on 127.0.0.1:" + server.getPort());
		Thread.currentThread().join();
	}
}
