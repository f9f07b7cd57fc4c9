// Stands in for the weather server the app calls (AppConstants.CYISHENG_API_URL): answers the requests
// CorrectionSubmitter makes (.../weather, .../module?module=aqiforecast, .../correction) with the JSON that
// WeatherConditionNew.fromJSON and AirQualityForcast.fromJSON read, built per city from a data file (see
// weather-data.txt); corrections are counted in memory, feedback posted to .../feedbacks is kept in feedbacks. Point the app at it with -Dweather.api.url=http://127.0.0.1:PORT.
// It also answers the reverse geocode of LocationService (.../maps/api/geocode/json?latlng=LAT,LNG) from the
// data file's geo records: point the app at it with -Dgeocode.api.url=http://127.0.0.1:PORT.
// Skins (WidgetSkinItem's download, .../download/ID) are the files of skins/ID/ next to the data file, zipped.
// The voice pack (.../voice.zip, -Dvoice.pack.url=http://127.0.0.1:PORT) is built from voice-pack.txt next to the data file.
// Run: java -cp <classes> weatherserver.WeatherServer PORT DATA_FILE
package weatherserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class WeatherServer {

    /** records per city code, each a line split into fields (the kind first) */
    private final Map<String, List<String[]>> cities = new HashMap<>();
    private final Map<String, Map<String, Integer>> votes = new HashMap<>();
    private final HttpServer server;
    private final File voicePack;
    private final File skins;

    public WeatherServer(int port, File data) throws IOException {
        for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+");
            if (f.length > 2 && !f[0].startsWith("#")) {
                cities.computeIfAbsent(f[1], k -> new ArrayList<>()).add(f);
            }
        }
        skins = new File(data.getAbsoluteFile().getParentFile(), "skins");
        voicePack = new File(data.getAbsoluteFile().getParentFile(), "voice-pack.txt");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        WeatherServer s = new WeatherServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("weather server on http://127.0.0.1:" + s.getPort());
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if ("POST".equals(ex.getRequestMethod())) { // form fields count as query fields
            String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            query = query == null ? form : query + "&" + form;
        }
        for (String p : query == null ? new String[0] : query.split("&")) {
            int i = p.indexOf('=');
            if (i > 0) {
                q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
            }
        }
        String path = ex.getRequestURI().getPath();
        String code = q.get("cityid");
        if (path.endsWith("/voice.zip")) { // ForegroundVoice's download of the voice pack
            byte[] zip = voicePack();
            ex.sendResponseHeaders(200, zip.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(zip);
            }
            return;
        }
        if (path.contains("/download/")) {
            byte[] zip = skin(path.substring(path.lastIndexOf('/') + 1));
            ex.sendResponseHeaders(zip == null ? 404 : 200, zip == null ? -1 : zip.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(zip == null ? new byte[0] : zip);
            }
            return;
        }
        String body;
        if (path.endsWith("/feedbacks")) { // FeedbackSetting's upload (ScheduledTaskHelper)
            body = feedback(q.get("content"), q.get("contact"));
        } else if (path.endsWith("/geocode/json")) { // LocationService's reverse geocode
            body = geocode(q.get("latlng"));
        } else if (code == null || q.get("token") == null) {
            body = "{\"code\":400,\"msg\":\"cityid and token are required\"}";
        } else if (!cities.containsKey(code)) {
            body = "{\"code\":404,\"msg\":\"unknown city " + esc(code) + "\"}";
        } else if (path.endsWith("/weather")) {
            body = ok(weather(cities.get(code)));
        } else if (path.endsWith("/module") && "aqiforecast".equals(q.get("module"))) {
            body = ok("{\"aqiforecast\":" + aqiForecast(cities.get(code)) + "}");
        } else if (path.endsWith("/correction")) {
            String votes = correction(code, q.get("weather"));
            body = votes == null ? "{\"code\":404,\"msg\":\"no corrections yet\"}" : ok(votes);
        } else {
            body = "{\"code\":400,\"msg\":\"unknown request\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The files of skins/ID/ as a zip, or null when there is no such skin. */
    private byte[] skin(String id) throws IOException {
        File[] files = id.startsWith(".") ? null : new File(skins, id).listFiles();
        if (files == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File f : files) {
                zip.putNextEntry(new ZipEntry(f.getName()));
                zip.write(Files.readAllBytes(f.toPath()));
            }
        }
        return bytes.toByteArray();
    }

    /**
     * A NAME.pcm per clip of voice-pack.txt (16 kHz 16-bit mono PCM: 0.15 s of a tone whose pitch tells the clips
     * apart, silence for "pause") and wb_background.mp3, which holds a quiet tone as WAV (players sniff the format).
     */
    private byte[] voicePack() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            int n = 0;
            for (String line : Files.readAllLines(voicePack.toPath(), StandardCharsets.UTF_8)) {
                String name = line.trim().split("\\s+")[0];
                if (name.isEmpty() || name.startsWith("#")) {
                    continue;
                }
                Matcher m = Pattern.compile("(.*)\\{(\\d+)-(\\d+)}").matcher(name);
                boolean range = m.matches();
                for (int i = range ? Integer.parseInt(m.group(2)) : 0; i <= (range ? Integer.parseInt(m.group(3)) : 0); i++) {
                    String clip = range ? m.group(1) + i : name;
                    zip.putNextEntry(new ZipEntry(clip + ".pcm"));
                    zip.write(tone(clip.equals("pause") ? 0 : 300 + 20 * n++, 0.15, 6000));
                }
            }
            byte[] pcm = tone(220, 1, 800);
            ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            h.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                    .putShort((short) 1).putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16)
                    .put("data".getBytes()).putInt(pcm.length);
            zip.putNextEntry(new ZipEntry("wb_background.mp3"));
            zip.write(h.array());
            zip.write(pcm);
        }
        return bytes.toByteArray();
    }

    /** A sine tone of hz (0: silence) as 16 kHz 16-bit mono little-endian PCM. */
    private static byte[] tone(int hz, double seconds, int amplitude) {
        ByteBuffer b = ByteBuffer.allocate((int) (16000 * seconds) * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; b.hasRemaining(); i++) {
            b.putShort((short) (amplitude * Math.sin(2 * Math.PI * hz * i / 16000)));
        }
        return b.array();
    }

    /** Feedback texts received, each with its contact after " | ". */
    public final List<String> feedbacks = new ArrayList<>();

    private synchronized String feedback(String content, String contact) {
        if (content == null || content.trim().isEmpty()) {
            return "{\"code\":400,\"msg\":\"content is required\"}";
        }
        feedbacks.add(content + " | " + contact);
        return ok("{}");
    }

    private static String ok(String data) {
        return "{\"code\":0,\"data\":" + data + "}";
    }

    private static String esc(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static String str(String s) {
        return "\"" + esc(s.replace('_', ' ')) + "\"";
    }

    /** The date dayOffset days from today, in the given pattern. */
    private static String day(String offset, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, Integer.parseInt(offset));
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    private static String join(List<String> parts, String open, String close) {
        return open + String.join(",", parts) + close;
    }

    private static String weather(List<String[]> records) {
        List<String> days = new ArrayList<>(), hours = new ArrayList<>(), life = new ArrayList<>(), alerts = new ArrayList<>();
        String condition = null, air = null;
        for (String[] f : records) {
            switch (f[0]) {
                case "now": // now CODE IMG INFO TEMP HUMIDITY WIND_DIRECT WIND_POWER
                    condition = "{\"date\":\"" + day("0", "yyyy-MM-dd") + "\",\"time\":\"" + day("0", "HH:mm")
                            + "\",\"weather\":{\"img\":" + f[2] + ",\"info\":" + str(f[3]) + ",\"temperature\":" + str(f[4])
                            + ",\"humidity\":" + str(f[5]) + "},\"wind\":{\"direct\":" + str(f[6]) + ",\"power\":" + str(f[7]) + "}}";
                    break;
                case "day": // day CODE OFFSET DAY_IMG DAY_INFO DAY_TEMP NIGHT_IMG NIGHT_INFO NIGHT_TEMP WIND_DIRECT WIND_POWER SUNRISE SUNSET
                    String wind = "," + str(f[9]) + "," + str(f[10]) + "]";
                    days.add("{\"date\":\"" + day(f[2], "yyyy-MM-dd") + "\",\"sunrise\":\"" + f[11] + "\",\"sunset\":\"" + f[12]
                            + "\",\"info\":{\"day\":[" + f[3] + "," + str(f[4]) + "," + f[5] + wind
                            + ",\"night\":[" + f[6] + "," + str(f[7]) + "," + f[8] + wind + "}}");
                    break;
                case "hour": // hour CODE HOUR IMG TEMP
                    hours.add("{\"hour\":" + f[2] + ",\"img\":" + f[3] + ",\"temperature\":" + str(f[4]) + "}");
                    break;
                case "aqi": // aqi CODE OFFSET AQI LEVEL; offset 0 is also the current air quality
                    if ("0".equals(f[2])) {
                        air = "{\"AQI\":\"" + f[3] + "\",\"AQILevel\":\"" + f[4] + "\",\"timestamp\":" + System.currentTimeMillis() + "}";
                    }
                    break;
                case "life": // life CODE TYPE SUMMARY DETAIL
                    life.add("{\"type\":" + f[2] + ",\"sum\":" + str(f[3]) + ",\"detail\":" + str(f[4]) + ",\"code\":" + f[2] + "}");
                    break;
                case "alert": // alert CODE LEVEL TYPE_NAME LEVEL_NAME TITLE ADVICE
                    alerts.add("{\"type\":1,\"alarmLevel\":" + f[2] + ",\"alarmTypeName\":" + str(f[3]) + ",\"alarmLevelName\":"
                            + str(f[4]) + ",\"title\":" + str(f[5]) + ",\"content\":" + str(f[5]) + ",\"advice\":" + str(f[6]) + ",\"pubTime\":" + System.currentTimeMillis() + "}");
                    break;
                default:
            }
        }
        Map<String, String> data = new LinkedHashMap<>();
        data.put("time", String.valueOf(System.currentTimeMillis()));
        data.put("condition", condition);
        data.put("weather", join(days, "[", "]"));
        data.put("hourly", join(hours, "[", "]"));
        data.put("life", join(life, "[", "]"));
        data.put("airQualities", air);
        data.put("alert", join(alerts, "[", "]"));
        List<String> fields = new ArrayList<>();
        data.forEach((k, v) -> {
            if (v != null) {
                fields.add("\"" + k + "\":" + v);
            }
        });
        return join(fields, "{", "}");
    }

    private static String aqiForecast(List<String[]> records) {
        List<String> list = new ArrayList<>();
        for (String[] f : records) {
            if (f[0].equals("aqi")) {
                list.add("{\"date\":\"" + day(f[2], "yyyy-MM-dd") + "\",\"AQI\":\"" + f[3] + "\",\"AQILevel\":\"" + f[4]
                        + "\",\"serverTime\":" + System.currentTimeMillis() + "}");
            }
        }
        return join(list, "[", "]");
    }

    /** The geo record nearest to "lat,lng", as address components (non-ASCII escaped, so any charset reads it). */
    private String geocode(String latlng) {
        String[] ll = latlng == null ? new String[0] : latlng.split(",");
        String[] best = null;
        double min = Double.MAX_VALUE;
        for (List<String[]> records : cities.values()) {
            for (String[] f : records) {
                if (f[0].equals("geo") && ll.length == 2) {
                    double d = Math.hypot(Double.parseDouble(f[2]) - Double.parseDouble(ll[0]), Double.parseDouble(f[3]) - Double.parseDouble(ll[1]));
                    if (d < min) {
                        min = d;
                        best = f;
                    }
                }
            }
        }
        if (best == null) {
            return "{\"status\":\"ZERO_RESULTS\",\"results\":[]}";
        }
        String[] types = {"country", "administrative_area_level_1", "locality", "sublocality"};
        List<String> comps = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            StringBuilder name = new StringBuilder();
            for (char c : best[4 + i].replace('_', ' ').toCharArray()) {
                name.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
            }
            comps.add("{\"long_name\":\"" + name + "\",\"types\":[\"" + types[i] + "\"]}");
        }
        return "{\"status\":\"OK\",\"results\":[{\"address_components\":" + join(comps, "[", "]") + "}]}";
    }

    /** Counts a vote when given, and answers the city's most voted weather (null while there is no vote). */
    private synchronized String correction(String code, String weather) {
        Map<String, Integer> v = votes.computeIfAbsent(code, k -> new HashMap<>());
        if (weather != null) {
            v.merge(weather, 1, Integer::sum);
        }
        String max = null;
        int total = 0;
        for (Map.Entry<String, Integer> e : v.entrySet()) {
            total += e.getValue();
            if (max == null || e.getValue() > v.get(max)) {
                max = e.getKey();
            }
        }
        if (max == null) {
            return null;
        }
        return "{\"max_count\":" + v.get(max) + ",\"total\":" + total + ",\"max_weather\":\"" + max + "\"}";
    }
}
