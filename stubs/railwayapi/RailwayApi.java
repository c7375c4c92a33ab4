// Stand-in for the railway API (https://api.railwayapi.com/v2/...) that Pocket Railway queries, which can't
// be reached from here: an HTTPS server on 127.0.0.1:443 that computes each answer from the request, its
// data file and the day and time it answers. Written from the app's callers; it answers only what they read.
// Run: java RailwayApi.java KEYSTORE.p12 PASSWORD data.txt   (stubs/railwayapi/start does this)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class RailwayApi {

    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-uuuu").withResolverStyle(ResolverStyle.STRICT);
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
    static final String[] DAY_CODES = {"MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN"};

    record Station(String code, String name) {}
    record Stop(Station station, String arr, String dep, int day, int distance) {}
    record Fare(String code, int berths, int rac, double rate) {}
    record Passenger(String booking, String current) {}
    record Change(Train train, int day, String value) {}

    static class Train {
        String number, name, runs;
        int delay;
        Map<String, Fare> fares = new LinkedHashMap<>();
        List<Stop> route = new ArrayList<>();
    }

    static class Booking {
        Train train;
        int day;
        String cls;
        Station from, boarding, to, upto;
        List<Passenger> passengers = new ArrayList<>();
    }

    // An answer with a response code other than 200
    static class ApiError extends RuntimeException {
        ApiError(String code) {
            super(code);
        }
    }

    static Map<String, Station> stations = new HashMap<>();
    static Map<String, String> classNames = new HashMap<>();
    static Map<String, String[]> quotas = new HashMap<>();
    static Map<String, Train> trains = new LinkedHashMap<>();
    static Map<String, Booking> bookings = new HashMap<>();
    static List<Change> cancelled = new ArrayList<>(), rescheduled = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        load(Path.of(args[2]));
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new FileInputStream(args[0]), args[1].toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, args[1].toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/v2/", RailwayApi::handle);
        server.start();
        System.out.println("railway API stand-in listening on 127.0.0.1:443");
    }

    static void load(Path file) throws Exception {
        for (String line : Files.readAllLines(file)) {
            String[] f = line.trim().split("\\s+");
            switch (f[0]) {
                case "station" -> stations.put(f[1], new Station(f[1], rest(f, 2)));
                case "class" -> classNames.put(f[1], rest(f, 2));
                case "quota" -> quotas.put(f[1], new String[]{rest(f, 3), f[2]});
                case "train" -> {
                    Train t = new Train();
                    t.number = f[1];
                    t.runs = f[2];
                    t.delay = Integer.parseInt(f[3]);
                    t.name = rest(f, 4);
                    trains.put(t.number, t);
                }
                case "fare" -> trains.get(f[1]).fares.put(f[2],
                        new Fare(f[2], Integer.parseInt(f[3]), Integer.parseInt(f[4]), Double.parseDouble(f[5])));
                case "stop" -> trains.get(f[1]).route.add(
                        new Stop(stations.get(f[2]), f[3], f[4], Integer.parseInt(f[5]), Integer.parseInt(f[6])));
                case "pnr" -> {
                    Booking b = new Booking();
                    b.train = trains.get(f[2]);
                    b.day = Integer.parseInt(f[3]);
                    b.cls = f[4];
                    b.from = stations.get(f[5]);
                    b.boarding = stations.get(f[6]);
                    b.to = stations.get(f[7]);
                    b.upto = stations.get(f[8]);
                    bookings.put(f[1], b);
                }
                case "passenger" -> bookings.get(f[1]).passengers.add(new Passenger(f[2], f[3]));
                case "cancelled" -> cancelled.add(new Change(trains.get(f[1]), Integer.parseInt(f[2]), rest(f, 3)));
                case "rescheduled" -> rescheduled.add(new Change(trains.get(f[1]), Integer.parseInt(f[2]), f[3]));
                default -> { }
            }
        }
    }

    static String rest(String[] f, int from) {
        return String.join(" ", List.of(f).subList(from, f.length));
    }

    static void handle(HttpExchange exchange) {
        try (exchange) {
            // /v2/ENDPOINT/NAME/VALUE/NAME/VALUE/...
            String[] parts = exchange.getRequestURI().getPath().substring("/v2/".length()).split("/");
            Map<String, String> q = new HashMap<>();
            // Every name/value pair is kept and no path reads an API key, so a request passes with
            // any key or none, while the real service answers only requests that carry a valid
            // key.
            for (int i = 1; i + 1 < parts.length; i += 2)
                q.put(parts[i], parts[i + 1]);
            String body;
            try {
                body = switch (parts[0]) {
                    case "pnr-status" -> pnrStatus(q);
                    case "route" -> route(q);
                    case "between" -> between(q);
                    case "fare" -> fare(q);
                    case "check-seat" -> checkSeat(q);
                    case "live" -> live(q);
                    case "arrivals" -> arrivals(q);
                    case "cancelled" -> cancelled(q);
                    case "rescheduled" -> rescheduled(q);
                    default -> null;
                };
            } catch (ApiError e) {
                body = "{\"response_code\":\"" + e.getMessage() + "\",\"debit\":\"1\"}";
            }
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0)
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---- the nine paths ----

    static String pnrStatus(Map<String, String> q) {
        Booking b = bookings.get(q.get("pnr"));
        if (b == null)
            throw new ApiError("221");
        // The journey date is recomputed from today on each request, so the same PNR's date moves
        // forward day by day, whereas a real PNR keeps one fixed journey date.
        LocalDate doj = LocalDate.now().plusDays(b.day);
        if (doj.isBefore(LocalDate.now()))
            throw new ApiError("220");
        List<String> passengers = new ArrayList<>();
        for (Passenger p : b.passengers)
            passengers.add(obj("no", str("" + (passengers.size() + 1)), "current_status", str(p.current()),
                    "booking_status", str(p.booking())));
        return ok("doj", str(DATE.format(doj)),
                "chart_prepared", str("" + !doj.isAfter(LocalDate.now())),
                "train", obj("number", str(b.train.number), "name", str(b.train.name)),
                "from_station", station(b.from), "boarding_point", station(b.boarding),
                "to_station", station(b.to), "reservation_upto", station(b.upto),
                "total_passengers", str("" + b.passengers.size()), "passengers", arr(passengers));
    }

    static String route(Map<String, String> q) {
        Train t = train(q.get("train"));
        List<String> route = new ArrayList<>();
        for (Stop s : t.route)
            route.add(obj("scharr", str(schArr(t, s)), "schdep", str(schDep(t, s)), "distance", str("" + s.distance()),
                    "day", str("" + s.day()), "station", station(s.station())));
        return ok("train", obj("number", str(t.number), "name", str(t.name), "days", days(t)), "route", arr(route));
    }

    static String between(Map<String, String> q) {
        Station from = station(q.get("source")), to = station(q.get("dest"));
        LocalDate date = date(q.get("date"));
        List<String> found = new ArrayList<>();
        for (Train t : trains.values()) {
            Stop a = stop(t, from), b = stop(t, to);
            if (a == null || b == null || t.route.indexOf(a) >= t.route.indexOf(b) || !runs(t, date.minusDays(a.day() - 1)))
                continue;
            int minutes = (b.day() - a.day()) * 1440 + minutes(b.arr()) - minutes(a.dep());
            found.add(obj("number", str(t.number), "name", str(t.name), "src_departure_time", str(a.dep()),
                    "dest_arrival_time", str(b.arr()), "travel_time", str(hhmm(minutes)),
                    "from_station", station(from), "to_station", station(to), "days", days(t)));
        }
        return ok("trains", arr(found));
    }

    static String fare(Map<String, String> q) {
        Train t = train(q.get("train"));
        Stop a = stop(t, station(q.get("source"))), b = stop(t, station(q.get("dest")));
        Fare fare = journey(t, a, b, date(q.get("date")), q.get("pref"));
        String[] quota = quota(q.get("quota"));
        long amount = Math.round((b.distance() - a.distance()) * fare.rate()) + Integer.parseInt(quota[1]);
        return ok("from_station", station(a.station()), "to_station", station(b.station()),
                "quota", named(q.get("quota"), quota[0]), "journey_class", named(fare.code(), classNames.get(fare.code())),
                "fare", str("" + amount));
    }

    static String checkSeat(Map<String, String> q) {
        Train t = train(q.get("train"));
        Stop a = stop(t, station(q.get("source"))), b = stop(t, station(q.get("dest")));
        LocalDate date = date(q.get("date"));
        Fare fare = journey(t, a, b, date, q.get("pref"));
        String[] quota = quota(q.get("quota"));
        List<String> availability = new ArrayList<>();
        // the date queried and the train's next five running dates
        for (LocalDate d = date; availability.size() < 6; d = d.plusDays(1)) {
            if (!runs(t, d.minusDays(a.day() - 1)))
                continue;
            int booked = 0;
            for (Booking bk : bookings.values())
                if (bk.train == t && bk.cls.equals(fare.code()) && LocalDate.now().plusDays(bk.day).equals(d))
                    for (Passenger p : bk.passengers)
                        if (!p.current().startsWith("CAN"))
                            booked++;
            String status = booked < fare.berths() ? "AVAILABLE " + (fare.berths() - booked)
                    : booked < fare.berths() + fare.rac() ? "RAC " + (booked - fare.berths() + 1)
                    : "WL " + (booked - fare.berths() - fare.rac() + 1);
            availability.add(obj("date", str(DATE.format(d)), "status", str(status)));
        }
        return ok("train", obj("number", str(t.number), "name", str(t.name)),
                "from_station", station(a.station()), "to_station", station(b.station()),
                "quota", named(q.get("quota"), quota[0]), "journey_class", named(fare.code(), classNames.get(fare.code())),
                "availability", arr(availability));
    }

    static String live(Map<String, String> q) {
        Train t = train(q.get("train"));
        LocalDate start = date(q.get("date"));
        if (!runs(t, start))
            throw new ApiError("210");
        LocalDateTime now = LocalDateTime.now();
        // One fixed delay from the data file is applied to every stop, whereas real running status
        // follows the train's actual times, which can differ from stop to stop.
        String late = t.delay == 0 ? "On time" : t.delay + " mins late";
        String position = "Train has not started from " + t.route.get(0).station().name() + " yet";
        List<String> route = new ArrayList<>();
        for (Stop s : t.route) {
            boolean first = s == t.route.get(0), last = s == t.route.get(t.route.size() - 1);
            LocalDateTime schArr = at(start, s.day(), first ? s.dep() : s.arr());
            LocalDateTime schDep = at(start, s.day(), last ? s.arr() : s.dep());
            LocalDateTime actArr = schArr.plusMinutes(t.delay), actDep = schDep.plusMinutes(t.delay);
            boolean arrived = !now.isBefore(actArr), departed = !now.isBefore(actDep);
            if (arrived)
                position = (last ? "Train has reached its destination " : departed ? "Train has departed from " : "Train is at ")
                        + s.station().name() + " (" + s.station().code() + ") at "
                        + TIME.format(departed && !last ? actDep : actArr) + " " + DATE.format(actArr) + ", " + late;
            route.add(obj("day", str("" + s.day()), "station", station(s.station()),
                    "scharr_date", str(DATE.format(schArr)), "scharr", str(first ? "Source" : TIME.format(schArr)),
                    "has_arrived", str("" + arrived), "actarr_date", str(DATE.format(actArr)),
                    "actarr", str(first ? "Source" : TIME.format(actArr)),
                    "schdep", str(last ? "Destination" : TIME.format(schDep)), "has_departed", str("" + departed),
                    "actdep", str(last ? "Destination" : TIME.format(actDep)), "distance", str("" + s.distance()),
                    "status", str(late), "latemin", str("" + t.delay)));
        }
        return ok("position", str(position), "train", obj("number", str(t.number), "name", str(t.name)),
                "route", arr(route));
    }

    static String arrivals(Map<String, String> q) {
        Station station = station(q.get("station"));
        String hours = q.get("hours");
        if (!"2".equals(hours) && !"4".equals(hours))
            throw new ApiError("502");
        LocalDateTime now = LocalDateTime.now(), until = now.plusHours(Integer.parseInt(hours));
        TreeMap<LocalDateTime, String> due = new TreeMap<>(); // by the time each is expected (a nanosecond apart)
        for (Train t : trains.values()) {
            Stop s = stop(t, station);
            if (s == null)
                continue;
            boolean first = s == t.route.get(0), last = s == t.route.get(t.route.size() - 1);
            // runs that started on any day that can bring the train to the station within the time span
            for (LocalDate start = now.toLocalDate().minusDays(s.day()); !start.isAfter(until.toLocalDate()); start = start.plusDays(1)) {
                LocalDateTime expected = at(start, s.day(), first ? s.dep() : s.arr()).plusMinutes(t.delay);
                if (!runs(t, start) || expected.isBefore(now) || expected.isAfter(until))
                    continue;
                String delay = str(hhmm(t.delay));
                due.put(expected.plusNanos(due.size()), obj("number", str(t.number), "name", str(t.name),
                        "scharr", str(first ? "Source" : s.arr()), "actarr", str(first ? "Source" : shift(s.arr(), t.delay)),
                        "schdep", str(last ? "Destination" : s.dep()), "actdep", str(last ? "Destination" : shift(s.dep(), t.delay)),
                        "delayarr", first ? str("00:00") : delay, "delaydep", last ? str("00:00") : delay));
            }
        }
        return ok("total", str("" + due.size()), "trains", arr(new ArrayList<>(due.values())));
    }

    static String cancelled(Map<String, String> q) {
        LocalDate date = date(q.get("date"));
        List<String> found = new ArrayList<>();
        for (Change c : cancelled) {
            Train t = c.train();
            if (!LocalDate.now().plusDays(c.day()).equals(date))
                continue;
            found.add(obj("start_time", str(t.route.get(0).dep() + " " + DATE.format(date)), "number", str(t.number),
                    "name", str(t.name), "type", str(c.value()), "source", station(t.route.get(0).station()),
                    "dest", station(t.route.get(t.route.size() - 1).station())));
        }
        return ok("total", str("" + found.size()), "trains", arr(found));
    }

    static String rescheduled(Map<String, String> q) {
        LocalDate date = date(q.get("date"));
        List<String> found = new ArrayList<>();
        for (Change c : rescheduled) {
            Train t = c.train();
            if (!LocalDate.now().plusDays(c.day()).equals(date))
                continue;
            found.add(obj("number", str(t.number), "name", str(t.name), "rescheduled_date", str(DATE.format(date)),
                    "rescheduled_time", str(c.value()),
                    "time_diff", str(hhmm(minutes(c.value()) - minutes(t.route.get(0).dep()))),
                    "from_station", station(t.route.get(0).station()),
                    "to_station", station(t.route.get(t.route.size() - 1).station())));
        }
        return ok("trains", arr(found));
    }

    // ---- the rules the paths share ----

    static Train train(String number) {
        Train t = trains.get(number);
        if (t == null)
            throw new ApiError("404");
        return t;
    }

    static Station station(String code) {
        Station s = stations.get(code);
        if (s == null)
            throw new ApiError("404");
        return s;
    }

    static String[] quota(String code) {
        String[] quota = quotas.get(code);
        if (quota == null)
            throw new ApiError("404");
        return quota;
    }

    static LocalDate date(String text) {
        try {
            return LocalDate.parse(text, DATE);
        } catch (Exception e) {
            throw new ApiError("230");
        }
    }

    static Stop stop(Train t, Station station) {
        for (Stop s : t.route)
            if (s.station() == station)
                return s;
        return null;
    }

    // The class of a journey from a to b on the date (at a): its stations in order, a running day, a class it has
    static Fare journey(Train t, Stop a, Stop b, LocalDate date, String cls) {
        if (a == null || b == null || t.route.indexOf(a) >= t.route.indexOf(b))
            throw new ApiError("404");
        if (!runs(t, date.minusDays(a.day() - 1)))
            throw new ApiError("210");
        Fare fare = t.fares.get(cls);
        if (fare == null)
            throw new ApiError("211");
        return fare;
    }

    static boolean runs(Train t, LocalDate start) {
        return t.runs.charAt(start.getDayOfWeek().getValue() - DayOfWeek.MONDAY.getValue()) == 'Y';
    }

    static String schArr(Train t, Stop s) {
        return s == t.route.get(0) ? "Source" : s.arr();
    }

    static String schDep(Train t, Stop s) {
        return s == t.route.get(t.route.size() - 1) ? "Destination" : s.dep();
    }

    static LocalDateTime at(LocalDate start, int day, String time) {
        return start.plusDays(day - 1).atStartOfDay().plusMinutes(minutes(time));
    }

    static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3, 5));
    }

    static String hhmm(int minutes) {
        return String.format("%s%02d:%02d", minutes < 0 ? "-" : "", Math.abs(minutes) / 60, Math.abs(minutes) % 60);
    }

    static String shift(String time, int minutes) {
        return hhmm((minutes(time) + minutes) % 1440);
    }

    // ---- JSON ----

    static String ok(String... keyValues) {
        String[] all = new String[keyValues.length + 4];
        all[0] = "response_code";
        all[1] = str("200");
        all[2] = "debit";
        all[3] = str("1");
        System.arraycopy(keyValues, 0, all, 4, keyValues.length);
        return obj(all);
    }

    static String days(Train t) {
        List<String> days = new ArrayList<>();
        for (int i = 0; i < 7; i++)
            days.add(obj("code", str(DAY_CODES[i]), "runs", str("" + t.runs.charAt(i))));
        return arr(days);
    }

    static String station(Station s) {
        return named(s.code(), s.name());
    }

    static String named(String code, String name) {
        return obj("name", str(name), "code", str(code));
    }

    static String obj(String... keyValues) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < keyValues.length; i += 2)
            sb.append(i == 0 ? "" : ",").append(str(keyValues[i])).append(':').append(keyValues[i + 1]);
        return sb.append('}').toString();
    }

    static String arr(List<String> values) {
        return "[" + String.join(",", values) + "]";
    }

    static String str(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
