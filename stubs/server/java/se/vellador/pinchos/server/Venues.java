/*
 * Venues and the statics host: app info, venues and their menus (slim, full and per variant), the
 * rating forms, the Circus signup, pinchogram templates and their content, table codes, the
 * take-away booking functions (pickup times from the venue's open hours) and delivery times.
 */
package se.vellador.pinchos.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static se.vellador.pinchos.server.PinchosServer.Fail;
import static se.vellador.pinchos.server.PinchosServer.a;
import static se.vellador.pinchos.server.PinchosServer.arr;
import static se.vellador.pinchos.server.PinchosServer.b;
import static se.vellador.pinchos.server.PinchosServer.copy;
import static se.vellador.pinchos.server.PinchosServer.date;
import static se.vellador.pinchos.server.PinchosServer.dateOf;
import static se.vellador.pinchos.server.PinchosServer.l;
import static se.vellador.pinchos.server.PinchosServer.notFound;
import static se.vellador.pinchos.server.PinchosServer.o;
import static se.vellador.pinchos.server.PinchosServer.obj;
import static se.vellador.pinchos.server.PinchosServer.s;

class Venues {

    static final String TAKE_AWAY_TABLE = "TAKEAWAY";
    static final long MINUTE = 60_000L;
    static final long DAY = 24 * 60 * MINUTE;
    /** Pickup slots are quarters of an hour. */
    static final long QUARTER = 15 * MINUTE;
    /** The kitchen needs this long before the first pickup. */
    static final long LEAD = 20 * MINUTE;
    /** Pickups can be booked this far ahead. */
    static final long AHEAD = 7 * DAY;
    /** An unconfirmed reservation holds its slot this long. */
    static final long HOLD = 10 * MINUTE;
    /** Reservation weight one pickup quarter takes. */
    static final int CAPACITY = 20;
    /** The least weight of a take-away reservation. */
    static final int MIN_WEIGHT = 5;

    static final int STATE_RESERVED = 0;
    static final int STATE_SEATED = 1;
    static final int STATE_CANCELLED = 2;

    static class Reservation {
        String id;
        String venueId;
        String userId;
        long date;
        int weight;
        int state;
        long created;
    }

    private final PinchosServer server;
    final JsonObject appInfo;
    final Map<String, JsonObject> venues = new LinkedHashMap<>();
    private final JsonArray nodes;
    private final JsonObject forms;
    private final JsonObject circus;
    final JsonArray circusTickets;
    private final Map<String, JsonObject> templates = new HashMap<>();
    private final JsonObject contents;
    private final Map<String, Reservation> reservations = new LinkedHashMap<>();

    Venues(PinchosServer server) {
        this.server = server;
        appInfo = server.seed("appinfo.json").getAsJsonObject();
        for (JsonElement venue : server.seed("venues.json").getAsJsonArray()) {
            venues.put(s(venue.getAsJsonObject(), "id"), venue.getAsJsonObject());
        }
        nodes = server.seed("venuenodes.json").getAsJsonArray();
        forms = server.seed("forms.json").getAsJsonObject();
        circus = server.seed("circus-signup.json").getAsJsonObject();
        circusTickets = server.seed("circus-tickets.json").getAsJsonArray();
        for (JsonElement template : server.seed("pinchogram-templates.json").getAsJsonArray()) {
            templates.put(s(template.getAsJsonObject(), "id"), template.getAsJsonObject());
        }
        contents = server.seed("pinchogram-contents.json").getAsJsonObject();

        server.route("GET", "app/info/([^/]+)/info\\.([^/]+)\\.json", r -> {
            language(r.g(1));
            return appInfo;
        });
        server.route("GET", "info\\.([^/]+)\\.json", r -> appInfo);
        server.route("GET", "app/venues/([^/]+)/all\\.slim\\.([^/]+)\\.json", r -> {
            language(r.g(1));
            return allSlim();
        });
        server.route("GET", "app/venue/([^/]+)/([^/]+)\\.json", r -> {
            language(r.g(1));
            return venueFile(r.g(2));
        });
        server.route("GET", "app/rating/([^/]+)/([^/]+)\\.json", r -> {
            language(r.g(1));
            JsonObject form = obj(forms, r.g(2));
            if (form == null) {
                throw notFound("Form " + r.g(2));
            }
            return form;
        });
        server.route("GET", "app/the-circus/([^/]+)/signup-tickets\\.([^/]+)\\.json", r -> {
            language(r.g(1));
            return circusTickets;
        });
        server.route("GET", "app/the-circus/([^/]+)/signup\\.([^/]+)\\.json", r -> {
            language(r.g(1));
            return circus;
        });
        server.route("GET", "pinchogram/([^/]+)/([^/]+)\\.json", r -> {
            language(r.g(1));
            return template(r.g(2).replaceFirst("\\.[^.]+$", ""));
        });
        server.route("GET", "templates/([^/]+)(/.*)?", r -> {
            JsonObject content = obj(contents, r.g(1));
            if (content == null) {
                throw notFound("Template content " + r.g(1));
            }
            return content;
        });
        server.route("GET", "venues", r -> allSlim());
        server.route("GET", "venues/([^/]+)", r -> view(venue(r.g(1)), true));
        server.route("GET", "venueNode/([^/]+)", r -> node(r.g(1), null));
        server.route("GET", "venueNodes/([^/]+)/venue/([^/]+)", r -> node(r.g(1), r.g(2)));
        server.route("POST", "parse/functions/query-and-peek", r -> peek(r.obj()));
        server.route("POST", "parse/functions/query-and-reserve", r -> reserve(r.obj()));
        server.route("POST", "parse/functions/change-state", r -> changeState(r.obj()));
        server.route("GET", "deliverytime/([^/]+)/([^/]+)", r -> deliveryTime(r.g(1), r.g(2)));
        server.route("GET", "pages/([^/]+)/([^/]+)", r -> {
            JsonObject venue = venues.get(r.g(1));
            String title = (venue == null ? "Pinchos" : s(venue, "title")) + ": " + r.g(2);
            return PinchosServer.Raw.html("<h1>" + title + "</h1><p>" + (venue == null ? "" : s(obj(venue, "visitationAddress"), "addressLine1")) + "</p>");
        });
    }

    /**
     * Statics exist in the languages of the app info; others are missing (the app then asks "en").
     */
    private void language(String language) {
        for (JsonElement known : arr(appInfo, "languages")) {
            if (known.getAsString().equals(language)) {
                return;
            }
        }
        throw notFound("Language " + language);
    }

    JsonObject venue(String id) {
        JsonObject venue = venues.get(id);
        if (venue == null) {
            throw notFound("Venue " + id);
        }
        return venue;
    }

    private JsonArray allSlim() {
        JsonArray list = new JsonArray();
        for (JsonObject venue : venues.values()) {
            list.add(view(venue, false));
        }
        return list;
    }

    /**
     * "id.version", "id.slim.version", "id.take-away.version" or "id.variant.version".
     */
    private JsonObject venueFile(String name) {
        String[] parts = name.split("\\.");
        if (parts.length < 2) {
            throw notFound("Venue file " + name);
        }
        JsonObject venue = venue(parts[0]);
        if (parts.length == 2) {
            return view(venue, true);
        }
        String variant = name.substring(parts[0].length() + 1, name.length() - parts[parts.length - 1].length() - 1);
        if (variant.equals("slim")) {
            return view(venue, false);
        }
        if (variantCategories(venue, variant).size() == 0) {
            throw notFound("Variant " + variant + " of venue " + parts[0]);
        }
        JsonObject view = view(venue, true);
        view.addProperty("variant", variant);
        return view;
    }

    static JsonArray variantCategories(JsonObject venue, String variant) {
        JsonObject products = obj(venue, "products");
        if ("take-away".equals(variant)) {
            return arr(products, "takeAway");
        } else if ("creperie".equals(variant) || "creperie-take-away".equals(variant)) {
            return arr(products, "creperie");
        }
        return new JsonArray();
    }

    /**
     * The venue as served: open now or not (and when it opens) from its open hours.
     */
    JsonObject view(JsonObject venue, boolean withProducts) {
        JsonObject view = copy(venue);
        if (!withProducts) {
            view.remove("products");
        } else {
            // each product names the menu it is on ("food", "drink", ...) as its main category
            for (Map.Entry<String, JsonElement> list : obj(view, "products").entrySet()) {
                for (JsonElement category : list.getValue().getAsJsonArray()) {
                    for (JsonElement product : arr(category.getAsJsonObject(), "products")) {
                        product.getAsJsonObject().addProperty("mainCategory", list.getKey());
                    }
                }
            }
        }
        long now = System.currentTimeMillis();
        boolean open = isOpen(venue, now);
        view.addProperty("isOpen", open);
        long opening = open ? -1 : nextOpening(venue, now);
        if (opening > 0) {
            view.addProperty("openingOn", date(opening));
        }
        return view;
    }

    /**
     * Every product of the venue (all menus and variants) by id.
     */
    static Map<String, JsonObject> products(JsonObject venue) {
        Map<String, JsonObject> products = new LinkedHashMap<>();
        for (String list : new String[]{"drink", "food", "takeAway", "creperie"}) {
            for (JsonElement category : arr(obj(venue, "products"), list)) {
                for (JsonElement product : arr(category.getAsJsonObject(), "products")) {
                    products.put(s(product.getAsJsonObject(), "id"), product.getAsJsonObject());
                }
            }
        }
        return products;
    }

    static List<JsonObject> drinks(JsonObject venue) {
        List<JsonObject> drinks = new ArrayList<>();
        for (JsonElement category : arr(obj(venue, "products"), "drink")) {
            for (JsonElement product : arr(category.getAsJsonObject(), "products")) {
                drinks.add(product.getAsJsonObject());
            }
        }
        return drinks;
    }

    static ZoneId zone(JsonObject venue) {
        String country = s(venue, "countryCode");
        if ("SE".equals(country)) {
            return ZoneId.of("Europe/Stockholm");
        } else if ("DK".equals(country)) {
            return ZoneId.of("Europe/Copenhagen");
        } else if ("NO".equals(country)) {
            return ZoneId.of("Europe/Oslo");
        } else if ("FI".equals(country)) {
            return ZoneId.of("Europe/Helsinki");
        }
        return ZoneId.of("UTC");
    }

    /* Open hours: schedule rows like {"left": "Mon-Fri", "right": "11:00-23:00"} */

    /**
     * The opening periods that start on the day, as {start, end} millis.
     */
    private List<long[]> periods(JsonObject venue, LocalDate day) {
        List<long[]> periods = new ArrayList<>();
        ZoneId zone = zone(venue);
        for (JsonElement row : arr(obj(venue, "openHours"), "schedule")) {
            String days = s(row.getAsJsonObject(), "left");
            String hours = s(row.getAsJsonObject(), "right");
            if (days == null || hours == null || !days(days).contains(day.getDayOfWeek())) {
                continue;
            }
            for (String range : dashes(hours).split(",")) {
                String[] ends = range.trim().split("-");
                if (ends.length != 2 || !ends[0].trim().matches("\\d{1,2}[:.]\\d{2}")) {
                    continue;
                }
                long start = at(day, ends[0], zone);
                long end = at(day, ends[1], zone);
                if (end <= start) {
                    end = at(day.plusDays(1), ends[1], zone);
                }
                periods.add(new long[]{start, end});
            }
        }
        return periods;
    }

    private static long at(LocalDate day, String time, ZoneId zone) {
        String[] hm = time.trim().split("[:.]");
        int hour = Integer.parseInt(hm[0]);
        int minute = Integer.parseInt(hm[1]);
        if (hour == 24) {
            return day.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli();
        }
        return day.atTime(LocalTime.of(hour, minute)).atZone(zone).toInstant().toEpochMilli();
    }

    private static String dashes(String text) {
        return text.replace('\u2013', '-').replace('\u2014', '-');
    }

    private static Set<DayOfWeek> days(String text) {
        Set<DayOfWeek> days = EnumSet.noneOf(DayOfWeek.class);
        String lower = text.trim().toLowerCase();
        if (lower.startsWith("daily") || lower.startsWith("every day")) {
            return EnumSet.allOf(DayOfWeek.class);
        }
        for (String part : dashes(lower).split(",")) {
            String[] ends = part.trim().split("-");
            DayOfWeek first = day(ends[0]);
            DayOfWeek last = day(ends[ends.length - 1]);
            if (first == null || last == null) {
                continue;
            }
            for (DayOfWeek d = first; ; d = d.plus(1)) {
                days.add(d);
                if (d == last) {
                    break;
                }
            }
        }
        return days;
    }

    private static DayOfWeek day(String name) {
        String n = name.trim();
        String[] names = {"mon", "tue", "wed", "thu", "fri", "sat", "sun"};
        for (int i = 0; i < names.length; i++) {
            if (n.startsWith(names[i])) {
                return DayOfWeek.of(i + 1);
            }
        }
        return null;
    }

    boolean isOpen(JsonObject venue, long time) {
        LocalDate day = Instant.ofEpochMilli(time).atZone(zone(venue)).toLocalDate();
        for (LocalDate d : new LocalDate[]{day.minusDays(1), day}) {
            for (long[] period : periods(venue, d)) {
                if (period[0] <= time && time < period[1]) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The next opening after the time within a week, or -1.
     */
    long nextOpening(JsonObject venue, long time) {
        LocalDate day = Instant.ofEpochMilli(time).atZone(zone(venue)).toLocalDate();
        long best = -1;
        for (int i = 0; i <= 7; i++) {
            for (long[] period : periods(venue, day.plusDays(i))) {
                if (period[0] > time && (best < 0 || period[0] < best)) {
                    best = period[0];
                }
            }
        }
        return best;
    }

    /* Table codes */

    private JsonObject node(String code, String venueId) {
        for (JsonElement node : nodes) {
            JsonObject n = node.getAsJsonObject();
            if (code.equalsIgnoreCase(s(n, "externalId")) && (venueId == null || venueId.equals(s(n, "venueId")))) {
                return n;
            }
        }
        throw new Fail(404, PinchosServer.INVALID_NODE, "No table " + code + (venueId == null ? "" : " at venue " + venueId));
    }

    boolean validNode(String venueId, String code) {
        try {
            node(code, venueId);
            return true;
        } catch (Fail f) {
            return false;
        }
    }

    static boolean takeAwayNode(String venueNode) {
        return venueNode != null && (venueNode.contains(TAKE_AWAY_TABLE) || venueNode.equals("C&G"));
    }

    /* Take-away booking */

    private int load(String venueId, long quarter, String except) {
        long now = System.currentTimeMillis();
        int load = 0;
        for (Reservation res : reservations.values()) {
            boolean holding = res.state == STATE_SEATED || res.state == STATE_RESERVED && now - res.created < HOLD;
            if (holding && res.venueId.equals(venueId) && res.date == quarter && !res.id.equals(except)) {
                load += res.weight;
            }
        }
        return load;
    }

    /**
     * Open for the whole quarter starting at the time.
     */
    private boolean pickupOpen(JsonObject venue, long quarter) {
        return isOpen(venue, quarter) && isOpen(venue, quarter + QUARTER - 1);
    }

    private static long roundUp(long time) {
        return (time + QUARTER - 1) / QUARTER * QUARTER;
    }

    private long nextFree(JsonObject venue, long from, int weight) {
        long now = System.currentTimeMillis();
        for (long t = roundUp(from); t < now + AHEAD; t += QUARTER) {
            if (pickupOpen(venue, t) && load(s(venue, "id"), t, "") + weight <= CAPACITY) {
                return t;
            }
        }
        return -1;
    }

    /**
     * The bookable quarters of the day of the time.
     */
    private JsonArray timeline(JsonObject venue, long time, int weight) {
        JsonArray timeline = new JsonArray();
        long earliest = System.currentTimeMillis() + LEAD;
        long start = Instant.ofEpochMilli(time).atZone(zone(venue)).toLocalDate().atStartOfDay(zone(venue)).toInstant().toEpochMilli();
        for (long t = start; t < start + DAY; t += QUARTER) {
            if (t >= earliest && pickupOpen(venue, t)) {
                timeline.add(o("start", date(t), "end", date(t + QUARTER), "free", load(s(venue, "id"), t, "") + weight <= CAPACITY));
            }
        }
        return timeline;
    }

    private static int weight(JsonObject body) {
        return (int) Math.max(Math.ceil(PinchosServer.d(body, "quantity", 0)), MIN_WEIGHT);
    }

    private JsonObject peek(JsonObject body) {
        JsonObject venue = venue(s(body, "placeId"));
        JsonObject result = new JsonObject();
        if (!b(venue, "takeAwayEnabled")) {
            result.addProperty("errorMessage", "venue-take-away-disabled");
        } else {
            long from = Math.max(dateOf(body, "date"), System.currentTimeMillis()) + LEAD;
            long free = nextFree(venue, from, weight(body));
            if (free > 0) {
                result.addProperty("nextFree", date(free));
            } else {
                result.addProperty("errorMessage", nextOpening(venue, System.currentTimeMillis()) < 0 ? "venue-closed" : "venue-full");
            }
        }
        return o("result", result);
    }

    private JsonObject reserve(JsonObject body) {
        JsonObject venue = venue(s(body, "placeId"));
        long now = System.currentTimeMillis();
        long requested = dateOf(body, "date");
        int weight = weight(body);
        String error = null;
        JsonArray timeline = new JsonArray();
        long quarter = roundUp(requested);
        if (requested < 0) {
            throw new Fail(400, PinchosServer.ILLEGAL_REQUEST, "date missing");
        } else if (!b(venue, "takeAwayEnabled")) {
            error = "no-resource-for-quartile";
        } else if (quarter < now) {
            error = "requested-past-time";
        } else if (quarter > now + AHEAD) {
            error = "requested-too-far-ahead";
        } else if (quarter < now + LEAD) {
            error = "requested-time-too-soon";
            timeline = timeline(venue, quarter, weight);
        } else if (!pickupOpen(venue, quarter)) {
            error = "no-resource-for-quartile";
            timeline = timeline(venue, quarter, weight);
        } else if (load(s(venue, "id"), quarter, "") + weight > CAPACITY) {
            error = "requested-quartile-unavailable";
            timeline = timeline(venue, quarter, weight);
        }
        if (error != null) {
            return o("result", o("timeline", timeline, "errorMessage", error));
        }
        Reservation original = reservations.get(s(body, "originalReservation"));
        if (original != null) {
            original.state = STATE_CANCELLED;
        }
        Reservation res = new Reservation();
        res.id = "res-" + (reservations.size() + 1);
        res.venueId = s(venue, "id");
        res.userId = s(body, "userId");
        res.date = quarter;
        res.weight = weight;
        res.state = STATE_RESERVED;
        res.created = now;
        reservations.put(res.id, res);
        return o("result", o("reservation", json(res)));
    }

    private static JsonObject json(Reservation res) {
        return o("objectId", res.id, "placeId", res.venueId,
                "requestedDate", o("__type", "Date", "iso", date(res.date)),
                "startDate", o("__type", "Date", "iso", date(res.date)),
                "endDate", o("__type", "Date", "iso", date(res.date + QUARTER)),
                "tableCode", TAKE_AWAY_TABLE, "state", res.state, "reservationWeight", res.weight);
    }

    private Object changeState(JsonObject body) {
        Reservation res = reservations.get(s(body, "reservationId"));
        if (res == null) {
            throw notFound("Reservation " + s(body, "reservationId"));
        }
        res.state = (int) l(body, "state", res.state);
        return o("result", json(res));
    }

    /**
     * The user's reservation of the pickup time at the venue that still holds, or null. A placed
     * order confirms it.
     */
    Reservation holdingReservation(String userId, String venueId, long pickup) {
        long now = System.currentTimeMillis();
        for (Reservation res : reservations.values()) {
            boolean holding = res.state == STATE_SEATED || res.state == STATE_RESERVED && now - res.created < HOLD;
            boolean mine = res.userId == null || res.userId.equals(userId);
            if (holding && mine && res.venueId.equals(venueId) && Math.abs(res.date - pickup) < MINUTE) {
                return res;
            }
        }
        return null;
    }

    private JsonObject deliveryTime(String variant, String venueId) {
        JsonObject venue = venue(venueId);
        if (!variant.equals("take-away") && variantCategories(venue, variant).size() == 0) {
            throw notFound("Variant " + variant + " of venue " + venueId);
        }
        boolean paused = !b(venue, "takeAwayEnabled") || !isOpen(venue, System.currentTimeMillis());
        int avg = 10 + 3 * server.orders.activeTakeAwayCount(venueId);
        return o("avg", String.valueOf(avg), "min", String.valueOf(avg - 5), "max", String.valueOf(avg + 10),
                "paused", paused,
                "pausedText", o("en", "Take-away is paused at the moment", "sv", "Take-away är pausat just nu", "da", "Take-away er sat på pause lige nu"));
    }

    private JsonObject template(String id) {
        JsonObject template = templates.get(id);
        if (template == null) {
            throw notFound("Pinchogram template " + id);
        }
        JsonObject view = copy(template);
        long now = System.currentTimeMillis();
        view.addProperty("minDeliveryDate", date(now));
        view.addProperty("defaultDate", date(now));
        view.add("defaultNamedDate", o("name", "Now", "date", date(now)));
        // the app offers "Now" itself while the earliest delivery date has passed
        view.add("suggestedDates", a(Arrays.asList(
                o("name", "Tomorrow", "date", date(now + DAY)),
                o("name", "In a week", "date", date(now + 7 * DAY)))));
        return view;
    }
}
