// STAND-IN for the feedback server, which can't be had here (see the class comment).
package ufostub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * STAND-IN for the feedback server, which can't be had here: a small working server on 127.0.0.1
 * that speaks its protocol, keeping clients, messages, pictures and replies in memory.
 * <p>
 * POST ?m=Index&amp;a=ACTION with the form field sdk_encrypt (Base64 of the AES-encrypted,
 * URL-encoded parameters) is answered with Base64 of JSON holding "errno" (0 = ok). ACTION is
 * getclientid, postmsg, getnewmsg or getmsglist. GET ?a=faq serves the help page, whose entries
 * call ufo.feedback(id); GET ?a=reply&amp;id=N&amp;content=TEXT, a call of the stand-in's own,
 * adds an operator reply to message N. Each decoded request is printed and kept in requests.
 * <p>
 * Alone: java stubs/ufostub/FeedbackStubServer.java [port]
 */
public class FeedbackStubServer {

    private static final byte[] KEY = "ufo-feedback-key".getBytes(StandardCharsets.US_ASCII);
    private static final String[] FAQ = {"如何修改账号密码？", "为什么收不到验证码？", "如何清理缓存？"};

    static class Msg {
        int id;
        String clientId, content, reply = "";
        boolean unread;
    }

    /** Each decoded request, oldest first: "a" is its action; "pictures" and "images" count what it sent and what decodes. */
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final Set<String> clients = new HashSet<String>();
    private final List<Msg> messages = new ArrayList<Msg>();
    private final HttpServer server;

    public FeedbackStubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        String action = query.getOrDefault("a", "");
        String answer, type = "text/plain; charset=utf-8";
        if (action.equals("faq")) {
            answer = faqPage();
            type = "text/html; charset=utf-8";
        } else if (action.equals("reply")) {
            answer = reply(query.get("id"), query.getOrDefault("content", ""));
        } else {
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String json;
            try {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
                Map<String, String> params = parseForm(new String(cipher.doFinal(Base64.getDecoder().decode(form.get("sdk_encrypt"))), StandardCharsets.UTF_8));
                params.put("a", action);
                json = answer(action, params, form.getOrDefault("screenshot", ""));
                requests.add(params);
                System.out.println("stub: " + params + " -> " + json);
            } catch (Exception ex) {
                json = "{\"errno\":1,\"errmsg\":" + quote("bad request: " + ex) + "}";
                System.out.println("stub: " + action + " -> " + json);
            }
            answer = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(String action, Map<String, String> params, String screenshot) throws IOException {
        String clientId = params.getOrDefault("clientid", "");
        if (action.equals("getclientid")) {
            if (params.getOrDefault("appid", "").isEmpty()) {
                return "{\"errno\":2,\"errmsg\":\"no appid\"}";
            }
            clientId = "c" + (clients.size() + 1);
            clients.add(clientId);
            return "{\"errno\":0,\"clientid\":" + quote(clientId) + "}";
        }
        if (!clients.contains(clientId)) {
            return "{\"errno\":3,\"errmsg\":\"unknown clientid\"}";
        }
        StringBuilder list = new StringBuilder();
        int unread = 0;
        for (Msg msg : messages) {
            if (msg.clientId.equals(clientId)) {
                unread += msg.unread ? 1 : 0;
                list.append(list.length() == 0 ? "" : ",").append("{\"id\":").append(msg.id).append(",\"content\":")
                        .append(quote(msg.content)).append(",\"reply\":").append(quote(msg.reply)).append('}');
            }
        }
        switch (action) {
            case "postmsg":
                return postMessage(params, screenshot, clientId);
            case "getnewmsg":
                return "{\"errno\":0,\"newmsg\":" + unread + "}";
            case "getmsglist":
                for (Msg msg : messages) {
                    msg.unread &= !msg.clientId.equals(clientId);
                }
                return "{\"errno\":0,\"msglist\":[" + list + "]}";
            default:
                return "{\"errno\":4,\"errmsg\":\"unknown action\"}";
        }
    }

    private String postMessage(Map<String, String> params, String screenshot, String clientId) throws IOException {
        String content = params.getOrDefault("content", "");
        String id = params.getOrDefault("id", "");
        if (content.isEmpty()) {
            return "{\"errno\":5,\"errmsg\":\"no content\"}";
        }
        Msg msg = id.equals("newMessage") ? new Msg() : find(id);
        if (msg == null || (msg.clientId != null && !msg.clientId.equals(clientId))) {
            return "{\"errno\":6,\"errmsg\":\"no message " + id + "\"}";
        }
        if (msg.clientId == null) {
            msg.id = messages.size() + 1;
            msg.clientId = clientId;
            msg.content = content;
            messages.add(msg);
        } else {
            msg.content += "\n" + content;
        }
        int pictures = 0, images = 0;
        for (String picture : screenshot.split(";")) {
            if (!picture.isEmpty()) {
                byte[] bytes = Base64.getDecoder().decode(picture);
                boolean decodes = ImageIO.read(new ByteArrayInputStream(bytes)) != null;
                pictures++;
                images += decodes ? 1 : 0;
                System.out.println("stub: message " + msg.id + " picture " + pictures + ": " + bytes.length + " bytes, decodes as an image: " + decodes);
            }
        }
        params.put("pictures", String.valueOf(pictures));
        params.put("images", String.valueOf(images));
        return "{\"errno\":0,\"id\":" + msg.id + "}";
    }

    private Msg find(String id) {
        for (Msg msg : messages) {
            if (String.valueOf(msg.id).equals(id)) {
                return msg;
            }
        }
        return null;
    }

    private String reply(String id, String content) {
        Msg msg = find(id);
        if (msg == null) {
            return "no message " + id;
        }
        msg.reply += (msg.reply.isEmpty() ? "" : "\n") + content;
        msg.unread = true;
        System.out.println("stub: reply to message " + id + ": " + content);
        return "ok";
    }

    private static String faqPage() {
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<script>var ufo={feedback:function(id){return prompt(JSON.stringify("
                + "{obj:'ufo',func:'feedback',args:[String(id)]}));}};</script></head><body>");
        for (int i = 0; i < FAQ.length; i++) {
            page.append("<p><a href=\"#\" onclick=\"ufo.feedback('").append(i + 1).append("')\">")
                    .append(FAQ[i]).append("</a></p>");
        }
        return page.append("</body></html>").toString();
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (String pair : form == null ? new String[0] : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    public static void main(String[] args) throws IOException {
        FeedbackStubServer stub = new FeedbackStubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("feedback server stand-in on " + stub.url());
    }
}
