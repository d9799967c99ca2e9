/*
 * Orders and money: orders priced from the venue's menu (discount codes, loyalty levels), the bill
 * of a user's or a table's unpaid orders, payments and their settling (free totals, gift card /
 * prepaid balance; provider payments through the billing stand-in), receipts, prepaid accounts,
 * gift cards (pinchograms) and their claim codes, take-away orders and waiter messages.
 */
package se.vellador.pinchos.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static se.vellador.pinchos.server.PinchosServer.Fail;
import static se.vellador.pinchos.server.PinchosServer.Raw;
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

class Orders {

    static final String PENDING = "PENDING";
    static final String RESERVED = "RESERVED";
    static final String CAPTURED = "CAPTURED";
    static final String CANCELED = "CANCELED";
    static final String REFUNDED = "REFUNDED";
    static final String LOYALTY = "LOYALTY";

    static class OrderRec {
        String id;
        String requestId;
        String userId;
        String venueId;
        String node;
        boolean takeAway;
        long created;
        long pickup = -1;
        JsonObject checkIn;
        JsonArray lines;
        JsonArray discountCodes;
        JsonObject metaData;
        JsonArray usedLoyalty = new JsonArray();
        long levelsUsed;
        boolean paid;
        long paidAt;
        String receiptId;
    }

    /**
     * What gets paid at once: one order, or the unpaid orders of a user or table merged.
     */
    static class Bill {
        String id;
        String venueId;
        String userId;
        List<OrderRec> orders;
        JsonObject invoice;
        JsonArray usedLoyalty = new JsonArray();
        final List<JsonObject> payments = new ArrayList<>();
        boolean settled;
        String receiptId;
    }

    private final PinchosServer server;
    private final JsonArray discountCodes;
    final Map<String, OrderRec> orders = new LinkedHashMap<>();
    private final Map<String, Bill> bills = new HashMap<>();
    private final Map<String, Bill> billsByOrders = new HashMap<>();
    final Map<String, JsonObject> payments = new LinkedHashMap<>();
    final Map<String, Bill> paymentBill = new HashMap<>();
    private final Map<String, JsonObject> receipts = new LinkedHashMap<>();
    private final Map<String, JsonObject> prepaid = new LinkedHashMap<>();
    private final Map<String, JsonObject> pinchograms = new LinkedHashMap<>();
    private final Map<String, Set<String>> usedCodes = new HashMap<>();
    final List<JsonObject> waiterMessages = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int count;

    Orders(PinchosServer server) {
        this.server = server;
        discountCodes = server.seed("discountcodes.json").getAsJsonArray();
        for (JsonElement seeded : server.seed("giftcards.json").getAsJsonArray()) {
            JsonObject pinchogram = seeded.getAsJsonObject();
            JsonObject account = obj(pinchogram, "prepaidAccount");
            prepaid.put(s(account, "id"), account);
            pinchograms.put(s(pinchogram, "id"), pinchogram);
        }

        server.route("POST", "orders", this::postOrder);
        server.route("GET", "orders/([^/]+)", r -> orderOrBill(r.g(1)));
        server.route("POST", "orders/xsale", r -> xsale(r.obj()));
        server.route("GET", "users/me/orders", this::myOrders);
        server.route("GET", "users/me/orders/unpaid", r -> {
            String userId = r.user();
            List<OrderRec> unpaid = unpaid(userId, r.q("venueId"), null);
            if (!r.flag("merge")) {
                JsonArray list = new JsonArray();
                for (OrderRec rec : unpaid) {
                    list.add(orderJson(rec));
                }
                return list;
            }
            return unpaid.isEmpty() ? new JsonArray() : a(Collections.singletonList(billJson(bill(unpaid, userId, false, null))));
        });
        server.route("GET", "users/me/orders/unpaid/loyalty", r -> {
            String userId = r.user();
            List<OrderRec> unpaid = unpaid(userId, r.q("venueId"), null);
            if (unpaid.isEmpty()) {
                throw new Fail(404, PinchosServer.NO_UNPAID_ORDERS_FOUND, "No unpaid orders at " + r.q("venueId"));
            }
            return billJson(bill(unpaid, userId, true, integer(r.q("useLevels"))));
        });
        server.route("GET", "users/me/orders/unpaid/venueNodes/([^/]+)", r -> {
            String userId = r.user();
            List<OrderRec> unpaid = unpaid(null, r.q("venueId"), r.g(1));
            return unpaid.isEmpty() ? new JsonArray()
                    : a(Collections.singletonList(billJson(bill(unpaid, userId, r.flag("useLoyalty"), integer(r.q("useLevels"))))));
        });
        server.route("GET", "users/([^/]+)/orders/takeaway/active", r -> activeTakeAway(r.g(1)));
        server.route("POST", "waitermessages", r -> notifyWaiter(r.userOrNull(), r.obj()));

        server.route("POST", "payments", r -> initPayment(r.user(), r.obj()));
        server.route("GET", "payments/([^/]+)", r -> payment(r.g(1)));
        server.route("POST", "payments/([^/]+)/cancel", r -> cancel(payment(r.g(1))));
        server.route("POST", "payments/([^/]+)/pending", r -> setPending(payment(r.g(1))));
        server.route("POST", "payments/settle", r -> settleBill(r.user(), r.obj()));
        server.route("POST", "payments/multisettle", r -> multiSettle(r.user(), r.q("venueId"), r.arr()));
        server.route("POST", "payments/pending/check", r -> checkPending(r.user(), r.obj()));
        server.route("POST", "payments/order", r -> payOrder(r.user(), r.obj()));
        server.route("POST", "users/me/payments/cancel", r -> {
            String userId = r.user();
            for (JsonObject payment : new ArrayList<>(payments.values())) {
                if (userId.equals(s(payment, "userId")) && (status(payment, PENDING) || status(payment, RESERVED))) {
                    cancel(payment);
                }
            }
            return null;
        });
        server.route("GET", "users/me/prepaidaccounts", r -> prepaidAccounts(r.user()));

        server.route("GET", "users/([^/]+)/receipts", r -> receiptsOf(r.g(1)));
        server.route("GET", "receipts/([^/]+)", r -> receipt(r.g(1)));
        server.route("GET", "receipt/([^/]+)", r -> receiptPage(r.g(1)));

        server.route("GET", "users/me/pinchograms", r -> myPinchograms(r.user(), false));
        server.route("GET", "users/me/pinchograms/undelivered", r -> myPinchograms(r.user(), true));
        server.route("GET", "pinchograms/([^/]+)", r -> pinchogramOrClaim(r, r.g(1)));
        server.route("POST", "pinchograms", r -> createPinchogram(r.user(), r.obj()));
        server.route("POST", "pinchograms/([^/]+)/receive", r -> receive(r.user(), r.g(1)));
        server.route("GET", "pinchograms/([^/]+)/content", r -> content(r.g(1)));
    }

    private static Integer integer(String text) {
        return text == null || text.isEmpty() ? null : Integer.valueOf(text);
    }

    /* Money, in the venue's currency: value scaled by its currencyPrecision */

    static int precision(JsonObject venue) {
        return (int) l(venue, "currencyPrecision", 2);
    }

    static JsonObject money(JsonObject venue, long value) {
        return o("languageCode", s(venue, "languageCode"), "countryCode", s(venue, "countryCode"), "value", value, "precision", precision(venue));
    }

    /**
     * The amount at the precision, 0 for none.
     */
    static long value(JsonObject money, int precision) {
        if (money == null) {
            return 0;
        }
        long value = l(money, "value", 0);
        int from = (int) l(money, "precision", precision);
        return Math.round(value * Math.pow(10, precision - from));
    }

    static String format(JsonObject venue, long value) {
        return String.format("%." + precision(venue) + "f %s", value / Math.pow(10, precision(venue)), s(venue, "currency"));
    }

    /* Pricing */

    private JsonArray priceLines(JsonObject venue, JsonArray requested) {
        Map<String, JsonObject> products = Venues.products(venue);
        JsonArray lines = new JsonArray();
        JsonArray missing = new JsonArray();
        for (JsonElement element : requested) {
            JsonObject line = element.getAsJsonObject();
            String productId = s(line, "productId");
            double units = d(line, "units", 0);
            JsonObject product = products.get(productId);
            if (product == null) {
                missing.add(o("id", productId));
                continue;
            }
            if (units <= 0) {
                continue;
            }
            lines.add(o("productId", productId, "units", units,
                    "sum", money(venue, Math.round(l(product, "price", 0) * units)), "discountSum", money(venue, 0),
                    "product", o("name", s(product, "title"), "description", s(product, "subTitle"), "loyalty", b(product, "loyalty"))));
        }
        if (missing.size() > 0) {
            Fail fail = new Fail(400, PinchosServer.INCORRECT_PRODUCTS_IN_ORDER, "Products not on the menu of " + s(venue, "id"));
            fail.meta = o("missing", missing);
            throw fail;
        }
        return lines;
    }

    /**
     * The seeded discount codes the order names, checked for the venue and user.
     */
    private List<JsonObject> checkCodes(JsonObject venue, String userId, JsonArray requested) {
        List<JsonObject> codes = new ArrayList<>();
        for (JsonElement element : requested) {
            String claimCode = s(element.getAsJsonObject(), "claimCode");
            JsonObject code = null;
            for (JsonElement known : discountCodes) {
                if (s(known.getAsJsonObject(), "claimCode").equalsIgnoreCase(claimCode == null ? "" : claimCode.trim())) {
                    code = known.getAsJsonObject();
                }
            }
            if (code == null) {
                throw new Fail(404, PinchosServer.DISCOUNT_CODE_NOT_FOUND, "No discount code " + claimCode);
            }
            long expires = dateOf(code, "expirationDate");
            if (expires > 0 && System.currentTimeMillis() > expires) {
                throw new Fail(410, PinchosServer.DISCOUNT_CODE_EXPIRED, "Discount code " + claimCode + " has expired");
            }
            if (s(code, "venueId") != null && !s(code, "venueId").equals(s(venue, "id"))) {
                throw new Fail(403, PinchosServer.DISCOUNT_CODE_NOT_ALLOWED_ON_VENUE, "Discount code " + claimCode + " is not valid here");
            }
            if (userId != null && code.has("vouchersTotal")
                    && usedCodes.getOrDefault(userId, Collections.emptySet()).contains(s(code, "claimCode"))) {
                throw new Fail(409, PinchosServer.DISCOUNT_CODE_USED, "Discount code " + claimCode + " is already used");
            }
            if (!codes.contains(code)) {
                codes.add(code);
            }
        }
        return codes;
    }

    private static void applyCodes(JsonObject venue, JsonArray lines, List<JsonObject> codes) {
        for (JsonObject code : codes) {
            double percent = d(code, "percent", 0);
            for (JsonElement element : lines) {
                JsonObject line = element.getAsJsonObject();
                if (line.has("discount")) {
                    continue;
                }
                long sum = value(obj(line, "sum"), precision(venue));
                line.add("discountSum", money(venue, Math.round(sum * percent)));
                line.add("discount", o("type", s(code, "type"), "units", 0, "percent", percent));
            }
        }
    }

    /**
     * Uses up to the wanted levels (all usable ones when null) of the member on loyalty products,
     * the dearest units first; answers the vouchers used, each with its useLevels.
     */
    private JsonArray applyLoyalty(JsonObject venue, JsonArray lines, String userId, Integer wanted) {
        JsonArray used = new JsonArray();
        Accounts.User user = userId == null ? null : server.accounts.users.get(userId);
        String country = s(venue, "countryCode");
        JsonObject program = server.accounts.program(Accounts.THE_CIRCUS, country);
        if (user == null || !server.accounts.member(user) || program == null) {
            return used;
        }
        List<JsonObject> vouchers = server.accounts.levels(user, country);
        long available = 0;
        for (JsonObject voucher : vouchers) {
            available += l(voucher, "balance", 0);
        }
        long levels = Math.min(Math.min(wanted == null ? available : wanted, available), l(program, "maxLevels", available));
        List<long[]> units = new ArrayList<>();
        for (int i = 0; i < lines.size(); i++) {
            JsonObject line = lines.get(i).getAsJsonObject();
            if (b(obj(line, "product"), "loyalty") && !line.has("discount")) {
                long count = (long) Math.floor(d(line, "units", 0));
                long unitPrice = count == 0 ? 0 : value(obj(line, "sum"), precision(venue)) / count;
                for (long u = 0; u < count; u++) {
                    units.add(new long[]{i, unitPrice});
                }
            }
        }
        units.sort((x, y) -> Long.compare(y[1], x[1]));
        Map<Integer, long[]> perLine = new LinkedHashMap<>();
        long taken = 0;
        for (long[] unit : units) {
            if (taken == levels) {
                break;
            }
            long[] sums = perLine.computeIfAbsent((int) unit[0], k -> new long[2]);
            sums[0]++;
            sums[1] += unit[1];
            taken++;
        }
        for (Map.Entry<Integer, long[]> entry : perLine.entrySet()) {
            JsonObject line = lines.get(entry.getKey()).getAsJsonObject();
            line.add("discountSum", money(venue, entry.getValue()[1]));
            line.add("discount", o("type", LOYALTY, "units", entry.getValue()[0], "percent", entry.getValue()[0] / d(line, "units", 1)));
        }
        for (JsonObject voucher : vouchers) {
            if (taken == 0) {
                break;
            }
            long take = Math.min(taken, l(voucher, "balance", 0));
            JsonObject use = copy(voucher);
            use.addProperty("useLevels", take);
            used.add(use);
            taken -= take;
        }
        return used;
    }

    static long levelsOf(JsonArray usedLoyalty) {
        long levels = 0;
        for (JsonElement used : usedLoyalty) {
            levels += l(used.getAsJsonObject(), "useLevels", 0);
        }
        return levels;
    }

    private static JsonObject invoice(JsonObject venue, JsonArray lines, long levelsUsed) {
        long total = 0;
        long discount = 0;
        for (JsonElement line : lines) {
            total += value(obj(line.getAsJsonObject(), "sum"), precision(venue));
            discount += value(obj(line.getAsJsonObject(), "discountSum"), precision(venue));
        }
        return o("orderLines", lines, "nonDiscountedSum", money(venue, total), "discountSum", money(venue, discount),
                "sum", money(venue, total - discount), "loyaltyLevelsUsed", levelsUsed);
    }

    /* Orders */

    private Object postOrder(PinchosServer.Req r) {
        JsonObject body = r.obj();
        boolean useBonus = r.flag("useBonus");
        Integer useLevels = integer(r.q("useLevels"));
        if (r.flag("proforma")) {
            return proforma(r.userOrNull(), body, useBonus ? useLevels : Integer.valueOf(0));
        }
        String userId = r.user();
        OrderRec rec = place(userId, body, useBonus ? useLevels : Integer.valueOf(0));
        JsonArray requested = arr(body, "paymentTransactions");
        if (requested.size() == 0) {
            return orderJson(rec);
        }
        Bill bill = billOf(Collections.singletonList(rec));
        pay(bill, requested, userId, false);
        return billJson(bill);
    }

    private JsonObject checkIn(JsonObject body) {
        JsonObject checkIn = obj(body, "checkIn");
        if (checkIn == null || s(checkIn, "venueId") == null) {
            throw new Fail(400, PinchosServer.ILLEGAL_REQUEST, "An order needs a checkIn with a venueId");
        }
        return checkIn;
    }

    /**
     * Prices the order without placing it.
     */
    private JsonObject proforma(String userId, JsonObject body, Integer useLevels) {
        JsonObject checkIn = checkIn(body);
        JsonObject venue = server.venues.venue(s(checkIn, "venueId"));
        List<JsonObject> codes = checkCodes(venue, userId, arr(body, "discountCodes"));
        JsonArray lines = priceLines(venue, arr(obj(body, "invoice"), "orderLines"));
        applyCodes(venue, lines, codes);
        JsonArray used = applyLoyalty(venue, lines, userId, useLevels);
        return o("requestId", s(body, "requestId"), "checkIn", checkIn, "invoice", invoice(venue, lines, levelsOf(used)),
                "discountCodes", codeList(codes), "metaData", obj(body, "metaData"), "billDate", s(checkIn, "startDate"),
                "usedLoyalty", used, "usedLoyaltyProgramName", used.size() > 0 ? Accounts.THE_CIRCUS : null);
    }

    private static JsonArray codeList(List<JsonObject> codes) {
        JsonArray list = new JsonArray();
        for (JsonObject code : codes) {
            list.add(o("claimCode", s(code, "claimCode")));
        }
        return list;
    }

    /**
     * Places the order: at a table of an open venue, or for take-away at the time of the user's
     * reservation.
     */
    private OrderRec place(String userId, JsonObject body, Integer useLevels) {
        String requestId = s(body, "requestId");
        for (OrderRec rec : orders.values()) {
            if (requestId != null && requestId.equals(rec.requestId)) {
                return rec;
            }
        }
        JsonObject checkIn = checkIn(body);
        JsonObject venue = server.venues.venue(s(checkIn, "venueId"));
        OrderRec rec = new OrderRec();
        rec.node = s(checkIn, "venueNode");
        rec.takeAway = Venues.takeAwayNode(rec.node);
        long now = System.currentTimeMillis();
        List<JsonObject> codes = checkCodes(venue, userId, arr(body, "discountCodes"));
        rec.lines = priceLines(venue, arr(obj(body, "invoice"), "orderLines"));
        if (rec.lines.size() == 0) {
            throw new Fail(400, PinchosServer.ILLEGAL_REQUEST, "The order has no lines");
        }
        applyCodes(venue, rec.lines, codes);
        if (rec.takeAway) {
            rec.pickup = dateOf(checkIn, "startDate");
            Venues.Reservation reservation = server.venues.holdingReservation(userId, s(venue, "id"), rec.pickup);
            if (reservation == null) {
                throw new Fail(409, PinchosServer.TAKEAWAY_RESERVATION_EXPIRED, "The pickup time is no longer reserved");
            }
            reservation.state = Venues.STATE_SEATED;
            rec.usedLoyalty = applyLoyalty(venue, rec.lines, userId, useLevels);
        } else {
            if (rec.node != null && !server.venues.validNode(s(venue, "id"), rec.node)) {
                throw new Fail(404, PinchosServer.INVALID_NODE, "No table " + rec.node + " at " + s(venue, "id"));
            }
            if (!server.venues.isOpen(venue, now)) {
                throw new Fail(409, PinchosServer.VENUE_CLOSED, s(venue, "title") + " is closed");
            }
        }
        rec.id = "order-" + (++count);
        rec.requestId = requestId;
        rec.userId = userId;
        rec.venueId = s(venue, "id");
        rec.created = now;
        rec.checkIn = copy(checkIn);
        rec.checkIn.addProperty("userId", userId);
        if (rec.takeAway) {
            rec.checkIn.addProperty("endDate", date(rec.pickup));
        }
        rec.discountCodes = codeList(codes);
        rec.metaData = obj(body, "metaData");
        rec.levelsUsed = levelsOf(rec.usedLoyalty);
        orders.put(rec.id, rec);
        System.out.println("Order " + rec.id + " at " + rec.venueId + (rec.takeAway ? " for pickup " + date(rec.pickup) : " table " + rec.node)
                + ": " + format(venue, value(obj(invoice(venue, rec.lines, rec.levelsUsed), "sum"), precision(venue))));
        return rec;
    }

    /**
     * Take-away orders move on with the clock once paid: accepted, started ten minutes before the
     * pickup, ready at the pickup and delivered two hours later.
     */
    private static String state(OrderRec rec) {
        if (!rec.paid) {
            return "ORDERED";
        }
        if (!rec.takeAway) {
            return "DELIVERED";
        }
        long now = System.currentTimeMillis();
        if (now < rec.pickup - 10 * Venues.MINUTE) {
            return "ACCEPTED";
        } else if (now < rec.pickup) {
            return "STARTED";
        } else if (now < rec.pickup + 120 * Venues.MINUTE) {
            return "READY";
        }
        return "DELIVERED";
    }

    private JsonObject orderJson(OrderRec rec) {
        JsonObject venue = server.venues.venue(rec.venueId);
        return o("id", rec.id, "requestId", rec.requestId, "invoice", invoice(venue, rec.lines, rec.levelsUsed),
                "checkIn", rec.checkIn, "state", state(rec), "metaData", rec.metaData, "discountCodes", rec.discountCodes,
                "billDate", rec.pickup > 0 ? date(rec.pickup) : null, "receiptId", rec.receiptId,
                "receipt", rec.receiptId == null ? null : receipts.get(rec.receiptId),
                "usedLoyalty", rec.usedLoyalty, "usedLoyaltyProgramName", rec.levelsUsed > 0 ? Accounts.THE_CIRCUS : null);
    }

    private Object orderOrBill(String id) {
        Bill bill = bills.get(id);
        if (bill != null) {
            return billJson(bill);
        }
        OrderRec rec = orders.get(id);
        if (rec == null) {
            throw notFound("Order " + id);
        }
        return orderJson(rec);
    }

    private List<OrderRec> unpaid(String userId, String venueId, String node) {
        List<OrderRec> unpaid = new ArrayList<>();
        for (OrderRec rec : orders.values()) {
            if (!rec.paid && !rec.takeAway && rec.venueId.equals(venueId)
                    && (userId == null || userId.equals(rec.userId)) && (node == null || node.equalsIgnoreCase(rec.node))) {
                unpaid.add(rec);
            }
        }
        return unpaid;
    }

    private Object myOrders(PinchosServer.Req r) {
        String userId = r.user();
        long from = parseDate(r.q("from"));
        long to = parseDate(r.q("to"));
        List<OrderRec> mine = new ArrayList<>();
        for (OrderRec rec : orders.values()) {
            if (userId.equals(rec.userId)
                    && (r.q("venueId") == null || r.q("venueId").equals(rec.venueId))
                    && (r.q("status") == null || r.q("status").equals(state(rec)))
                    && (r.q("venueNode") == null || r.q("venueNode").equals(rec.node))
                    && (from < 0 || rec.created >= from) && (to < 0 || rec.created <= to)) {
                mine.add(rec);
            }
        }
        mine.sort(Comparator.comparingLong(rec -> rec.created));
        if (!"asc".equalsIgnoreCase(r.q("sort"))) {
            Collections.reverse(mine);
        }
        int offset = r.q("offset") == null ? 0 : Integer.parseInt(r.q("offset"));
        int limit = r.q("limit") == null ? 100 : Integer.parseInt(r.q("limit"));
        JsonArray list = new JsonArray();
        for (int i = offset; i < mine.size() && i < offset + limit; i++) {
            list.add(orderJson(mine.get(i)));
        }
        return list;
    }

    private Object activeTakeAway(String userId) {
        JsonArray active = new JsonArray();
        for (OrderRec rec : orders.values()) {
            if (rec.takeAway && rec.paid && userId.equals(rec.userId) && !state(rec).equals("DELIVERED")) {
                active.add(orderJson(rec));
            }
        }
        return active;
    }

    /**
     * Paid take-away orders of the venue picked up within the coming hour.
     */
    int activeTakeAwayCount(String venueId) {
        int active = 0;
        long now = System.currentTimeMillis();
        for (OrderRec rec : orders.values()) {
            if (rec.takeAway && rec.paid && rec.venueId.equals(venueId) && rec.pickup < now + 60 * Venues.MINUTE && !state(rec).equals("DELIVERED")) {
                active++;
            }
        }
        return active;
    }

    String mostVisitedVenue(String userId) {
        Map<String, Integer> visits = new HashMap<>();
        for (OrderRec rec : orders.values()) {
            if (userId.equals(rec.userId)) {
                visits.merge(rec.venueId, 1, Integer::sum);
            }
        }
        String best = null;
        for (Map.Entry<String, Integer> entry : visits.entrySet()) {
            if (best == null || entry.getValue() > visits.get(best)) {
                best = entry.getKey();
            }
        }
        return best;
    }

    /**
     * The state changes of the paid take-away orders of a chat channel ("venueId-userId") that
     * have happened by now.
     */
    List<JsonObject> stateMessages(String channel) {
        List<JsonObject> messages = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (OrderRec rec : orders.values()) {
            if (!rec.takeAway || !rec.paid || !(rec.venueId + "-" + rec.userId).equals(channel)) {
                continue;
            }
            String pickup = new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date(rec.pickup));
            Object[][] states = {
                    {"ACCEPTED", rec.paidAt, "Thanks! Your order is accepted for pickup at " + pickup + "."},
                    {"STARTED", rec.pickup - 10 * Venues.MINUTE, "We are preparing your order."},
                    {"READY", rec.pickup, "Your order is ready for pickup."}};
            for (Object[] state : states) {
                long time = Math.max((Long) state[1], rec.paidAt);
                if (time <= now) {
                    messages.add(Accounts.message("state-" + rec.id + "-" + state[0], (String) state[2], time, (String) state[0], null));
                }
            }
        }
        return messages;
    }

    /**
     * Offers a drink with an order that has none.
     */
    private Object xsale(JsonObject body) {
        JsonObject venue = server.venues.venue(s(checkIn(body), "venueId"));
        Set<String> ordered = new HashSet<>();
        for (JsonElement line : arr(obj(body, "invoice"), "orderLines")) {
            ordered.add(s(line.getAsJsonObject(), "productId"));
        }
        List<JsonObject> drinks = Venues.drinks(venue);
        JsonArray offers = new JsonArray();
        for (JsonObject drink : drinks) {
            if (ordered.contains(s(drink, "id"))) {
                return offers;
            }
        }
        if (!ordered.isEmpty() && !drinks.isEmpty()) {
            JsonObject drink = drinks.get(0);
            offers.add(o("productId", s(drink, "id"), "type", "DRINK", "title", s(drink, "title"),
                    "message", "Something to drink with that? " + s(drink, "title") + " for " + format(venue, l(drink, "price", 0)) + ".",
                    "acceptButton", "Add " + s(drink, "title"), "rejectButton", "No thanks"));
        }
        return offers;
    }

    private Object notifyWaiter(String userId, JsonObject body) {
        JsonObject message = copy(body);
        message.addProperty("userId", userId);
        message.addProperty("date", date(System.currentTimeMillis()));
        waiterMessages.add(message);
        System.out.println("Waiter at " + s(body, "venueId") + " table " + s(body, "venueNode") + ": " + s(body, "type")
                + (s(body, "message") == null ? "" : " - " + s(body, "message")));
        return null;
    }

    /* Bills */

    private static String key(List<OrderRec> recs) {
        List<String> ids = new ArrayList<>();
        for (OrderRec rec : recs) {
            ids.add(rec.id);
        }
        Collections.sort(ids);
        return String.join(",", ids);
    }

    /**
     * The open bill of the orders (as last priced), or a new one without loyalty.
     */
    private Bill billOf(List<OrderRec> recs) {
        Bill bill = billsByOrders.get(key(recs));
        if (bill != null && !bill.settled) {
            return bill;
        }
        return bill(recs, recs.get(0).userId, false, null);
    }

    /**
     * Prices the orders as one bill for the user, with loyalty levels when asked; while payments of
     * the bill are under way its price stays.
     */
    private Bill bill(List<OrderRec> recs, String userId, boolean loyalty, Integer useLevels) {
        String key = key(recs);
        Bill bill = billsByOrders.get(key);
        if (bill == null || bill.settled) {
            bill = new Bill();
            bill.id = recs.size() == 1 ? recs.get(0).id : "bill-" + (++count);
            bill.orders = recs;
            bill.venueId = recs.get(0).venueId;
            billsByOrders.put(key, bill);
            bills.put(bill.id, bill);
        }
        for (JsonObject payment : bill.payments) {
            if (status(payment, PENDING) || status(payment, RESERVED) || status(payment, CAPTURED)) {
                return bill;
            }
        }
        bill.userId = userId;
        JsonObject venue = server.venues.venue(bill.venueId);
        if (recs.size() == 1 && recs.get(0).takeAway) {
            bill.usedLoyalty = recs.get(0).usedLoyalty;
            bill.invoice = invoice(venue, recs.get(0).lines, recs.get(0).levelsUsed);
            return bill;
        }
        Map<String, JsonObject> merged = new LinkedHashMap<>();
        for (OrderRec rec : recs) {
            for (JsonElement element : rec.lines) {
                JsonObject line = copy(element.getAsJsonObject());
                JsonObject discount = obj(line, "discount");
                if (discount != null && LOYALTY.equals(s(discount, "type"))) {
                    line.remove("discount");
                    line.add("discountSum", money(venue, 0));
                    discount = null;
                }
                String lineKey = s(line, "productId") + (discount == null ? "" : "|" + s(discount, "type") + "|" + s(discount, "percent"));
                JsonObject same = merged.get(lineKey);
                if (same == null) {
                    merged.put(lineKey, line);
                } else {
                    same.addProperty("units", d(same, "units", 0) + d(line, "units", 0));
                    for (String sum : new String[]{"sum", "discountSum"}) {
                        same.add(sum, money(venue, value(obj(same, sum), precision(venue)) + value(obj(line, sum), precision(venue))));
                    }
                }
            }
        }
        JsonArray lines = a(merged.values());
        bill.usedLoyalty = loyalty ? applyLoyalty(venue, lines, userId, useLevels) : new JsonArray();
        bill.invoice = invoice(venue, lines, levelsOf(bill.usedLoyalty));
        return bill;
    }

    private JsonObject billJson(Bill bill) {
        OrderRec first = bill.orders.get(0);
        JsonObject checkIn = copy(first.checkIn);
        checkIn.addProperty("userId", bill.userId);
        JsonArray codes = new JsonArray();
        for (OrderRec rec : bill.orders) {
            for (JsonElement code : rec.discountCodes) {
                if (!codes.contains(code)) {
                    codes.add(code);
                }
            }
        }
        JsonArray shown = new JsonArray();
        for (JsonObject payment : bill.payments) {
            if (!status(payment, CANCELED) && !status(payment, REFUNDED) && !status(payment, "FAILED")) {
                shown.add(payment);
            }
        }
        long levels = levelsOf(bill.usedLoyalty);
        return o("id", bill.id, "invoice", bill.invoice, "checkIn", checkIn,
                "state", bill.orders.size() == 1 ? state(first) : bill.settled ? "DELIVERED" : "ORDERED",
                "metaData", first.metaData, "discountCodes", codes, "billDate", first.pickup > 0 ? date(first.pickup) : null,
                "paymentTransactions", shown, "receiptId", bill.receiptId,
                "receipt", bill.receiptId == null ? null : receipts.get(bill.receiptId),
                "usedLoyalty", bill.usedLoyalty, "usedLoyaltyProgramName", levels > 0 ? Accounts.THE_CIRCUS : null);
    }

    /* Payments */

    static boolean status(JsonObject payment, String status) {
        return status.equals(s(obj(payment, "status"), "status"));
    }

    static void setStatus(JsonObject payment, String status) {
        payment.add("status", o("status", status));
    }

    private JsonObject payment(String id) {
        JsonObject payment = payments.get(id);
        if (payment == null) {
            throw notFound("Payment " + id);
        }
        return payment;
    }

    private JsonObject newPayment(JsonObject requested, String userId, String venueId) {
        JsonObject payment = copy(requested);
        payment.addProperty("id", "payment-" + (++count));
        payment.addProperty("userId", userId);
        if (venueId != null) {
            payment.addProperty("venueId", venueId);
        }
        payments.put(s(payment, "id"), payment);
        return payment;
    }

    /**
     * The venue takes payments through the provider (its payment info lists it as active).
     */
    private static boolean accepts(JsonObject venue, String provider) {
        String key = provider.replaceFirst("sandbox$", "");
        return b(obj(obj(venue, "payment"), key), "active");
    }

    /**
     * A provider payment started on its own, e.g. the top-up of a gift card.
     */
    private Object initPayment(String userId, JsonObject body) {
        String provider = s(body, "paymentProvider");
        if (provider == null || Arrays.asList("free", "giftcard", "cash").contains(provider)) {
            throw new Fail(400, PinchosServer.PAYMENT_PROVIDER_NOT_SUPPORTED, "A payment needs a payment provider");
        }
        if (s(body, "venueId") != null && !accepts(server.venues.venue(s(body, "venueId")), provider)) {
            throw new Fail(400, PinchosServer.PAYMENT_PROVIDER_NOT_SUPPORTED, provider + " is not taken at " + s(body, "venueId"));
        }
        if (l(obj(body, "amount"), "value", 0) <= 0) {
            throw new Fail(400, PinchosServer.INCORRECT_SUM, "A payment needs an amount");
        }
        JsonObject payment = newPayment(body, userId, null);
        server.billing.start(payment);
        return payment;
    }

    /**
     * A user pays one thing at a time (a cash payment the waiter collects doesn't count).
     */
    private void checkOwnPending(String userId) {
        for (JsonObject payment : payments.values()) {
            if (status(payment, PENDING) && userId.equals(s(payment, "userId")) && !"cash".equals(s(payment, "paymentProvider"))) {
                throw new Fail(409, PinchosServer.PAYMENT_PENDING, "Payment " + s(payment, "id") + " is still pending");
            }
        }
    }

    private void checkOthersPending(Bill bill, String userId) {
        Set<OrderRec> recs = new HashSet<>(bill.orders);
        for (Map.Entry<String, Bill> entry : paymentBill.entrySet()) {
            JsonObject payment = payments.get(entry.getKey());
            if (status(payment, PENDING) && !userId.equals(s(payment, "userId")) && !Collections.disjoint(recs, entry.getValue().orders)) {
                throw new Fail(409, PinchosServer.OTHER_USER_HAS_PAYMENT_PENDING, "Someone else is paying this bill");
            }
        }
    }

    /**
     * Takes the payments of a bill: new ones (free, gift card, cash, provider) and ones started
     * before and reserved. The bill settles once the captured payments cover its sum.
     */
    private List<JsonObject> pay(Bill bill, JsonArray requested, String userId, boolean oneAtATime) {
        if (bill.settled) {
            throw new Fail(409, PinchosServer.INCORRECT_ORDER_STATE, "Bill " + bill.id + " is already paid");
        }
        if (oneAtATime) {
            checkOwnPending(userId);
        }
        checkOthersPending(bill, userId);
        JsonObject venue = server.venues.venue(bill.venueId);
        int precision = precision(venue);
        long due = value(obj(bill.invoice, "sum"), precision);
        long total = 0;
        boolean cash = false;
        boolean free = false;
        for (JsonElement element : requested) {
            JsonObject tx = element.getAsJsonObject();
            JsonObject existing = s(tx, "id") == null ? null : payments.get(s(tx, "id"));
            long amount = value(obj(tx, "amount"), precision);
            if (existing != null) {
                if (!userId.equals(s(existing, "userId")) || status(existing, CANCELED) || status(existing, REFUNDED)) {
                    throw new Fail(409, PinchosServer.INCORRECT_ORDER_STATE, "Payment " + s(tx, "id") + " can't pay this bill");
                }
                total += value(obj(existing, "amount"), precision);
                continue;
            }
            String provider = s(tx, "paymentProvider");
            if (provider == null) {
                throw new Fail(400, PinchosServer.PAYMENT_PROVIDER_NOT_SUPPORTED, "A payment needs a payment provider");
            } else if (provider.equals("free")) {
                free = true;
            } else if (provider.equals("cash")) {
                cash = true;
            } else if (provider.equals("giftcard")) {
                JsonObject account = prepaid.get(s(tx, "paymentProfileId"));
                if (account == null || !userId.equals(s(account, "userId"))) {
                    throw notFound("Gift card " + s(tx, "paymentProfileId"));
                }
                long expires = dateOf(account, "expirationDate");
                if (expires > 0 && System.currentTimeMillis() > expires || value(obj(account, "currentAmount"), precision) < amount) {
                    throw new Fail(402, PinchosServer.PAYMENT_DECLINED, "Gift card " + s(account, "id") + " doesn't cover " + format(venue, amount));
                }
            } else if (!accepts(venue, provider)) {
                throw new Fail(400, PinchosServer.PAYMENT_PROVIDER_NOT_SUPPORTED, provider + " is not taken at " + bill.venueId);
            }
            total += amount;
        }
        if (!cash) {
            if (total < due || free && due != 0) {
                throw new Fail(400, PinchosServer.INCORRECT_SUM, "The payments (" + format(venue, total) + ") don't match the bill (" + format(venue, due) + ")");
            }
            double tipLimit = d(obj(venue, "payment"), "tipLimitFactor", 0);
            if (tipLimit > 0 && total - due > due * tipLimit) {
                throw new Fail(400, PinchosServer.INCORRECT_TIP, "The tip " + format(venue, total - due) + " is too large");
            }
        }
        List<JsonObject> taken = new ArrayList<>();
        for (JsonElement element : requested) {
            JsonObject tx = element.getAsJsonObject();
            JsonObject payment = s(tx, "id") == null ? null : payments.get(s(tx, "id"));
            if (payment != null) {
                if (status(payment, RESERVED)) {
                    setStatus(payment, CAPTURED);
                }
            } else {
                payment = newPayment(tx, userId, bill.venueId);
                String provider = s(payment, "paymentProvider");
                if (provider.equals("free")) {
                    setStatus(payment, CAPTURED);
                } else if (provider.equals("giftcard")) {
                    charge(prepaid.get(s(payment, "paymentProfileId")), payment, venue, 1);
                    setStatus(payment, CAPTURED);
                } else if (provider.equals("cash")) {
                    setStatus(payment, PENDING);
                    notifyWaiter(userId, o("type", "SETTLE_BILL", "venueId", bill.venueId, "venueNode", bill.orders.get(0).node,
                            "message", "Pays " + format(venue, due) + " in cash", "orderId", bill.id));
                } else {
                    server.billing.start(payment);
                }
            }
            if (!bill.payments.contains(payment)) {
                bill.payments.add(payment);
            }
            paymentBill.put(s(payment, "id"), bill);
            taken.add(payment);
        }
        settleIfCovered(bill);
        return taken;
    }

    /**
     * Takes the payment's amount off the prepaid account (sign 1) or gives it back (sign -1).
     */
    private static void charge(JsonObject account, JsonObject payment, JsonObject venue, int sign) {
        long amount = sign * value(obj(payment, "amount"), precision(venue));
        account.add("currentAmount", money(venue, value(obj(account, "currentAmount"), precision(venue)) - amount));
        account.add("chargedAmount", money(venue, value(obj(account, "chargedAmount"), precision(venue)) + amount));
        if (!account.has("chargedTransactions")) {
            account.add("chargedTransactions", new JsonArray());
        }
        JsonArray charged = account.getAsJsonArray("chargedTransactions");
        if (sign > 0) {
            charged.add(o("id", s(payment, "id"), "paymentProvider", "giftcard",
                    "amount", obj(payment, "amount"), "venueId", s(payment, "venueId"), "status", o("status", CAPTURED)));
        } else {
            for (int i = charged.size() - 1; i >= 0; i--) {
                if (s(payment, "id").equals(s(charged.get(i).getAsJsonObject(), "id"))) {
                    charged.remove(i);
                }
            }
        }
    }

    void settleIfCovered(Bill bill) {
        JsonObject venue = server.venues.venue(bill.venueId);
        long due = value(obj(bill.invoice, "sum"), precision(venue));
        long captured = 0;
        String payer = null;
        for (JsonObject payment : bill.payments) {
            if (status(payment, CAPTURED)) {
                captured += value(obj(payment, "amount"), precision(venue));
                payer = payer == null ? s(payment, "userId") : payer;
            }
        }
        if (payer == null || captured < due) {
            return;
        }
        long now = System.currentTimeMillis();
        int number = receipts.size() + 1;
        JsonObject receipt = o("id", "receipt-" + number, "userId", payer, "receiptNumber", number, "created", date(now), "modified", date(now),
                "orderId", bill.id, "venueName", s(venue, "title"), "href", server.getUrl() + "receipt/receipt-" + number);
        receipts.put(s(receipt, "id"), receipt);
        bill.settled = true;
        bill.receiptId = s(receipt, "id");
        for (OrderRec rec : bill.orders) {
            rec.paid = true;
            rec.paidAt = now;
            rec.receiptId = bill.receiptId;
        }
        for (JsonObject payment : bill.payments) {
            if (status(payment, CAPTURED)) {
                payment.addProperty("receiptId", bill.receiptId);
            }
        }
        Accounts.User user = server.accounts.users.get(payer);
        if (user != null) {
            server.accounts.spendLevels(user, bill.usedLoyalty);
            server.accounts.earnPoints(user, s(venue, "countryCode"), due);
            server.accounts.event(user, "PAYMENT", "Paid " + format(venue, captured) + " at " + s(venue, "title"));
            for (OrderRec rec : bill.orders) {
                for (JsonElement code : rec.discountCodes) {
                    usedCodes.computeIfAbsent(payer, k -> new HashSet<>()).add(s(code.getAsJsonObject(), "claimCode"));
                }
            }
        }
        System.out.println("Bill " + bill.id + " paid: " + format(venue, captured) + " (tip " + format(venue, captured - due) + "), " + bill.receiptId);
    }

    /**
     * Cancels an unpaid payment; gift card payments already taken for the same unpaid bill go back.
     */
    private JsonObject cancel(JsonObject payment) {
        if (!status(payment, PENDING) && !status(payment, RESERVED)) {
            return payment;
        }
        setStatus(payment, CANCELED);
        Bill bill = paymentBill.get(s(payment, "id"));
        if (bill != null && !bill.settled) {
            JsonObject venue = server.venues.venue(bill.venueId);
            for (JsonObject other : bill.payments) {
                if (status(other, CAPTURED) && s(payment, "userId").equals(s(other, "userId"))) {
                    if ("giftcard".equals(s(other, "paymentProvider"))) {
                        charge(prepaid.get(s(other, "paymentProfileId")), other, venue, -1);
                    }
                    setStatus(other, REFUNDED);
                }
            }
        }
        return payment;
    }

    private JsonObject setPending(JsonObject payment) {
        if (status(payment, CANCELED) && paymentBill.get(s(payment, "id")) == null) {
            setStatus(payment, PENDING);
        }
        return payment;
    }

    private Object settleBill(String userId, JsonObject body) {
        List<OrderRec> unpaid = unpaid(userId, s(body, "venueId"), null);
        if (unpaid.isEmpty()) {
            throw new Fail(404, PinchosServer.NO_UNPAID_ORDERS_FOUND, "No unpaid orders at " + s(body, "venueId"));
        }
        JsonArray requested = new JsonArray();
        requested.add(body);
        return pay(billOf(unpaid), requested, userId, false).get(0);
    }

    private Object multiSettle(String userId, String venueId, JsonArray requested) {
        Bill bill = null;
        for (JsonElement tx : requested) {
            String id = s(tx.getAsJsonObject(), "id");
            bill = bill == null && id != null ? paymentBill.get(id) : bill;
        }
        if (bill == null || bill.settled) {
            List<OrderRec> unpaid = unpaid(userId, venueId, null);
            if (unpaid.isEmpty()) {
                throw new Fail(404, PinchosServer.NO_UNPAID_ORDERS_FOUND, "No unpaid orders at " + venueId);
            }
            bill = billOf(unpaid);
        }
        return a(pay(bill, requested, userId, false));
    }

    private Bill billById(String id) {
        Bill bill = bills.get(id);
        if (bill == null && orders.containsKey(id)) {
            bill = billOf(Collections.singletonList(orders.get(id)));
        }
        if (bill == null) {
            throw notFound("Order " + id);
        }
        return bill;
    }

    private Object checkPending(String userId, JsonObject order) {
        if (s(order, "id") != null) {
            checkOthersPending(billById(s(order, "id")), userId);
        }
        return null;
    }

    /**
     * Starts the payments the order carries: of a bill or order by id, or of a new (take-away)
     * order that is placed first.
     */
    private Object payOrder(String userId, JsonObject body) {
        checkOwnPending(userId);
        Bill bill;
        if (s(body, "id") != null) {
            bill = billById(s(body, "id"));
        } else {
            long levels = l(obj(body, "invoice"), "loyaltyLevelsUsed", 0);
            bill = billOf(Collections.singletonList(place(userId, body, (int) levels)));
        }
        pay(bill, arr(body, "paymentTransactions"), userId, true);
        return billJson(bill);
    }

    private Object prepaidAccounts(String userId) {
        JsonArray accounts = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonObject account : prepaid.values()) {
            long expires = dateOf(account, "expirationDate");
            if (userId.equals(s(account, "userId")) && (expires < 0 || now < expires)) {
                accounts.add(account);
            }
        }
        return accounts;
    }

    /* Receipts */

    private Object receiptsOf(String userId) {
        JsonArray list = new JsonArray();
        for (JsonObject receipt : receipts.values()) {
            if (userId.equals(s(receipt, "userId"))) {
                list.add(receipt);
            }
        }
        return list;
    }

    private JsonObject receipt(String id) {
        JsonObject receipt = receipts.get(id);
        if (receipt == null) {
            throw notFound("Receipt " + id);
        }
        return receipt;
    }

    private Object receiptPage(String id) {
        JsonObject receipt = receipt(id);
        Bill bill = bills.get(s(receipt, "orderId"));
        JsonObject venue = server.venues.venue(bill.venueId);
        StringBuilder html = new StringBuilder("<h1>" + s(venue, "title") + "</h1><p>Receipt " + l(receipt, "receiptNumber", 0)
                + ", " + s(receipt, "created") + "</p><table>");
        for (JsonElement line : arr(bill.invoice, "orderLines")) {
            JsonObject l = line.getAsJsonObject();
            html.append("<tr><td>").append(d(l, "units", 0)).append(" &times; ").append(s(obj(l, "product"), "name"))
                    .append("</td><td>").append(format(venue, value(obj(l, "sum"), precision(venue)) - value(obj(l, "discountSum"), precision(venue))))
                    .append("</td></tr>");
        }
        html.append("<tr><td><b>Total</b></td><td><b>").append(format(venue, value(obj(bill.invoice, "sum"), precision(venue)))).append("</b></td></tr>");
        for (JsonObject payment : bill.payments) {
            if (status(payment, CAPTURED)) {
                html.append("<tr><td>").append(s(payment, "paymentProvider")).append("</td><td>")
                        .append(format(venue, value(obj(payment, "amount"), precision(venue)))).append("</td></tr>");
            }
        }
        return Raw.html(html.append("</table>").toString());
    }

    /* Gift cards (pinchograms) */

    private JsonObject pinchogramView(JsonObject pinchogram) {
        JsonObject view = copy(pinchogram);
        JsonObject account = obj(pinchogram, "prepaidAccount");
        if (account != null) {
            view.add("prepaidAccount", prepaid.get(s(account, "id")));
        }
        return view;
    }

    private boolean addressedTo(JsonObject pinchogram, Accounts.User user) {
        return user.id.equals(s(pinchogram, "toUserId"))
                || s(pinchogram, "toUserId") == null && user.phone.equals(Accounts.digits(s(pinchogram, "toUserPhone")));
    }

    private Object myPinchograms(String userId, boolean undelivered) {
        Accounts.User user = server.accounts.userById(userId);
        JsonArray list = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonObject pinchogram : pinchograms.values()) {
            boolean mine = addressedTo(pinchogram, user);
            if (undelivered) {
                long delivery = dateOf(pinchogram, "deliveryDate");
                if (mine && !pinchogram.has("receivedAt") && delivery <= now) {
                    list.add(pinchogramView(pinchogram));
                }
            } else if (mine || userId.equals(s(pinchogram, "fromUserId"))) {
                JsonObject view = pinchogramView(pinchogram);
                if (mine) {
                    // one sent to the user's phone before the user signed up
                    view.addProperty("toUserId", userId);
                }
                list.add(view);
            }
        }
        return list;
    }

    /**
     * By id, or else by the claim code of its gift card: claiming gives the card to the user.
     */
    private Object pinchogramOrClaim(PinchosServer.Req r, String idOrCode) {
        JsonObject pinchogram = pinchograms.get(idOrCode);
        if (pinchogram != null) {
            return pinchogramView(pinchogram);
        }
        for (JsonObject candidate : pinchograms.values()) {
            JsonObject account = prepaid.get(s(obj(candidate, "prepaidAccount"), "id"));
            if (account != null && idOrCode.trim().equalsIgnoreCase(s(account, "claimCode"))) {
                String userId = r.user();
                if (s(account, "userId") != null) {
                    throw new Fail(409, PinchosServer.RESOURCE_ALREADY_USED, "The gift card is already claimed");
                }
                account.addProperty("userId", userId);
                candidate.addProperty("toUserId", userId);
                candidate.addProperty("receivedAt", date(System.currentTimeMillis()));
                return pinchogramView(candidate);
            }
        }
        throw notFound("Gift card " + idOrCode);
    }

    private String claimCode() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            code.append(letters.charAt(random.nextInt(letters.length())));
        }
        return code.toString();
    }

    /**
     * A new pinchogram; with a paid (reserved) top-up payment it carries a gift card of that amount,
     * and the payment is captured.
     */
    private Object createPinchogram(String userId, JsonObject body) {
        Accounts.User user = server.accounts.userById(userId);
        long now = System.currentTimeMillis();
        String id = "pinchogram-" + (++count);
        JsonObject pinchogram = copy(body);
        String topupId = s(body, "topupTransactionId");
        if (topupId != null) {
            JsonObject payment = payment(topupId);
            if (!userId.equals(s(payment, "userId")) || paymentBill.containsKey(topupId)) {
                throw new Fail(400, PinchosServer.ILLEGAL_REQUEST, "Payment " + topupId + " is no gift card payment of yours");
            }
            for (JsonObject account : prepaid.values()) {
                if (topupId.equals(s(account, "topupTransactionId"))) {
                    throw new Fail(409, PinchosServer.RESOURCE_ALREADY_USED, "Payment " + topupId + " already bought a gift card");
                }
            }
            if (!status(payment, RESERVED) && !status(payment, CAPTURED)) {
                throw new Fail(409, PinchosServer.PAYMENT_PENDING, "Payment " + topupId + " is not paid");
            }
            setStatus(payment, CAPTURED);
            JsonObject amount = obj(payment, "amount");
            JsonObject zero = copy(amount);
            zero.addProperty("value", 0);
            JsonObject account = o("id", "prepaid-" + (++count), "originalAmount", amount, "chargedAmount", zero, "currentAmount", amount,
                    "expirationDate", date(now + 365 * Venues.DAY), "topupTransactionId", topupId, "topupTransactions", a(Collections.singletonList(payment)),
                    "chargedTransactions", new JsonArray(), "claimCode", claimCode());
            prepaid.put(s(account, "id"), account);
            pinchogram.add("prepaidAccount", account);
        }
        pinchogram.addProperty("id", id);
        pinchogram.addProperty("fromUserId", userId);
        if (s(pinchogram, "fromUserName") == null) {
            pinchogram.addProperty("fromUserName", s(user.json, "fullName"));
        }
        Accounts.User to = server.accounts.userByPhone(s(body, "toUserPhone"));
        if (to != null) {
            pinchogram.addProperty("toUserId", to.id);
        }
        if (s(pinchogram, "deliveryDate") == null) {
            pinchogram.addProperty("deliveryDate", date(now));
        }
        pinchogram.remove("receivedAt");
        pinchogram.addProperty("contentUrl", server.getUrl() + "pinchograms/" + id + "/content");
        pinchograms.put(id, pinchogram);
        JsonObject account = obj(pinchogram, "prepaidAccount");
        System.out.println("SMS to +" + Accounts.digits(s(body, "toUserPhone")) + " on " + s(pinchogram, "deliveryDate") + ": "
                + (s(body, "smsMessage") == null ? "You got a pinchogram" : s(body, "smsMessage"))
                + (account == null ? "" : " Gift card code: " + s(account, "claimCode")));
        return pinchogramView(pinchogram);
    }

    private Object receive(String userId, String id) {
        JsonObject pinchogram = pinchograms.get(id);
        Accounts.User user = server.accounts.userById(userId);
        if (pinchogram == null || !addressedTo(pinchogram, user)) {
            throw notFound("Pinchogram " + id);
        }
        if (!pinchogram.has("receivedAt")) {
            pinchogram.addProperty("receivedAt", date(System.currentTimeMillis()));
            pinchogram.addProperty("toUserId", userId);
            JsonObject account = prepaid.get(s(obj(pinchogram, "prepaidAccount"), "id"));
            if (account != null && s(account, "userId") == null) {
                account.addProperty("userId", userId);
            }
        }
        return pinchogramView(pinchogram);
    }

    private Object content(String id) {
        JsonObject pinchogram = pinchograms.get(id);
        if (pinchogram == null || s(pinchogram, "content") == null) {
            throw notFound("Pinchogram content " + id);
        }
        return new com.google.gson.JsonParser().parse(s(pinchogram, "content"));
    }
}
