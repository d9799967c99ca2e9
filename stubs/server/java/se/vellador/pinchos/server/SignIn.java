/*
 * Stand-in for the sign-in services: the SMS gateway (a login code is written to this server's
 * log instead of being texted, and only that code logs in) and BankID (a started identification
 * answers "Ongoing" once, then "Completed").
 */
package se.vellador.pinchos.server;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import static se.vellador.pinchos.server.PinchosServer.o;

class SignIn {

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> phoneByCode = new HashMap<>();
    private final Map<String, String> codeByPhone = new HashMap<>();
    private final Map<String, Integer> eAuthPolls = new HashMap<>();
    private int eAuthCount;

    SignIn(PinchosServer server) {
        server.route("POST", "eauth/init", r -> initEAuth(r.q("govId")));
        server.route("POST", "eauth/sandbox/init", r -> initEAuth(r.q("govId")));
        server.route("GET", "eauth/([^/]+)", r -> eAuthStatus(r.g(1)));
        server.route("GET", "eauth/sandbox/([^/]+)", r -> eAuthStatus(r.g(1)));
    }

    /**
     * Sends a new login code to the phone (digits only): it goes to the log. An earlier code of
     * the phone stops working.
     */
    void sendCode(String phone) {
        String old = codeByPhone.remove(phone);
        if (old != null) {
            phoneByCode.remove(old);
        }
        String code;
        do {
            code = String.format("%06d", random.nextInt(1000000));
        } while (phoneByCode.containsKey(code));
        phoneByCode.put(code, phone);
        codeByPhone.put(phone, code);
        System.out.println("SMS to +" + phone + ": your login code is " + code);
    }

    /**
     * The phone the code was sent to, or null. A code logs in once.
     */
    String takeCode(String code) {
        String phone = phoneByCode.remove(code.trim());
        if (phone != null) {
            codeByPhone.remove(phone);
        }
        return phone;
    }

    String lastCode(String phone) {
        return codeByPhone.get(phone);
    }

    private Object initEAuth(String govId) {
        if (govId == null || govId.replaceAll("[^0-9]", "").length() < 10) {
            throw new PinchosServer.Fail(400, PinchosServer.ILLEGAL_REQUEST, "govId must be a personal identity number");
        }
        String sessionId = "eauth-" + (++eAuthCount);
        eAuthPolls.put(sessionId, 0);
        System.out.println("BankID identification " + sessionId + " started for " + govId);
        return o("sessionId", sessionId);
    }

    private Object eAuthStatus(String sessionId) {
        Integer polls = eAuthPolls.get(sessionId);
        if (polls == null) {
            throw PinchosServer.notFound("Identification " + sessionId);
        }
        eAuthPolls.put(sessionId, polls + 1);
        return o("status", polls == 0 ? "Ongoing" : "Completed");
    }
}
