/*
 * Users and what belongs to them: SMS login and the session cookie, the user and its meta data
 * (favourite venue, Circus signup, birthday), policies accepted, loyalty programs, vouchers and
 * invitations, golden tickets, employees, ratings and NPS answers, and the chat (sending, and the
 * GraphQL query that reads a channel).
 */
package se.vellador.pinchos.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static se.vellador.pinchos.server.PinchosServer.Fail;
import static se.vellador.pinchos.server.PinchosServer.a;
import static se.vellador.pinchos.server.PinchosServer.arr;
import static se.vellador.pinchos.server.PinchosServer.b;
import static se.vellador.pinchos.server.PinchosServer.copy;
import static se.vellador.pinchos.server.PinchosServer.d;
import static se.vellador.pinchos.server.PinchosServer.date;
import static se.vellador.pinchos.server.PinchosServer.dateOf;
import static se.vellador.pinchos.server.PinchosServer.l;
import static se.vellador.pinchos.server.PinchosServer.notFound;
import static se.vellador.pinchos.server.PinchosServer.o;
import static se.vellador.pinchos.server.PinchosServer.obj;
import static se.vellador.pinchos.server.PinchosServer.parseDate;
import static se.vellador.pinchos.server.PinchosServer.s;

class Accounts {

    static final String THE_CIRCUS = "theCircus";
    static final String LEVEL = "LEVEL";
    static final String POINTS = "POINTS";
    static final int AGE_LIMIT = 18;

    static class User {
        String id;
        String phone;
        JsonObject json;
        JsonObject meta = new JsonObject();
        final Set<String> programs = new HashSet<>();
        final Map<String, Long> acceptedPolicies = new HashMap<>();
        final List<JsonObject> tickets = new ArrayList<>();
        final List<JsonObject> vouchers = new ArrayList<>();
    }

    private final PinchosServer server;
    final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final JsonArray programs;
    private final JsonArray policies;
    private final JsonObject employees;
    private final List<JsonObject> invitations = new ArrayList<>();
    final List<JsonObject> ratings = new ArrayList<>();
    private final Map<String, List<JsonObject>> chat = new HashMap<>();
    private int count;

    Accounts(PinchosServer server) {
        this.server = server;
        programs = server.seed("loyaltyprograms.json").getAsJsonArray();
        policies = server.seed("policies.json").getAsJsonArray();
        employees = server.seed("employees.json").getAsJsonObject();

        server.route("POST", "tokens/phone", r -> requestCode(r.obj()));
        server.route("POST", "tokens/([^/]+)/login", this::login);
        server.route("GET", "users/me", r -> user(r).json);
        server.route("DELETE", "users/me", r -> removeUser(r.user()));
        server.route("PUT", "users/me", r -> updateUser(user(r), r.obj()));
        server.route("GET", "users/me/meta", r -> meta(user(r)));
        server.route("PUT", "users/me/meta", r -> updateMeta(user(r), r.obj()));
        server.route("DELETE", "users/me/paymentprofile/([^/]+)", r -> removePaymentProfile(user(r), r.g(1)));
        server.route("POST", "users/me/pushpong/([^/]+)", r -> {
            System.out.println("Push " + r.g(1) + " seen by " + r.user());
            return null;
        });
        server.route("GET", "users/me/employee", r -> employee(user(r)));
        server.route("GET", "users/([^/]+)/goldentickets/active", r -> activeTickets(userById(r.g(1))));
        server.route("POST", "goldentickets/([^/]+)/claim", r -> claimTicket(user(r), r.g(1)));
        server.route("POST", "loyaltyprograms/invitations", r -> invite(user(r), r.obj()));
        server.route("GET", "users/me/loyaltyprograms", r -> myPrograms(user(r)));
        server.route("GET", "users/me/loyaltyvouchers", r -> vouchers(user(r), r.q("programName"), r.flag("embedProgram"), r.flag("active")));
        server.route("GET", "users/me/policies", r -> policies(user(r)));
        server.route("POST", "users/me/policies/([^/]+)/([^/]+)/accept", r -> acceptPolicy(user(r), r.g(1), r.g(2)));
        server.route("POST", "ratings/nps", r -> rate(r.userOrNull(), "nps", r.obj()));
        server.route("POST", "ratings", r -> rate(r.userOrNull(), "true".equals(r.q("contact")) ? "rating, contact wanted" : "rating", r.obj()));
        server.route("POST", "users/me/chat/messages", r -> sendMessage(user(r), r.obj()));
        server.route("POST", "graphql", r -> graphql(r.obj()));
    }

    static String digits(String phone) {
        return phone == null ? "" : phone.replaceAll("[^0-9]", "");
    }

    String sessionUser(String sessionId) {
        return sessionId == null ? null : sessions.get(sessionId);
    }

    private User user(PinchosServer.Req r) {
        return userById(r.user());
    }

    User userById(String id) {
        User user = users.get(id);
        if (user == null) {
            throw notFound("User " + id);
        }
        return user;
    }

    User userByPhone(String phone) {
        for (User user : users.values()) {
            if (user.phone.equals(digits(phone))) {
                return user;
            }
        }
        return null;
    }

    /**
     * The user's market, from the country code of the phone number.
     */
    static String country(User user) {
        if (user.phone.startsWith("45")) {
            return "DK";
        } else if (user.phone.startsWith("47")) {
            return "NO";
        } else if (user.phone.startsWith("358")) {
            return "FI";
        }
        return "SE";
    }

    void event(User user, String type, String message) {
        user.json.getAsJsonArray("history").add(o("date", date(System.currentTimeMillis()), "message", message, "type", type));
    }

    /* Login */

    private Object requestCode(JsonObject body) {
        String phone = digits(s(body, "number"));
        if (phone.length() < 8 || phone.length() > 15) {
            throw new Fail(400, PinchosServer.PHONE_NUMBER_FORMAT_ERROR, "Not a phone number: " + s(body, "number"));
        }
        server.signIn.sendCode(phone);
        return o("number", "+" + phone);
    }

    private Object login(PinchosServer.Req r) {
        String phone = server.signIn.takeCode(r.g(1));
        if (phone == null) {
            throw notFound("Login code");
        }
        User user = userByPhone(phone);
        if (user == null) {
            user = new User();
            user.id = "user-" + (++count);
            user.phone = phone;
            user.json = o("id", user.id, "phone", phone, "employee", employees.has(phone),
                    "paymentProfiles", new JsonArray(), "history", new JsonArray());
            users.put(user.id, user);
            event(user, "SIGNUP", "Welcome!");
        }
        String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, user.id);
        r.ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sessionId + "; Path=/; HttpOnly");
        return user.json;
    }

    private Object removeUser(String userId) {
        User user = userById(userId);
        users.remove(userId);
        sessions.values().removeIf(userId::equals);
        return user.json;
    }

    private Object updateUser(User user, JsonObject body) {
        for (String key : new String[]{"fullName", "avatarUrl", "pushToken"}) {
            if (body.has(key)) {
                user.json.add(key, body.get(key));
            }
        }
        return user.json;
    }

    private Object removePaymentProfile(User user, String profileId) {
        JsonArray profiles = user.json.getAsJsonArray("paymentProfiles");
        for (int i = 0; i < profiles.size(); i++) {
            if (profileId.equals(s(profiles.get(i).getAsJsonObject(), "id"))) {
                profiles.remove(i);
                return user.json;
            }
        }
        throw notFound("Payment profile " + profileId);
    }

    private Object employee(User user) {
        JsonObject employee = obj(employees, user.phone);
        if (employee == null) {
            throw notFound("Employee");
        }
        return employee;
    }

    /* Meta data */

    private JsonObject meta(User user) {
        JsonObject meta = copy(user.meta);
        meta.addProperty("phone", user.phone);
        String calculated = server.orders.mostVisitedVenue(user.id);
        if (calculated != null) {
            meta.addProperty("calculated-restaurant", calculated);
            if (!meta.has("favorite-restaurant")) {
                meta.addProperty("suggested-favourite-restuarant", calculated);
            }
        }
        return meta;
    }

    private Object updateMeta(User user, JsonObject body) {
        long birthday = birthday(body);
        if (birthday >= 0) {
            long known = birthday(user.meta);
            if (known >= 0 && known != birthday) {
                throw new Fail(409, PinchosServer.CANNOT_CHANGE_BIRTHDAY, "The birthday can't be changed");
            }
            for (String key : new String[]{"birthday", "birthYear", "birthMonth", "birthDayOfMonth"}) {
                if (body.has(key)) {
                    user.meta.add(key, body.get(key));
                }
            }
            if (Period.between(LocalDate.ofEpochDay(birthday), LocalDate.now()).getYears() < AGE_LIMIT) {
                user.meta.addProperty("underAge", true);
                throw new Fail(403, PinchosServer.UNDER_AGE_USER, "Members must be " + AGE_LIMIT + " or older");
            }
            user.meta.remove("underAge");
        }
        for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
            JsonElement value = entry.getValue();
            if (value.isJsonNull() || value.isJsonPrimitive() && value.getAsString().isEmpty()) {
                user.meta.remove(entry.getKey());
            } else {
                user.meta.add(entry.getKey(), value);
            }
        }
        if (s(user.meta, "the-circus-terms") != null && !user.programs.contains(THE_CIRCUS)) {
            join(user);
        }
        return meta(user);
    }

    /**
     * Epoch day of the birthday in the meta data (a date, or year, month and day), or -1.
     */
    private static long birthday(JsonObject meta) {
        String date = s(meta, "birthday");
        try {
            if (date != null && date.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
                return LocalDate.parse(date.substring(0, 10)).toEpochDay();
            }
            if (s(meta, "birthYear") != null) {
                int month = s(meta, "birthMonth") == null ? 1 : Integer.parseInt(s(meta, "birthMonth"));
                int day = s(meta, "birthDayOfMonth") == null ? 1 : Integer.parseInt(s(meta, "birthDayOfMonth"));
                return LocalDate.of(Integer.parseInt(s(meta, "birthYear")), month, day).toEpochDay();
            }
        } catch (RuntimeException ignored) {
        }
        return -1;
    }

    /* Loyalty */

    /**
     * Joins the Circus: the signup tickets become the member's golden tickets.
     */
    private void join(User user) {
        user.programs.add(THE_CIRCUS);
        long now = System.currentTimeMillis();
        // Joining is the member's onboarding; the app asks members for communication consent after it.
        user.meta.addProperty("onboardedAt", date(now));
        for (JsonElement ticket : server.venues.circusTickets) {
            JsonObject mine = copy(ticket.getAsJsonObject());
            mine.addProperty("id", s(mine, "id") + "-" + user.id);
            mine.addProperty("available", true);
            if (!mine.has("expirationDate")) {
                mine.addProperty("expirationDate", date(now + 30 * Venues.DAY));
            }
            user.tickets.add(mine);
        }
        event(user, "LOYALTY", "Welcome to the Circus");
    }

    JsonObject program(String name, String country) {
        for (JsonElement program : programs) {
            JsonObject p = program.getAsJsonObject();
            if (p.get("name").getAsString().equals(name) && (country == null || country.equals(s(p, "countryCode")))) {
                return p;
            }
        }
        return null;
    }

    boolean member(User user) {
        return user.programs.contains(THE_CIRCUS);
    }

    private Object myPrograms(User user) {
        JsonArray mine = new JsonArray();
        for (JsonElement program : programs) {
            if (user.programs.contains(s(program.getAsJsonObject(), "name"))) {
                mine.add(program);
            }
        }
        return mine;
    }

    private static boolean usable(JsonObject voucher, long now) {
        long eligible = dateOf(voucher, "eligibleDate");
        long expires = dateOf(voucher, "expirationDate");
        return l(voucher, "balance", 0) > 0 && (eligible < 0 || now > eligible) && (expires < 0 || now < expires);
    }

    /**
     * The member's level vouchers usable now in the country's program.
     */
    List<JsonObject> levels(User user, String country) {
        List<JsonObject> levels = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (JsonObject voucher : user.vouchers) {
            if (LEVEL.equals(s(voucher, "type")) && usable(voucher, now)
                    && (s(voucher, "countryCode") == null || s(voucher, "countryCode").equals(country))) {
                levels.add(voucher);
            }
        }
        levels.sort(Comparator.comparingLong(v -> dateOf(v, "expirationDate")));
        return levels;
    }

    private JsonObject newVoucher(User user, String type, String origin, long balance, String country) {
        long now = System.currentTimeMillis();
        JsonObject voucher = o("id", "voucher-" + (++count), "balance", balance, "originalAmount", balance,
                "expirationDate", date(now + 365 * Venues.DAY), "eligibleDate", date(now - 1000),
                "programName", THE_CIRCUS, "countryCode", country, "type", type, "originType", origin, "expiresSoon", false);
        user.vouchers.add(voucher);
        return voucher;
    }

    void addLevels(User user, String country, long levels, String origin) {
        if (levels > 0) {
            newVoucher(user, LEVEL, origin, levels, country);
        }
    }

    /**
     * Points for a paid sum (in the currency's smallest unit); every full pointsToLevelRate points
     * become a level.
     */
    void earnPoints(User user, String country, long minorUnits) {
        JsonObject program = program(THE_CIRCUS, country);
        if (!member(user) || program == null) {
            return;
        }
        long earned = (long) Math.floor(minorUnits * d(program, "centToPointsRate", 0));
        JsonObject points = null;
        for (JsonObject voucher : user.vouchers) {
            if (POINTS.equals(s(voucher, "type")) && country.equals(s(voucher, "countryCode"))) {
                points = voucher;
            }
        }
        if (points == null) {
            points = newVoucher(user, POINTS, "PURCHASE", 0, country);
        }
        long balance = l(points, "balance", 0) + earned;
        long rate = l(program, "pointsToLevelRate", 100);
        points.addProperty("balance", balance % rate);
        points.addProperty("originalAmount", l(points, "originalAmount", 0) + earned);
        addLevels(user, country, balance / rate, "PURCHASE");
    }

    /**
     * Takes the used levels (vouchers with useLevels) off the member's vouchers.
     */
    void spendLevels(User user, JsonArray usedLoyalty) {
        for (JsonElement used : usedLoyalty) {
            for (JsonObject voucher : user.vouchers) {
                if (voucher.get("id").getAsString().equals(s(used.getAsJsonObject(), "id"))) {
                    voucher.addProperty("balance", Math.max(0, l(voucher, "balance", 0) - l(used.getAsJsonObject(), "useLevels", 0)));
                }
            }
        }
    }

    private Object vouchers(User user, String programName, boolean embedProgram, boolean active) {
        JsonArray list = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonObject voucher : user.vouchers) {
            if (programName != null && !programName.equals(s(voucher, "programName"))) {
                continue;
            }
            if (active && !usable(voucher, now) && !(POINTS.equals(s(voucher, "type")) && l(voucher, "balance", 0) > 0)) {
                continue;
            }
            JsonObject view = copy(voucher);
            long expires = dateOf(voucher, "expirationDate");
            view.addProperty("expiresSoon", expires > 0 && expires - now < 30 * Venues.DAY);
            if (embedProgram) {
                view.add("program", program(s(voucher, "programName"), s(voucher, "countryCode")));
            }
            list.add(view);
        }
        return list;
    }

    private Object invite(User user, JsonObject body) {
        String programName = s(body, "loyaltyProgramName");
        String phone = digits(s(body, "phone"));
        if (phone.length() < 8) {
            throw new Fail(400, PinchosServer.PHONE_NUMBER_FORMAT_ERROR, "Not a phone number: " + s(body, "phone"));
        }
        if (program(programName, null) == null) {
            throw notFound("Loyalty program " + programName);
        }
        User invited = userByPhone(phone);
        boolean already = invited != null && invited.programs.contains(programName);
        for (JsonObject invitation : invitations) {
            already |= phone.equals(digits(s(invitation, "phone"))) && programName.equals(s(invitation, "loyaltyProgramName"));
        }
        if (already) {
            throw new Fail(409, PinchosServer.RESOURCE_ALREADY_EXISTS, "+" + phone + " is already invited");
        }
        JsonObject invitation = o("loyaltyProgramName", programName, "phone", "+" + phone);
        invitations.add(invitation);
        System.out.println("SMS to +" + phone + ": " + (user.json.has("fullName") ? s(user.json, "fullName") : "A friend") + " invites you to " + programName);
        return invitation;
    }

    /* Golden tickets */

    private Object activeTickets(User user) {
        JsonArray active = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonObject ticket : user.tickets) {
            long expires = dateOf(ticket, "expirationDate");
            if (b(ticket, "available") && !ticket.has("used") && (expires < 0 || now < expires)) {
                active.add(ticket);
            }
        }
        return active;
    }

    private Object claimTicket(User user, String ticketId) {
        for (JsonObject ticket : user.tickets) {
            if (!ticketId.equals(s(ticket, "id"))) {
                continue;
            }
            if (ticket.has("used")) {
                throw new Fail(409, PinchosServer.GOLDEN_TICKET_ALREADY_CLAIMED, "Ticket already claimed");
            }
            long expires = dateOf(ticket, "expirationDate");
            if (expires > 0 && System.currentTimeMillis() > expires) {
                throw new Fail(410, PinchosServer.GOLDEN_TICKET_EXPIRED, "Ticket expired");
            }
            ticket.addProperty("used", date(System.currentTimeMillis()));
            ticket.addProperty("available", false);
            addLevels(user, country(user), l(obj(ticket, "spec"), "extraLevels", 0), "GOLDEN_TICKET");
            return ticket;
        }
        throw notFound("Golden ticket " + ticketId);
    }

    /* Policies */

    private Object policies(User user) {
        JsonObject byType = new JsonObject();
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonElement policy : policies) {
            sorted.add(policy.getAsJsonObject());
        }
        sorted.sort(Comparator.comparingLong((JsonObject p) -> l(p, "version", 0)).reversed());
        for (JsonObject policy : sorted) {
            String type = s(policy, "policyType");
            if (!byType.has(type)) {
                byType.add(type, new JsonArray());
            }
            JsonObject view = copy(policy);
            Long accepted = user.acceptedPolicies.get(type);
            view.addProperty("accepted", accepted != null && accepted >= l(policy, "version", 0));
            byType.getAsJsonArray(type).add(view);
        }
        return byType;
    }

    private Object acceptPolicy(User user, String type, String version) {
        long latest = -1;
        boolean known = false;
        for (JsonElement policy : policies) {
            if (type.equals(s(policy.getAsJsonObject(), "policyType"))) {
                long v = l(policy.getAsJsonObject(), "version", 0);
                latest = Math.max(latest, v);
                known |= version.equals(String.valueOf(v));
            }
        }
        if (latest < 0 || !known && !version.equals("latest")) {
            throw notFound("Policy " + type + " " + version);
        }
        long accepted = version.equals("latest") ? latest : Long.parseLong(version);
        user.acceptedPolicies.merge(type, accepted, Math::max);
        return null;
    }

    /* Ratings */

    private Object rate(String userId, String kind, JsonObject body) {
        JsonObject rating = o("userId", userId, "kind", kind, "date", date(System.currentTimeMillis()), "data", body);
        ratings.add(rating);
        System.out.println("Rating received: " + rating);
        return null;
    }

    /* Chat */

    private Object sendMessage(User user, JsonObject body) {
        String channel = s(body, "channelName");
        String text = s(body, "body");
        if (channel == null || text == null || text.trim().isEmpty()) {
            throw new Fail(400, PinchosServer.ILLEGAL_REQUEST, "A message needs a body and a channelName");
        }
        chat.computeIfAbsent(channel, k -> new ArrayList<>()).add(message("msg-" + (++count), text,
                System.currentTimeMillis(), null, o("__typename", "User", "_id", user.id, "fullName", s(user.json, "fullName"))));
        return null;
    }

    /**
     * A chat message as the GetMessages query selects it; a missing orderState or user is null.
     */
    static JsonObject message(String id, String body, long time, String orderState, JsonObject user) {
        return o("__typename", "Message", "_id", id, "body", body, "updatedAt", date(time), "orderState", orderState, "user", user);
    }

    /**
     * Apollo 2 form: {"operationName", "variables": {"channelId"}, "query"} answered with
     * {"data": {"messages": [...]}}; the channel holds the messages sent to it and the state
     * changes of the orders it belongs to ("venueId-userId").
     */
    private Object graphql(JsonObject body) {
        String query = s(body, "query");
        if (query == null || !query.contains("messages")) {
            return o("errors", a(Collections.singletonList(o("message", "Only the messages query is served"))));
        }
        String channel = s(obj(body, "variables"), "channelId");
        List<JsonObject> messages = new ArrayList<>(chat.getOrDefault(channel, new ArrayList<>()));
        messages.addAll(server.orders.stateMessages(channel));
        messages.sort(Comparator.comparingLong(m -> parseDate(s(m, "updatedAt"))));
        return o("data", o("messages", a(messages)));
    }
}
