/*
 * Checks DiscordWebhook against a local HttpServer with two paths. /ok records the method and body
 * and answers 204 with no body; /bad answers 400 with a JSON error. The first test reads back the
 * posted JSON and the exception raised for the error status. The second checks how ColorFactory
 * parses hex, comma-separated RGB and colour names, and that it returns null for what it cannot
 * read.
 */
package me.activated.core.utilities.discord;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import com.sun.net.httpserver.HttpServer;

import me.activated.core.shade.gson.JsonObject;
import me.activated.core.shade.gson.JsonParser;

import org.junit.jupiter.api.Test;

/**
 * The webhook posts its embeds as JSON to its URL (here a server on the loopback address) and
 * reports an error status.
 */
class DiscordWebhookTest {

    @Test
    void postsTheEmbedsAsJsonAndReportsAnErrorStatus() throws Exception {
        AtomicReference<String> posted = new AtomicReference<>();
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", exchange -> {
            posted.set(exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends no response body, matching a 204 answer.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.createContext("/bad", exchange -> {
            byte[] answer = "{\"message\": \"Invalid Webhook Token\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(400, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            DiscordWebhook webhook = new DiscordWebhook(base + "/ok");
            DiscordWebhook.EmbedObject embed = new DiscordWebhook.EmbedObject();
            embed.setTitle("Report");
            embed.setDescription("Alice reported Bob");
            // Expected back as the integer 0xFF5555 in the JSON color field.
            embed.setColor(ColorFactory.valueOf("#FF5555"));
            webhook.addEmbed(embed);
            webhook.execute();

            assertTrue(posted.get().startsWith("POST "), posted.get());
            // substring(5) drops the "POST " prefix the /ok handler recorded, leaving only the
            // body.
            JsonObject json = JsonParser.parseString(posted.get().substring(5)).getAsJsonObject();
            assertFalse(json.get("tts").getAsBoolean());
            JsonObject sent = json.getAsJsonArray("embeds").get(0).getAsJsonObject();
            assertEquals("Report", sent.get("title").getAsString());
            assertEquals("Alice reported Bob", sent.get("description").getAsString());
            assertEquals(0xFF5555, sent.get("color").getAsInt());

            IOException error = assertThrows(IOException.class, () -> new DiscordWebhook(base + "/bad").execute());
            // The exception message must carry both the status code and the server's error body.
            assertTrue(error.getMessage().contains("400") && error.getMessage().contains("Invalid Webhook Token"), error.getMessage());
        } finally {
            // stop(0) shuts the server down without waiting, and the finally block runs it even
            // when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    void colourIsReadAsHexRgbOrName() {
        assertEquals(new Color(0xFF5555), ColorFactory.valueOf("FF5555"));
        assertEquals(new Color(255, 85, 85), ColorFactory.valueOf(" 255, 85, 85 "));
        assertEquals(Color.DARK_GRAY, ColorFactory.valueOf("dark gray"));
        // An unknown name, and a component out of range (300 is above 255), both give null rather
        // than an exception.
        assertNull(ColorFactory.valueOf("no colour"));
        assertNull(ColorFactory.valueOf("300, 0, 0"));
    }
}
