package me.activated.core.utilities.discord;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import lombok.Setter;
import me.activated.core.shade.gson.JsonArray;
import me.activated.core.shade.gson.JsonObject;

/**
 * A Discord webhook message: its embeds and text-to-speech flag, posted as JSON to the webhook's
 * URL by execute(). Nothing is sent anywhere but that URL.
 */
public class DiscordWebhook {

    private final String url;
    private final List<EmbedObject> embeds = new ArrayList<>();
    @Setter private boolean tts;

    public DiscordWebhook(String url) {
        this.url = url;
    }

    public void addEmbed(EmbedObject embed) {
        this.embeds.add(embed);
    }

    /**
     * Posts the message to the webhook URL; throws if the URL is missing, the connection fails or
     * Discord answers with an error status.
     */
    public void execute() throws IOException {
        if (this.url == null || this.url.isEmpty()) {
            throw new IOException("No webhook URL is set");
        }

        JsonObject json = new JsonObject();
        json.addProperty("tts", this.tts);

        JsonArray embedArray = new JsonArray();
        this.embeds.forEach(embed -> embedArray.add(embed.toJson()));
        json.add("embeds", embedArray);

        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);

        HttpURLConnection connection = (HttpURLConnection) new URL(this.url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("User-Agent", "AquaCore-Webhook");
            connection.setFixedLengthStreamingMode(body.length);

            try (OutputStream stream = connection.getOutputStream()) {
                stream.write(body);
            }

            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new IOException("The webhook answered " + code + ": " + read(connection.getErrorStream()));
            }
            read(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream stream) throws IOException {
        if (stream == null) return "";
        try (InputStream input = stream) {
            return new String(input.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * One embed of a webhook message: a title, a description and a side colour.
     */
    public static class EmbedObject {

        @Setter private String title, description;
        @Setter private Color color;

        private JsonObject toJson() {
            JsonObject json = new JsonObject();
            if (this.title != null) json.addProperty("title", this.title);
            if (this.description != null) json.addProperty("description", this.description);
            if (this.color != null) json.addProperty("color", this.color.getRGB() & 0xFFFFFF);
            return json;
        }
    }
}
