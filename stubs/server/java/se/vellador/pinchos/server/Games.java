/*
 * Stand-in for the egg-hunt games server: one score row per player and venue (best score, games
 * played, place on the venue's list).
 */
package se.vellador.pinchos.server;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import static se.vellador.pinchos.server.PinchosServer.Fail;
import static se.vellador.pinchos.server.PinchosServer.l;
import static se.vellador.pinchos.server.PinchosServer.o;
import static se.vellador.pinchos.server.PinchosServer.s;

class Games {

    private static class Row {
        String id;
        String username;
        int hiscore;
        int count;
    }

    private final Map<String, Map<String, Row>> venues = new HashMap<>();

    Games(PinchosServer server) {
        server.route("POST", "init", r -> {
            JsonObject body = r.obj();
            return json(s(body, "venue"), row(s(body, "id"), s(body, "venue"), true));
        });
        server.route("GET", "user", r -> json(r.q("venue"), row(r.q("id"), r.q("venue"), false)));
        server.route("POST", "register", r -> {
            JsonObject body = r.obj();
            Row row = row(s(body, "id"), s(body, "venue"), true);
            if (s(body, "username") != null) {
                row.username = s(body, "username");
            }
            row.hiscore = Math.max(row.hiscore, (int) l(body, "score", 0));
            row.count++;
            return json(s(body, "venue"), row);
        });
    }

    private Row row(String id, String venue, boolean create) {
        if (id == null || venue == null) {
            throw new Fail(400, PinchosServer.ILLEGAL_REQUEST, "A player id and a venue are needed");
        }
        Map<String, Row> rows = venues.computeIfAbsent(venue, k -> new LinkedHashMap<>());
        Row row = rows.get(id);
        if (row == null) {
            if (!create) {
                throw PinchosServer.notFound("Player " + id + " at " + venue);
            }
            row = new Row();
            row.id = id;
            rows.put(id, row);
        }
        return row;
    }

    private JsonObject json(String venue, Row row) {
        int position = 1;
        for (Row other : venues.get(venue).values()) {
            if (other.hiscore > row.hiscore) {
                position++;
            }
        }
        return o("id", row.id, "username", row.username, "hiscore", row.hiscore, "count", row.count, "position", position);
    }
}
