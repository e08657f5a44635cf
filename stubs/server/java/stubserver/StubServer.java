/*
 * Stand-in for the app's HTTP backend, which can't be had here: a small server on this machine
 * (the JDK's HttpServer, Gson, state in memory) doing the work behind the calls the app's
 * request controllers make. Each domain's calls live in its own *Api class.
 */
package stubserver;

import com.bc.shuifu.model.Error;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** One call: reads the request and answers with an envelope (see {@link Answer}). */
    public interface Route {
        String handle(Req req) throws Exception;
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    /** Folder of uploaded and seeded files, served under /files/. */
    public final File filesDir;

    public final MemberApi members;
    public final WalletApi wallet;
    public final FriendApi friends;
    public final GroupApi groups;
    public final EnterpriseApi firms;
    public final ContentApi contents;
    public final ImApi im;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        filesDir = Files.createTempDirectory("stubserver-files").toFile();
        members = new MemberApi(this);
        wallet = new WalletApi(this);
        friends = new FriendApi(this);
        groups = new GroupApi(this);
        firms = new EnterpriseApi(this);
        contents = new ContentApi(this);
        im = new ImApi(this);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    /** Starts a server on 127.0.0.1 at the port (0 = any free one). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    /** The address the app's URLConfig is pointed at, e.g. http://127.0.0.1:8080 */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers the call at a path such as "/member/login". */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Saves an uploaded file under /files/ and returns its path relative to that folder. */
    public String store(Req.Upload upload) throws IOException {
        String name = System.nanoTime() + "_" + upload.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        Files.write(new File(filesDir, name).toPath(), upload.bytes);
        return name;
    }

    /** Address of a stored file, as the app's picture loader fetches it. */
    public String fileUrl(String relative) {
        return baseUrl() + "/files/" + relative;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            if (path.startsWith("/files/")) {
                String rel = path.substring("/files/".length()).replace("..", "");
                // picture addresses may carry a resize suffix after '@'
                File f = new File(filesDir, rel.contains("@") ? rel.substring(0, rel.indexOf('@')) : rel);
                if (f.isFile()) {
                    body = Files.readAllBytes(f.toPath());
                    type = "application/octet-stream";
                } else {
                    status = 404;
                    body = new byte[0];
                }
            } else if (path.equals("/protocol.html")) {
                body = Seed.text("protocol.html").getBytes("UTF-8");
                type = "text/html; charset=utf-8";
            } else {
                Route r = routes.get(path);
                if (r == null) {
                    status = 404;
                    body = Answer.fail(Error.ERROR_NONE, "没有这个接口: " + path).getBytes("UTF-8");
                } else {
                    String answer;
                    synchronized (this) {
                        answer = r.handle(Req.read(ex));
                    }
                    body = answer.getBytes("UTF-8");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            body = Answer.fail(Error.ERROR_EXCEPTION_CODE, "服务器异常").getBytes("UTF-8");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        ex.close();
    }

    /** Starts the server on its own: java stubserver.StubServer [port] */
    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server at " + s.baseUrl());
    }
}
