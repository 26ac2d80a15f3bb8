/*
 * Replacement for the promotion back office that Notice (com.daldavel.wrapper.module) calls, which
 * can't be had here: a small server of this project's own, written from Notice's calls and using
 * only the JDK. It listens on 127.0.0.1, port 80 for the test address (http://sdev.promo.example)
 * and 443 with TLS for the live one (https://s.promo.example), with a self-signed key that it makes
 * with keytool in target/promo-server.p12 (the test JVM trusts that file, see pom.xml). The banner
 * file it is started with (stubs/example/promo/banners.txt) gives each app's banners; the images
 * that file names are served from the file's folder.
 *
 * POST .../request.c2s answers {count, delay, banner: [{pid, bid, imageurl_ver, imageurl_hor,
 * imageurl_pad, downurl}]} for the body's appid; .../action.c2s and .../open.c2s count the pid/bid
 * they were sent and answer OK. Each checks C2S_DATA_VERIFY against the SHA-1 hex of the body and
 * answers FAIL|1 where it differs, FAIL|2 for an app without banners, FAIL|3 for a pid/bid that is
 * not one of the app's banners.
 *
 * Run by itself (as root, for ports 80 and 443), after mvn -q compile:
 *     java -cp target/classes example.promo.PromotionServer stubs/example/promo/banners.txt
 */
package example.promo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PromotionServer {

	public static final String KEY_STORE = "target/promo-server.p12";
	private static final String PASSWORD = "promo-stub";

	private final Path folder;
	private int delay = 10;
	/** One line of the banner file each: appid, pid, bid, the three image names, downurl. */
	private final List<String[]> banners = new ArrayList<>();
	private final Map<String, Integer> counts = new ConcurrentHashMap<>();
	private HttpServer http;
	private HttpsServer https;

	public PromotionServer(Path bannerFile) throws IOException {
		folder = bannerFile.toAbsolutePath().getParent();
		for (String line : Files.readAllLines(bannerFile)) {
			String[] f = line.trim().split("\\s+");
			if (f[0].equals("delay"))
				delay = Integer.parseInt(f[1]);
			else if (f.length == 7 && !f[0].startsWith("#"))
				banners.add(f);
		}
	}

	public static void main(String[] args) throws Exception {
		new PromotionServer(Paths.get(args[0])).start();
		System.out.println("Promotion server: http://sdev.promo.example (127.0.0.1:80), https://s.promo.example (127.0.0.1:443)");
	}

	public PromotionServer start() throws Exception {
		InetAddress loopback = InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 });
		http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
		https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/common/promotion/", this::promotion);
			server.createContext("/image/", this::image);
			server.start();
		}
		return this;
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
	}

	/**
	 * How many calls were answered OK whose key starts with the given one. Keys are "request appid",
	 * "open appid pid/bid", "action appid pid/bid" and "image name".
	 */
	public int count(String key) {
		return counts.entrySet().stream().filter(e -> e.getKey().startsWith(key)).mapToInt(Map.Entry::getValue).sum();
	}

	private void promotion(HttpExchange exchange) throws IOException {
		byte[] data = exchange.getRequestBody().readAllBytes();
		String body = new String(data, StandardCharsets.UTF_8);
		String call = exchange.getRequestURI().getPath().replaceAll(".*/|\\.c2s$", "");
		String appid = field(body, "appid"), pid = field(body, "pid"), bid = field(body, "bid");
		String key = call + " " + appid + (call.equals("request") ? "" : " " + pid + "/" + bid);
		List<String[]> own = new ArrayList<>();
		boolean known = false;
		for (String[] b : banners) {
			if (b[0].equals(appid)) {
				own.add(b);
				known |= b[1].equals(pid) && b[2].equals(bid);
			}
		}
		String reply;
		if (!sha1Hex(data).equals(exchange.getRequestHeaders().getFirst("C2S_DATA_VERIFY")))
			reply = "FAIL|1";
		else if (own.isEmpty())
			reply = "FAIL|2";
		else if (!call.equals("request") && !known)
			reply = "FAIL|3";
		else
			reply = call.equals("request") ? bannerList(exchange, own) : "OK";
		if (!reply.startsWith("FAIL"))
			counts.merge(key, 1, Integer::sum);
		System.out.println((exchange instanceof HttpsExchange ? "https " : "http ") + key + " -> "
				+ (reply.startsWith("{") ? own.size() + " banners" : reply));
		send(exchange, 200, reply.getBytes(StandardCharsets.UTF_8));
	}

	private String bannerList(HttpExchange exchange, List<String[]> own) {
		String base = (exchange instanceof HttpsExchange ? "https://" : "http://")
				+ exchange.getRequestHeaders().getFirst("Host") + "/image/";
		StringBuilder sb = new StringBuilder("{\"count\":" + own.size() + ",\"delay\":" + delay + ",\"banner\":[");
		for (String[] b : own) {
			sb.append(b == own.get(0) ? "{" : ",{").append("\"pid\":").append(b[1]).append(",\"bid\":").append(b[2])
					.append(",\"imageurl_ver\":\"").append(base + b[3]).append("\",\"imageurl_hor\":\"").append(base + b[4])
					.append("\",\"imageurl_pad\":\"").append(base + b[5]).append("\",\"downurl\":\"").append(b[6]).append("\"}");
		}
		return sb.append("]}").toString();
	}

	private void image(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/image/".length());
		for (String[] b : banners) {
			if (name.equals(b[3]) || name.equals(b[4]) || name.equals(b[5])) {
				counts.merge("image " + name, 1, Integer::sum);
				send(exchange, 200, Files.readAllBytes(folder.resolve(name)));
				return;
			}
		}
		send(exchange, 404, new byte[0]);
	}

	private static void send(HttpExchange exchange, int status, byte[] data) throws IOException {
		exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data);
		}
	}

	/** A top-level string or number of the flat JSON object that Notice sends, or null. */
	private static String field(String json, String name) {
		Matcher m = Pattern.compile("\"" + name + "\":\"?([^\",}]*)").matcher(json);
		return m.find() ? m.group(1) : null;
	}

	private static String sha1Hex(byte[] data) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(data))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static SSLContext sslContext() throws Exception {
		if (!Files.exists(Paths.get(KEY_STORE))) {
			Files.createDirectories(Paths.get(KEY_STORE).getParent());
			Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
					"-genkeypair", "-keystore", KEY_STORE, "-storetype", "PKCS12", "-storepass", PASSWORD,
					"-alias", "promo", "-keyalg", "RSA", "-validity", "3650",
					"-dname", "CN=s.promo.example", "-ext", "SAN=dns:s.promo.example").inheritIO().start();
			if (keytool.waitFor() != 0)
				throw new IOException("keytool could not make " + KEY_STORE);
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(KEY_STORE)) {
			keys.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, PASSWORD.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(factory.getKeyManagers(), null, null);
		return context;
	}
}
