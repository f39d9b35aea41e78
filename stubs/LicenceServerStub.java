// Stand-in for the licence server: it answers every /auth request with a refusal.
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class LicenceServerStub implements HttpHandler {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/auth", new LicenceServerStub());
        server.start();
        System.out.println("licence server stand-in on http://127.0.0.1:" + port + "/auth");
    }

    public void handle(HttpExchange ex) throws IOException {
        // the body AuthClient.login writes: writeUTF("uid=...&pwd=...&aid=...&iss=...")
        String request = new DataInputStream(ex.getRequestBody()).readUTF();
        int at = request.indexOf("pwd=") + 4;
        int end = request.indexOf('&', at);
        String pwd = end < 0 ? request.substring(at) : request.substring(at, end);
        System.out.println("auth request: " + request + " -> refused");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(body);
        dos.writeInt(2);
        dos.writeUTF("认证码 " + pwd + " 无效");
        ex.sendResponseHeaders(200, body.size());
        OutputStream os = ex.getResponseBody();
        os.write(body.toByteArray());
        os.close();
    }
}
