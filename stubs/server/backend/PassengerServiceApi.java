/*
 * Answers the passenger app's POST calls from in-memory state: serve reads each request, parseForm
 * decodes its form, and the synchronized handle dispatches it by the path after PREFIX and returns
 * a Json map that json turns into the response text. register, login, socialLogin and
 * forgotPassword work without a session; every other call needs a token from signIn that maps to
 * the given passenger_id. One nextId counter numbers accounts, payment options and trips alike, so
 * no two ids ever clash across kinds. A ride goes from QUOTED (requestRide) to SEARCHING
 * (confirmRideRequest) to DRIVER_ON_THE_WAY on the first tripStatus call, and cancelRideRequest
 * can end it in any of these states.
 */
package backend;

/*
 * Stand-in for the passenger backend (https://.../PassengerServiceApi/<name>): accounts, sessions, payment options,
 * vouchers, donation causes and rides, in memory for the run. The ride dispatch side is a plain stand-in: a stand-in
 * driver from stubs/server/seed.txt takes a confirmed trip when its status is first asked for.
 * POST form parameters in, JSON with "success" and "message" out. Run from the repo root:
 * java stubs/server/backend/PassengerServiceApi.java <port>   (0 takes a free port)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class PassengerServiceApi {
    static final String PREFIX = "/PassengerServiceApi/";
    static final String CITY_ID = "1";
    /**
     * Speed for both trip duration and a driver's time to the pickup: seconds = km / 25 * 3600, so
     * 5 km gives 720 s.
     */
    static final double AVERAGE_SPEED_KMH = 25;
    /**
     * Fares are whole units. A quote is BASE_FARE plus FARE_PER_KM for each km, rounded to the
     * nearest 100; requestRide shows the numbers.
     */
    static final long BASE_FARE = 500, FARE_PER_KM = 120, MINIMUM_FARE = 500;
    /**
     * Status ids sent to the app as trip_status_id. Only these four are ever set, and statusName
     * looks each of them up in STATUS_NAMES.
     */
    static final int QUOTED = 0, SEARCHING = 1, DRIVER_ON_THE_WAY = 4, CANCELLED = 12;
    static final Map<Integer, String> STATUS_NAMES = Map.of(QUOTED, "Quoted", SEARCHING, "Searching for driver",
            DRIVER_ON_THE_WAY, "Driver on the way", CANCELLED, "Cancelled by passenger");

    /**
     * Keyed by the type names cardType returns; the label starts the name of a card's payment
     * option.
     */
    static final Map<String, String> CARD_LABELS = Map.of("visa", "Visa", "mastercard", "Mastercard", "american_express",
            "American Express", "diners_club", "Diners Club", "discover", "Discover", "jcb", "JCB", "credit_card", "Card");

    /** Form parameters of a request; a missing one reads as "". */
    static class Form extends HashMap<String, String> {
        String arg(String key) {
            return getOrDefault(key, "");
        }
    }

    /** A JSON object of an answer, keys in order. */
    static class Json extends LinkedHashMap<String, Object> {
    }

    /**
     * password stays null for an account made by socialLogin. passenger then reports has_password
     * false, and login refuses the account.
     */
    static class Account { String id, email, password, firstName, lastName, phone, countryCode, social, created; }
    /**
     * instrument is the payment instrument id as text: "1" cash, "2" card, "3" the redeem-voucher
     * entry, "4" a held voucher, whose value is in info.
     */
    static class Option { String id, owner, name, instrument, info; }
    /**
     * received starts at the seeded value and grows with each makeDonation; goal never changes.
     */
    static class Cause { String id, name, description, ngo, currency; long goal, received; int sortOrder; }
    static class Driver { String id, firstName, lastName, phone, plate; double lat, lon; }
    /**
     * lower and higher bound the fare confirmRideRequest accepts. option stays null until
     * confirmation and driver until dispatch; tripJson and history rely on that order.
     */
    static class Trip {
        String id, owner, startAddress, endAddress, requestDate, lastUpdated;
        double startLat, startLon, endLat, endLon, distance, driverDistance;
        long duration, suggested, lower, higher, fare, driverEta;
        int status = QUOTED;
        Option option;
        Driver driver;

        String statusName() {
            return STATUS_NAMES.get(status);
        }
    }

    /**
     * Keyed by id, in creation order; byEmail and socialLogin scan it in that order.
     */
    final Map<String, Account> accounts = new LinkedHashMap<>();
    /**
     * Maps a session token to an account id. Tokens are never removed, so each sign-in adds one
     * and earlier tokens keep working.
     */
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, Option> options = new LinkedHashMap<>();
    final Map<String, Cause> causes = new LinkedHashMap<>();
    /**
     * Upper-cased code to value. usedVouchers makes each code good for one use across all
     * accounts.
     */
    final Map<String, Long> vouchers = new LinkedHashMap<>();
    final Set<String> usedVouchers = new HashSet<>();
    final List<Driver> drivers = new ArrayList<>();
    final Map<String, Trip> trips = new LinkedHashMap<>();
    final SecureRandom random = new SecureRandom();
    /**
     * Shared by newAccount, addOption and requestRide; handle is synchronized, so it is only ever
     * bumped under that lock.
     */
    int nextId = 1;

    public static void main(String[] args) {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("PassengerServiceApi listening on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts a server with fresh state on 127.0.0.1 (port 0 takes a free one); stop it with stop(0). */
    public static HttpServer start(int port) {
        try {
            PassengerServiceApi api = new PassengerServiceApi();
            // A seed file that can't be read throws here and leaves start as an
            // UncheckedIOException, before any server is created.
            api.loadSeed(Path.of("stubs/server/seed.txt"));
            // Bound to loopback only; a backlog of 0 lets the system choose its default.
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext(PREFIX, api::serve);
            // Requests may run on several threads at once, and handle's lock serializes them.
            // Daemon workers never keep the JVM running by themselves.
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "PassengerServiceApi");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    void loadSeed(Path path) throws IOException {
        for (String line : Files.readAllLines(path, UTF_8)) {
            // The limit -1 keeps trailing empty fields, so the exact field counts below hold even
            // when the last fields are empty. Lines of an unknown kind or with a wrong count, such
            // as blank lines, are skipped; a bad number throws.
            String[] f = line.trim().split("\\|", -1);
            if (f[0].equals("cause") && f.length == 9) {
                Cause c = new Cause();
                c.id = f[1]; c.name = f[2]; c.description = f[3]; c.ngo = f[4]; c.currency = f[5];
                c.goal = Long.parseLong(f[6]); c.received = Long.parseLong(f[7]); c.sortOrder = Integer.parseInt(f[8]);
                causes.put(c.id, c);
            } else if (f[0].equals("voucher") && f.length == 3) {
                // Codes are stored upper-cased, and redeemVoucher and confirmRideRequest
                // upper-case input too, so codes match whatever their case.
                vouchers.put(f[1].toUpperCase(), Long.parseLong(f[2]));
            } else if (f[0].equals("driver") && f.length == 8) {
                Driver d = new Driver();
                d.id = f[1]; d.firstName = f[2]; d.lastName = f[3]; d.phone = f[4]; d.plate = f[5];
                d.lat = Double.parseDouble(f[6]); d.lon = Double.parseDouble(f[7]);
                drivers.add(d);
            }
        }
    }

    void serve(HttpExchange ex) throws IOException {
        Json answer;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            // The endpoint name is the path after PREFIX, e.g. /PassengerServiceApi/login gives
            // "login". Other methods get a failure answer, but their body is still read first.
            answer = "POST".equals(ex.getRequestMethod())
                    ? handle(ex.getRequestURI().getPath().substring(PREFIX.length()), parseForm(body)) : fail("Use POST");
        } catch (RuntimeException e) {
            answer = fail("Server error: " + e);
        }
        byte[] bytes = json(answer).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // The whole answer is built before sending, so its exact length goes in the header.
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Decodes url-encoded form text. A pair without '=' gives its key an empty value, values but
     * not keys are trimmed, empty pairs are skipped, and a repeated key keeps its last value.
     * Example: "a=1&b&c=%20x" gives a=1, b="" and c=x.
     */
    static Form parseForm(String form) {
        Form params = new Form();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8);
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8).trim());
        }
        return params;
    }

    /**
     * Synchronized because every map here is unsynchronized and the server runs requests on
     * several threads.
     */
    synchronized Json handle(String name, Form p) {
        if (name.startsWith("getTripStatus/")) { // the trip id comes in the path (and as trip_id)
            // "getTripStatus/" is 14 characters. "getTripStatus/42" therefore sets trip_id to 42,
            // over any form value, while a bare "getTripStatus/" keeps the form's trip_id.
            if (name.length() > 14) p.put("trip_id", name.substring(14));
            name = "getTripStatus";
        }
        switch (name) {
            case "register": return register(p);
            case "login": return login(p);
            case "socialLogin": return socialLogin(p);
            case "forgotPassword": return forgotPassword(p);
        }
        String owner = sessions.get(p.arg("token"));
        // The token alone isn't enough: the account it maps to must also be the one named by
        // passenger_id, or the call fails.
        Account a = owner != null && owner.equals(p.arg("passenger_id")) ? accounts.get(owner) : null;
        if (a == null) return fail("Your session is not valid. Please sign in again.");
        switch (name) {
            case "changePassword": return changePassword(a, p);
            case "updateProfile": return updateProfile(a, p);
            case "addCard": return addCard(a, p);
            case "removeCard": return removeCard(a, p);
            case "getPaymentMethods": return ok("Payment methods", "payment_methods", paymentMethods(a, p.arg("payment_instrument_id")));
            case "redeemVoucher": return redeemVoucher(a, p);
            case "getDonationCauses": return donationCauses(a);
            case "makeDonation": return makeDonation(a, p);
            case "requestRide": return requestRide(a, p);
            case "confirmRideRequest": return confirmRideRequest(a, p);
            case "getTripStatus": return tripStatus(a, p);
            case "cancelRideRequest": return cancelRideRequest(a, p);
            case "myTrips": return ok("Your trips", "trips", history(a));
            default: return fail("Unknown endpoint " + name);
        }
    }

    Json register(Form p) {
        String missing = missing(p, "email", "password", "first_name", "last_name", "phone_number", "country_code");
        if (missing != null) return fail("Please fill in " + missing);
        // byEmail ignores case, so "A@x" and "a@x" count as one account.
        if (byEmail(p.arg("email")) != null) return fail("An account with this email already exists");
        // The email is stored lower-cased; byEmail still compares ignoring case.
        Account a = newAccount(p.arg("email").toLowerCase(), p.arg("first_name"), p.arg("last_name"), p);
        a.password = p.arg("password");
        return signIn(a, "Account created");
    }

    Json login(Form p) {
        if (p.arg("email").isEmpty() || p.arg("password").isEmpty()) return fail("Please enter your email and password");
        Account a = byEmail(p.arg("email"));
        // An account with no password, made by socialLogin, can never pass here.
        if (a == null || a.password == null || !a.password.equals(p.arg("password"))) return fail("Incorrect email or password");
        return signIn(a, "Signed in");
    }

    Json socialLogin(Form p) {
        String missing = missing(p, "access_token", "login_type", "phone_number");
        if (missing != null) return fail("Please fill in " + missing);
        // Accounts are matched by "<type>:<token>", e.g. "facebook:abc". The loop has no break, so
        // if several matched, the last in creation order would win.
        String type = p.arg("login_type").toLowerCase(), social = type + ":" + p.arg("access_token");
        Account a = null;
        for (Account x : accounts.values()) if (social.equals(x.social)) a = x;
        if (a == null) {
            // type can't be empty after the missing check, so charAt(0) is safe. "facebook" gives
            // the first name "Facebook" and an email built from the hex hash of the social key.
            String name = Character.toUpperCase(type.charAt(0)) + type.substring(1);
            a = newAccount(type + "." + Integer.toHexString(social.hashCode()) + "@social.example", name, "User", p);
            a.social = social;
        }
        // Phone and country code are overwritten at every social sign-in; an empty country_code,
        // which isn't required, clears the stored one.
        a.phone = p.arg("phone_number");
        a.countryCode = p.arg("country_code");
        return signIn(a, "Signed in with " + type);
    }

    Json forgotPassword(Form p) {
        String missing = missing(p, "email", "desired_password");
        if (missing != null) return fail("Please fill in " + missing);
        Account a = byEmail(p.arg("email"));
        if (a == null) return fail("No account uses the email " + p.arg("email"));
        // The new password replaces the old one for whichever account holds the email; no session
        // or old password is asked for.
        a.password = p.arg("desired_password");
        return ok("Your password has been changed. You can now sign in with it.");
    }

    Json changePassword(Account a, Form p) {
        if (p.arg("new_password").isEmpty()) return fail("Please enter the new password");
        // An account without a password can set one without giving current_password.
        if (a.password != null && !a.password.equals(p.arg("current_password"))) return fail("The current password is not correct");
        a.password = p.arg("new_password");
        return ok("Password changed", "Passenger", passenger(a));
    }

    Json updateProfile(Account a, Form p) {
        String missing = missing(p, "first_name", "last_name", "phone_number");
        if (missing != null) return fail("Please fill in " + missing);
        a.firstName = p.arg("first_name");
        a.lastName = p.arg("last_name");
        a.phone = p.arg("phone_number");
        // Unlike the required fields, country_code is changed only when one is sent.
        if (!p.arg("country_code").isEmpty()) a.countryCode = p.arg("country_code");
        return ok("Profile updated", "Passenger", passenger(a));
    }

    /**
     * Each new account takes one id and then two more for its Cash and Redeem Voucher options,
     * e.g. the first account gets id 1 and its options 2 and 3.
     */
    Account newAccount(String email, String firstName, String lastName, Form p) {
        Account a = new Account();
        a.id = String.valueOf(nextId++);
        a.email = email;
        a.firstName = firstName;
        a.lastName = lastName;
        a.phone = p.arg("phone_number");
        a.countryCode = p.arg("country_code");
        a.created = now();
        accounts.put(a.id, a);
        addOption(a, "Cash", "1", "Pay the driver in cash");
        addOption(a, "Redeem Voucher", "3", "Enter a voucher code");
        return a;
    }

    Account byEmail(String email) {
        // The lookup is trimmed and ignores case; the first match in creation order wins.
        for (Account a : accounts.values()) if (a.email.equalsIgnoreCase(email.trim())) return a;
        return null;
    }

    Json signIn(Account a, String message) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        // 16 random bytes give a 32-character hex token.
        String token = HexFormat.of().formatHex(bytes);
        sessions.put(token, a.id);
        // The answer carries the profile, all payment methods and the ride history, so one sign-in
        // call fills all the app's data.
        return ok(message, "token", token, "Passenger", passenger(a), "payment_methods", paymentMethods(a, ""), "history", history(a));
    }

    static Json passenger(Account a) {
        return obj("id", a.id, "email", a.email, "first_name", a.firstName, "last_name", a.lastName,
                "display_name", a.firstName + " " + a.lastName, "phone_number", a.phone, "country_code", a.countryCode,
                "has_password", a.password != null, "city_id", CITY_ID, "created", a.created);
    }

    Option addOption(Account a, String name, String instrument, String info) {
        Option o = new Option();
        o.id = String.valueOf(nextId++);
        o.owner = a.id; o.name = name; o.instrument = instrument; o.info = info;
        options.put(o.id, o);
        return o;
    }

    /** Ordered by payment instrument id (1 cash, 2 cards, 3 voucher to redeem, 4 held vouchers), then by creation. */
    List<Object> paymentMethods(Account a, String instrument) {
        List<Option> own = new ArrayList<>();
        for (Option o : options.values())
            if (o.owner.equals(a.id) && (instrument.isEmpty() || instrument.equals(o.instrument))) own.add(o);
        // List.sort is stable, so options with the same instrument keep their creation order. An
        // empty instrument filter lets every own option through.
        own.sort(Comparator.comparingInt(o -> Integer.parseInt(o.instrument)));
        List<Object> list = new ArrayList<>();
        for (Option o : own)
            list.add(obj("id", o.id, "name", o.name, "payment_instrument_id", o.instrument, "payment_info", o.info));
        return list;
    }

    Option ownOption(Account a, String id) {
        Option o = options.get(id);
        // Unknown ids and ids of another account both give null, so callers answer both the same
        // way.
        return o != null && o.owner.equals(a.id) ? o : null;
    }

    Json addCard(Account a, Form p) {
        String number = p.arg("card_number").replace(" ", "");
        // Spaces are removed first, so "4111 1111 1111 1111" passes as 16 digits.
        if (!number.matches("\\d{12,19}")) return fail("The card number must have 12 to 19 digits");
        if (!luhn(number)) return fail("The card number is not valid");
        // number gives -1 for anything not 1 to 9 digits, so a blank or signed value fails the
        // range checks below.
        int month = number(p.arg("expiry_month")), year = number(p.arg("expiry_year"));
        if (month < 1 || month > 12) return fail("The expiry month must be 1 to 12");
        // A two-digit year is read as 20xx, e.g. 27 becomes 2027; 100 to 1999 then fail the next
        // check.
        if (year >= 0 && year < 100) year += 2000;
        if (year < 2000) return fail("The expiry year is not valid");
        // A card stays valid through its expiry month: only a month before the current one is
        // refused.
        if (YearMonth.of(year, month).isBefore(YearMonth.now())) return fail("The card has expired");
        if (!p.arg("cvv").matches("\\d{3,4}")) return fail("The CVV must have 3 or 4 digits");
        // The mask always shows four groups with the last four digits, whatever the card's length.
        String type = cardType(number), masked = "**** **** **** " + number.substring(number.length() - 4);
        Option o = addOption(a, CARD_LABELS.get(type) + " **** " + number.substring(number.length() - 4), "2", masked);
        return ok("Card added", "card", obj("id", o.id, "card_number", masked, "type", type),
                "payment_methods", paymentMethods(a, ""));
    }

    /**
     * Luhn check: every second digit from the right is doubled, minus 9 if over 9. For
     * "79927398713" the undoubled digits sum to 42 and the doubled ones to 28, giving 70, which is
     * valid.
     */
    static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    static String cardType(String n) {
        // The number has at least 12 digits by now, so the six-digit prefix always exists.
        int p2 = Integer.parseInt(n.substring(0, 2)), p3 = Integer.parseInt(n.substring(0, 3));
        int p4 = Integer.parseInt(n.substring(0, 4)), p6 = Integer.parseInt(n.substring(0, 6));
        // The checks run in order and the first that matches wins, e.g. "6011…" is discover and
        // "3530…" is jcb; anything unmatched is "credit_card".
        if (n.startsWith("4")) return "visa";
        if (p2 >= 51 && p2 <= 55 || p4 >= 2221 && p4 <= 2720) return "mastercard";
        if (p2 == 34 || p2 == 37) return "american_express";
        if (p3 >= 300 && p3 <= 305 || p2 == 36 || p2 == 38 || p2 == 39) return "diners_club";
        if (p4 == 6011 || p2 == 65 || p3 >= 644 && p3 <= 649 || p6 >= 622126 && p6 <= 622925) return "discover";
        if (p4 >= 3528 && p4 <= 3589) return "jcb";
        return "credit_card";
    }

    Json removeCard(Account a, Form p) {
        Option o = ownOption(a, p.arg("payment_detail_id"));
        if (o == null) return fail("This payment method is not one of yours");
        // Only cash is protected; the Redeem Voucher entry and held vouchers can be removed like
        // cards.
        if (o.instrument.equals("1")) return fail("Cash can't be removed");
        options.remove(o.id);
        return ok(o.name + " removed", "payment_methods", paymentMethods(a, ""));
    }

    Json redeemVoucher(Account a, Form p) {
        String code = p.arg("voucher_code").toUpperCase();
        String refusal = voucherRefusal(code);
        if (refusal != null) return fail(refusal);
        // The code is spent before the option is added. The voucher's value goes into the new
        // option's info under instrument "4".
        usedVouchers.add(code);
        long value = vouchers.get(code);
        addOption(a, "Voucher " + code, "4", String.valueOf(value));
        // Only held vouchers, instrument "4", are returned here.
        return ok("Voucher " + code + " redeemed: " + value + " added to your vouchers", "payment_methods", paymentMethods(a, "4"));
    }

    /**
     * null means the code can be used. confirmRideRequest shares this check, so a code is refused
     * in the same way in both places.
     */
    String voucherRefusal(String code) {
        if (code.isEmpty()) return "Please enter a voucher code";
        if (!vouchers.containsKey(code)) return "The voucher code " + code + " is not valid";
        if (usedVouchers.contains(code)) return "The voucher code " + code + " has already been used";
        return null;
    }

    Json donationCauses(Account a) {
        List<Cause> sorted = new ArrayList<>(causes.values());
        // The sort is stable, so causes with equal sortOrder keep their seed-file order.
        sorted.sort(Comparator.comparingInt(c -> c.sortOrder));
        List<Object> list = new ArrayList<>();
        for (Cause c : sorted)
            list.add(obj("DonateCause", obj("id", c.id, "name", c.name, "description", c.description, "ngo", c.ngo,
                    "currency", c.currency, "funding_goal", c.goal, "funding_received", c.received, "sort_order", c.sortOrder)));
        // Only cards are listed, matching makeDonation, which refuses any other option.
        return ok("Donation causes", "causes", list, "payment_methods", paymentMethods(a, "2"));
    }

    Json makeDonation(Account a, Form p) {
        Cause c = causes.get(p.arg("donate_cause_id"));
        if (c == null) return fail("Unknown donation cause");
        Option o = ownOption(a, p.arg("payment_detail_id"));
        if (o == null || !o.instrument.equals("2")) return fail("Please choose one of your cards");
        // number takes 1 to 9 digits, so amounts run from 1 to 999,999,999; received is a long and
        // can't overflow from one donation.
        int amount = number(p.arg("amount"));
        if (amount < 1) return fail("The amount must be a whole number of at least 1");
        c.received += amount;
        // The currency is written right before the amount with no space, e.g. "EUR25".
        return ok("Thank you for donating " + c.currency + amount + " to " + c.name + " by " + o.name);
    }

    Json requestRide(Account a, Form p) {
        double[] c = new double[4];
        String[] keys = {"start_latitude", "start_longitude", "end_latitude", "end_longitude"};
        for (int i = 0; i < 4; i++) {
            // A decimal comma is accepted, so "52,5" reads as 52.5. Text that doesn't match,
            // including ".5" or a blank, becomes 999 and fails the range check.
            String v = p.arg(keys[i]).replace(",", ".");
            c[i] = v.matches("-?\\d+(\\.\\d+)?") ? Double.parseDouble(v) : 999;
            // Even indexes are latitudes (at most 90 either way) and odd ones longitudes (at most
            // 180).
            if (Math.abs(c[i]) > (i % 2 == 0 ? 90 : 180)) return fail("Please choose a valid pickup and destination");
        }
        Trip t = new Trip();
        t.id = String.valueOf(nextId++);
        t.owner = a.id;
        t.startLat = c[0]; t.startLon = c[1]; t.endLat = c[2]; t.endLon = c[3];
        t.startAddress = p.arg("start_address");
        t.endAddress = p.arg("end_address");
        // Great-circle distance in km, rounded to two decimals.
        t.distance = Math.round(haversineKm(c[0], c[1], c[2], c[3]) * 100) / 100.0;
        // Seconds at 25 km/h, e.g. 10 km gives 1440 s.
        t.duration = Math.round(t.distance / AVERAGE_SPEED_KMH * 3600);
        // For 10 km: 500 + 120 * 10 = 1700, which rounds to 1700, so the range is lower 1500 and
        // higher 2200. For 0 km, 500 is raised to 700, giving 500 to 1200.
        t.suggested = Math.max(MINIMUM_FARE + 200, Math.round((BASE_FARE + FARE_PER_KM * t.distance) / 100.0) * 100);
        t.lower = Math.max(MINIMUM_FARE, t.suggested - 200);
        t.higher = t.suggested + 500;
        t.requestDate = t.lastUpdated = now();
        // A quote is kept even if never confirmed; history lists only trips a driver took.
        trips.put(t.id, t);
        return ok("Trip quoted", "trip_id", t.id, "trip_info", obj("distance", t.distance, "duration", t.duration,
                "suggested_trip_cost", t.suggested, "lower_trip_cost", t.lower, "higher_trip_cost", t.higher),
                "payment_methods", paymentMethods(a, ""));
    }

    static double haversineKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        // Haversine with an earth radius of 6371 km, e.g. one degree of latitude is about 111.19
        // km. The min(1, …) keeps rounding from passing asin a value just above 1.
        return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    Trip ownTrip(Account a, String id) {
        Trip t = trips.get(id);
        return t != null && t.owner.equals(a.id) ? t : null;
    }

    Json confirmRideRequest(Account a, Form p) {
        Trip t = ownTrip(a, p.arg("trip_id"));
        if (t == null) return fail("Unknown trip. Please request a ride first.");
        // Only a quoted trip can be confirmed, so a second confirmation fails.
        if (t.status != QUOTED) return fail("This trip can't be confirmed any more: " + t.statusName());
        // At most 9 digits, so the parse can't overflow.
        if (!p.arg("decided_fare").matches("\\d{1,9}")) return fail("The fare must be a whole number");
        long fare = Long.parseLong(p.arg("decided_fare"));
        if (fare < t.lower || fare > t.higher) return fail("The fare must be between " + t.lower + " and " + t.higher);
        Option o = ownOption(a, p.arg("payment_detail_id"));
        if (o == null) return fail("Please choose one of your payment methods");
        // The Redeem Voucher option needs a voucher_code, which is checked and spent here in the
        // same way as by redeemVoucher.
        if (o.instrument.equals("3")) {
            String code = p.arg("voucher_code").toUpperCase(), refusal = voucherRefusal(code);
            if (refusal != null) return fail(refusal);
            usedVouchers.add(code);
        }
        t.fare = fare;
        t.option = o;
        t.status = SEARCHING;
        // requestDate is reset to the moment of confirmation.
        t.requestDate = t.lastUpdated = now();
        return ok("Looking for a driver", "trip_request_listen_url", "/trips/" + t.id, "Trip", tripJson(t),
                "TripStatus", obj("name", t.statusName()));
    }

    /** The dispatch stand-in: the seed driver nearest to the pickup takes a searching trip when its status is first asked for. */
    Json tripStatus(Account a, Form p) {
        Trip t = ownTrip(a, p.arg("trip_id"));
        if (t == null) return fail("Unknown trip");
        // Dispatch happens at most once, because status leaves SEARCHING. With no seeded drivers,
        // the trip stays searching at every call.
        if (t.status == SEARCHING && !drivers.isEmpty()) {
            for (Driver d : drivers) {
                double km = haversineKm(d.lat, d.lon, t.startLat, t.startLon);
                // The first driver is taken, then replaced by any strictly nearer one, so on a tie
                // the earlier seed driver wins.
                if (t.driver == null || km < t.driverDistance) { t.driver = d; t.driverDistance = km; }
            }
            t.driverDistance = Math.round(t.driverDistance * 100) / 100.0;
            // ETA in seconds from the rounded distance, e.g. 3 km gives 432 s.
            t.driverEta = Math.round(t.driverDistance / AVERAGE_SPEED_KMH * 3600);
            t.status = DRIVER_ON_THE_WAY;
            t.lastUpdated = now();
        }
        Json m = ok(t.statusName(), "trip_id", t.id, "trip_status_id", t.status,
                "trip_status_name", t.statusName());
        // driver is only set by dispatch, which needs a confirmed trip, so option is never null
        // here. A trip cancelled after dispatch still reports its driver.
        if (t.driver != null) {
            Driver d = t.driver;
            Account pa = accounts.get(t.owner);
            // The fields are merged at the top level of the answer, next to success and message.
            m.putAll(obj("driver_id", d.id, "driver_name", d.firstName + " " + d.lastName, "driver_phone", d.phone,
                    "driver_avatar", "", "driver_start_latitude", d.lat, "driver_start_longitude", d.lon,
                    "driver_to_pickup_distance", t.driverDistance, "driver_eta", t.driverEta,
                    "passenger_id", pa.id, "passenger_email", pa.email, "passenger_last_name", pa.lastName,
                    "passenger_phone_number", pa.phone, "city_id", CITY_ID, "last_updated", t.lastUpdated,
                    "payment_instrument", instrumentName(t.option.instrument)));
            // This adds the trip's own fields, "id" among them, and rewrites trip_status_id with
            // the same value.
            m.putAll(tripJson(t));
        }
        return m;
    }

    Json cancelRideRequest(Account a, Form p) {
        Trip t = ownTrip(a, p.arg("trip_id"));
        if (t == null) return fail("Unknown trip");
        // Any state but CANCELLED can be cancelled, including a trip with a driver on the way.
        if (t.status == CANCELLED) return fail("This trip is already cancelled");
        t.status = CANCELLED;
        t.lastUpdated = now();
        return ok("Your ride has been cancelled", "trip_id", t.id, "trip_status_id", t.status, "trip_status_name", t.statusName());
    }

    static String instrumentName(String instrument) {
        // Instruments "3" and "4" both show as "Voucher".
        return instrument.equals("1") ? "Cash" : instrument.equals("2") ? "Card" : "Voucher";
    }

    static Json tripJson(Trip t) {
        return obj("id", t.id, "origin_gps_lat", t.startLat, "origin_gps_lon", t.startLon, "dest_gps_lat", t.endLat,
                "dest_gps_lon", t.endLon, "origin_address", t.startAddress, "dest_address", t.endAddress,
                "decided_fare", t.fare, "request_date", t.requestDate, "distance_to_travel", t.distance,
                "trip_listen_url", "/trips/" + t.id, "payment_instrument_id", t.option == null ? "" : t.option.instrument,
                "trip_status_id", t.status);
    }

    /** The passenger's trips that a driver took, in the shape SaveModels.saveTripHistory reads. */
    List<Object> history(Account a) {
        List<Object> list = new ArrayList<>();
        for (Trip t : trips.values()) {
            // Only trips a driver took are listed, in creation order; cancelled ones stay in the
            // list once a driver had taken them.
            if (!t.owner.equals(a.id) || t.driver == null) continue;
            Driver d = t.driver;
            Json passenger = passenger(a);
            passenger.put("created", t.requestDate); // the app shows and sorts a trip by it
            list.add(obj("Passenger", passenger, "Trip", tripJson(t),
                    "TripStatus", obj("name", t.statusName()),
                    "PaymentInstrument", obj("name", instrumentName(t.option.instrument)),
                    "Driver", obj("id", d.id, "display_name", d.firstName + " " + d.lastName, "first_name", d.firstName,
                            "last_name", d.lastName, "photo", ""),
                    "Vehicle", obj("licence_plate", d.plate)));
        }
        return list;
    }

    static String missing(Form p, String... keys) {
        List<String> names = new ArrayList<>();
        // Field names come back with spaces, e.g. missing first_name and phone_number give "first
        // name, phone number".
        for (String k : keys) if (p.arg(k).isEmpty()) names.add(k.replace('_', ' '));
        return names.isEmpty() ? null : String.join(", ", names);
    }

    static int number(String s) {
        // No sign is allowed, so negative text gives -1; nine digits always fit in an int.
        return s.matches("\\d{1,9}") ? Integer.parseInt(s) : -1;
    }

    static String now() {
        // Local server time, with no zone in the text.
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static Json obj(Object... kv) {
        Json m = new Json();
        // Arguments alternate key and value, and an odd count throws. A repeated key keeps its
        // first position but takes the later value.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Json ok(String message, Object... kv) {
        // success and message always come first; the other fields follow in the order given.
        Json m = obj("success", true, "message", message);
        m.putAll(obj(kv));
        return m;
    }

    static Json fail(String message) {
        return obj("success", false, "message", message);
    }

    /** A tiny JSON writer for maps, lists, strings, numbers, booleans and null. */
    static String json(Object v) {
        if (v instanceof Map || v instanceof Collection) {
            boolean map = v instanceof Map;
            StringJoiner j = new StringJoiner(",", map ? "{" : "[", map ? "}" : "]");
            // Keys are turned into strings and escaped like any other string.
            if (map) for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) j.add(json(String.valueOf(e.getKey())) + ":" + json(e.getValue()));
            else for (Object o : (Collection<?>) v) j.add(json(o));
            return j.toString();
        }
        // Numbers and booleans are written with String.valueOf, so a double prints as e.g. 5.0,
        // and null prints as null.
        if (v == null || v instanceof Number || v instanceof Boolean) return String.valueOf(v);
        StringBuilder sb = new StringBuilder("\"");
        for (char c : v.toString().toCharArray())
            sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return sb.append('"').toString();
    }
}
