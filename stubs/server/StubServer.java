package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;

// Stand-in for the app's server (R.string.server_url): serves onboarding.json beside it, registers users,
// refusing with {"message": ...}, and records invites. Users are unsubscribed unless subscribe() says.
public class StubServer
{
    private static final String[][] REQUIRED = {{"email"}, {"phoneNumber"}, {"facebookToken", "facebookId"}, {"googleToken"}};

    public JsonObject onboarding;
    public final List<JsonObject> users = new ArrayList<>();
    public final List<JsonObject> invites = new ArrayList<>();
    private final Set<String> subscribers = new HashSet<>();
    private HttpServer server;

    public void subscribe(String email)
    {
        subscribers.add(email);
    }

    public void start() throws IOException
    {
        onboarding = new JsonParser().parse(Files.readString(Paths.get("stubs/server/onboarding.json"))).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("localhost", 18089), 0);
        server.createContext("/", exchange -> {
            synchronized (this) {
                String[] path = exchange.getRequestURI().getPath().split("/");
                if (path.length < 4) {
                    send(exchange, onboarding);
                    return;
                }
                JsonObject body = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody())).getAsJsonObject();
                send(exchange, path[2].equals("register")
                        ? register(body, Integer.parseInt(path[3])) : invite(body, Integer.parseInt(path[2])));
            }
        });
        server.start();
    }

    public void stop()
    {
        server.stop(0);
    }

    private JsonObject register(JsonObject user, int loginType)
    {
        String email = text(user, "email");
        for (String field : REQUIRED[loginType]) {
            if (text(user, field).isEmpty()) {
                return error(field + " is required");
            }
        }
        if (!email.isEmpty() && users.stream().anyMatch(other -> email.equalsIgnoreCase(text(other, "email")))) {
            return error("This email is already registered");
        }
        user.addProperty("id", users.size() + 1);
        user.addProperty("authToken", UUID.randomUUID().toString());
        user.add("subscription", new JsonObject());
        user.getAsJsonObject("subscription").addProperty("active", subscribers.contains(email));
        users.add(user);
        return user;
    }

    private JsonObject invite(JsonObject invite, int userId)
    {
        String invitee = text(invite, "invitee_id");
        if (userId > users.size() || invitee.isEmpty() || invitee.equals(String.valueOf(userId))) {
            return error("Invalid invite");
        }
        invite.addProperty("user_id", userId);
        invites.add(invite);
        return invite;
    }

    private static String text(JsonObject json, String field)
    {
        return json.has(field) ? json.get(field).getAsString() : "";
    }

    private static JsonObject error(String message)
    {
        JsonObject json = new JsonObject();
        json.addProperty("message", message);
        return json;
    }

    private static void send(HttpExchange exchange, JsonObject json) throws IOException
    {
        byte[] bytes = json.toString().getBytes();
        exchange.sendResponseHeaders(json.has("message") ? 422 : 200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
