/*
 * Stand-in for the app's faucet server (PHP pages that can't be had here), written from the client
 * classes and ../shared/PROTOCOL.md. It keeps its accounts in memory and computes every answer from
 * them and from the settings below. Start it alone with: java stubs/server/faucet/FaucetServer.java
 * The tests and the start launcher start it in their own process with start(), and may change its settings.
 */
package faucet;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class FaucetServer {

    // Settings: set at start as system properties (-Dfaucet.port=8089 ...), or by a test in the same process
    public static int port = Integer.getInteger("faucet.port", 8089); // the port of SERVER_WEBSITE_BASE
    public static String latestVersion;
    public static String messageTitle, messageText, messageShow, messageId;
    public static long withdrawLimit; // satoshi
    public static long reward; // satoshi per claim
    public static long waitMinutes;

    static class Account {
        String pass, code, invitedBy, btc = "";
        long balance; // satoshi
        long lastReward = System.currentTimeMillis(); // sign-up, then the last reward
        Set<String> macs = new HashSet<>();
    }

    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Random random = new Random();
    private static HttpServer server;

    static {
        reset();
    }

    // The settings as given at start, no accounts
    public static synchronized void reset() {
        latestVersion = System.getProperty("faucet.version", "1.0");
        messageTitle = System.getProperty("faucet.title", "News");
        messageText = System.getProperty("faucet.text", "Invite your friends with your invitation code.");
        messageShow = System.getProperty("faucet.show", "0");
        messageId = System.getProperty("faucet.id", "1");
        withdrawLimit = Long.getLong("faucet.limit", 30000);
        reward = Long.getLong("faucet.reward", 2500);
        waitMinutes = Long.getLong("faucet.wait", 5);
        accounts.clear();
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", FaucetServer::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Faucet server stand-in on http://localhost:" + port);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), fields);
        parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), fields);
        String email = fields.getOrDefault("email", "");
        // LoginRegister's GET link puts the email between single quotes
        if (email.length() > 1 && email.startsWith("'") && email.endsWith("'")) {
            email = email.substring(1, email.length() - 1);
        }
        String page = exchange.getRequestURI().getPath().substring(1);
        String answer = answer(page, email, fields);
        byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String form, Map<String, String> fields) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static String btc(long satoshi) {
        return String.format(Locale.ROOT, "%d.%08d", satoshi / 100000000, satoshi % 100000000);
    }

    // The answer of a page (null for no such page); a test may call it in-process too
    public static synchronized String answer(String page, String email, Map<String, String> fields) {
        Account account = accounts.get(email);
        String pass = fields.getOrDefault("pass", "");
        boolean authorized = account != null && account.pass.equals(pass);
        switch (page) {
            case "getappinfo.php":
                return String.join("\n", latestVersion, messageTitle, messageText, messageShow, messageId);
            case "datoscorrectos.php":
                return account == null ? "00" : authorized ? "11" : "01";
            case "obtenbalance.php":
                return account == null ? "0" : btc(account.balance);
            case "registro.php":
                return register(email, pass, fields.getOrDefault("code", ""));
            case "codigoinvitacion.php":
                return authorized ? account.code : "";
            case "limiteretiro.php":
                return Long.toString(withdrawLimit);
            case "insertamac.php":
                if (authorized) {
                    account.macs.add(fields.getOrDefault("mac", ""));
                }
                return authorized ? "1" : "0";
            case "multicuenta.php":
                String mac = fields.getOrDefault("mac", "");
                return Long.toString(accounts.values().stream().filter(a -> a.macs.contains(mac)).count());
            case "haspasado.php":
                return account == null ? "-1" : claim(account);
            case "actualizabalance.php":
                return authorized ? btc(account.balance) : "0";
            case "cambiopass.php":
                if (authorized) {
                    account.pass = fields.getOrDefault("newpass", "");
                }
                return authorized ? "1" : "0";
            case "cambiobtc.php":
                if (authorized) {
                    account.btc = fields.getOrDefault("btc", "");
                }
                return authorized ? "1" : "0";
            default:
                return null;
        }
    }

    private static String register(String email, String pass, String code) {
        boolean inviterFound = code.isEmpty()
                || accounts.values().stream().anyMatch(a -> a.code.equals(code));
        if (email.isEmpty() || accounts.containsKey(email) || !inviterFound) {
            return "0";
        }
        Account account = new Account();
        account.pass = pass;
        account.invitedBy = code;
        do {
            account.code = Long.toString(60466176L + random.nextInt(1000000000), 36).toUpperCase(Locale.ROOT);
        } while (accounts.values().stream().anyMatch(a -> a.code.equals(account.code)));
        accounts.put(email, account);
        return "1";
    }

    // Credits the reward only when the wait has passed since the last reward (or the sign-up)
    private static String claim(Account account) {
        long now = System.currentTimeMillis();
        long waited = (now - account.lastReward) / 60000;
        long earned = 0;
        if (now - account.lastReward >= waitMinutes * 60000) {
            earned = reward;
            account.balance += earned;
            account.lastReward = now;
        }
        return btc(earned) + "\n" + waitMinutes + " min\n" + waited + " min";
    }
}
