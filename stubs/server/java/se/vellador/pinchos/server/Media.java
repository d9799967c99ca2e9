/*
 * Stand-in for the media hosts: the Giphy search (its answer is built from the query), the radio
 * stream (one second of silent MP3) and the image host (one plain grey image for every path).
 */
package se.vellador.pinchos.server;

import java.io.ByteArrayOutputStream;
import java.util.Base64;

import static se.vellador.pinchos.server.PinchosServer.Raw;
import static se.vellador.pinchos.server.PinchosServer.o;

class Media {

    /** A 1x1 grey GIF. */
    private static final byte[] IMAGE = Base64.getDecoder().decode("R0lGODlhAQABAIAAAICAgAAAACwAAAAAAQABAAACAkQBADs=");

    Media(PinchosServer server) {
        server.route("GET", "v1/gifs/translate", r -> {
            String query = r.q("s") == null ? "" : r.q("s").trim();
            String slug = query.toLowerCase().replaceAll("[^a-z0-9]+", "-").replaceAll("(^-|-$)", "");
            if (slug.isEmpty()) {
                return o("data", new com.google.gson.JsonObject(), "meta", o("status", 200, "msg", "OK"));
            }
            String url = server.getUrl() + "img/giphy/" + slug + ".gif";
            return o("data", o("type", "gif", "id", slug, "title", query,
                    "images", o("fixed_height", o("url", url, "width", "200", "height", "200"),
                            "original", o("url", url, "width", "480", "height", "480"))),
                    "meta", o("status", 200, "msg", "OK"));
        });
        server.route("GET", "img/.*", r -> new Raw("image/gif", IMAGE));
        server.route("GET", "Station_26\\.mp3", r -> new Raw("audio/mpeg", silence()));
    }

    /**
     * 38 MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz, mono) with empty granules: a second of
     * silence.
     */
    private static byte[] silence() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < 38; i++) {
            byte[] frame = new byte[417];
            frame[0] = (byte) 0xFF;
            frame[1] = (byte) 0xFB;
            frame[2] = (byte) 0x90;
            frame[3] = (byte) 0xC0;
            out.write(frame, 0, frame.length);
        }
        return out.toByteArray();
    }
}
