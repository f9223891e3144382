/*
 * STAND-IN, not part of the app: the data of the backend stand-in (BackendStandIn), which replaces
 * the app's servers in tests and in the start command. It loads backend-seed.json (the test
 * resource root stubs/host/resources) and keeps in memory what the app sends: surveys, old-flow
 * parcel updates, self-assessments, crop-loss and silt checks and uploaded images.
 *
 * OTPs and test settings live in System properties (String values only), so a Robolectric sandbox
 * other than the one whose classes serve port 443 still sees them; reset() bumps a generation
 * property that makes the serving store reload the seed.
 */
package stubs.backend;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.imageio.ImageIO;

final class BackendStore {
    static final String PROP = "stubs.backend.";
    /** Parcel attributes that start empty and that surveys fill (so every feature lists them). */
    private static final List<String> PARCEL_FIELDS = Arrays.asList("objectid", "agri_status", "rev_status",
            "dornelix_status", "u_status", "crop_season", "crop_kharif", "crop_rabi", "crop_zaid",
            "other_kharif_crop", "other_rabi_crop", "other_zaid_crop", "user_name", "user_mobile", "image1",
            "entry_date", "year", "remarks", "remarks1", "mfmb_crop", "reg_date");
    private static final SecureRandom RANDOM = new SecureRandom();

    private static BackendStore current;
    private static String loadedGeneration;

    final Map<String, Object> seed;
    final Map<String, byte[]> images = new HashMap<>();
    private long nextId = 1000;

    static synchronized BackendStore get() {
        String generation = System.getProperty(PROP + "generation", "0");
        if (current == null || !generation.equals(loadedGeneration)) {
            current = new BackendStore();
            loadedGeneration = generation;
        }
        return current;
    }

    @SuppressWarnings("unchecked")
    private BackendStore() {
        try (InputStream in = BackendStore.class.getResourceAsStream("/backend-seed.json")) {
            if (in == null) throw new IllegalStateException("backend-seed.json is not on the class path");
            seed = (Map<String, Object>) plain(new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        long maxObjectId = 0;
        for (Map<String, Object> p : list("parcels")) {
            for (String f : PARCEL_FIELDS) p.putIfAbsent(f, null);
            p.put("objectid", p.get("OBJECTID"));
            maxObjectId = Math.max(maxObjectId, ((Number) p.get("OBJECTID")).longValue());
        }
        nextId = Math.max(nextId, maxObjectId + 1);
        for (Map.Entry<String, Object> e : ((Map<String, Object>) seed.get("images")).entrySet()) {
            images.put(e.getKey(), solidImage((String) e.getValue(), e.getKey().endsWith(".png") ? "png" : "jpg", 64));
        }
    }

    // ---- settings and OTPs (shared through System properties) ----

    @SuppressWarnings("unchecked")
    String setting(String key) {
        String override = System.getProperty(PROP + "setting." + key);
        return override != null ? override : (String) ((Map<String, Object>) seed.get("settings")).get(key);
    }

    static String newOtp(String mobile, String via) {
        String code = String.valueOf(100000 + RANDOM.nextInt(900000));
        System.setProperty(PROP + "otp." + mobile, code);
        System.out.println("[backend stand-in] OTP for " + mobile + " (" + via + "): " + code);
        return code;
    }

    static boolean otpMatches(String mobile, String otp) {
        return mobile != null && otp != null && otp.equals(System.getProperty(PROP + "otp." + mobile));
    }

    // ---- lookups ----

    @SuppressWarnings("unchecked")
    List<Map<String, Object>> list(String key) {
        return (List<Map<String, Object>>) seed.get(key);
    }

    Map<String, Object> find(String listKey, String field, Object value) {
        for (Map<String, Object> m : list(listKey)) {
            if (value != null && value.toString().equals(str(m.get(field)))) return m;
        }
        return null;
    }

    List<Map<String, Object>> where(String listKey, String field, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : list(listKey)) {
            if (value != null && value.toString().equals(str(m.get(field)))) out.add(m);
        }
        return out;
    }

    /** A village with its tehsil and district names, or null. */
    Map<String, Object> village(String code) {
        Map<String, Object> v = find("villages", "code", code);
        if (v == null) return null;
        Map<String, Object> t = find("tehsils", "code", v.get("tehsil"));
        Map<String, Object> d = find("districts", "n_d_code", t.get("district"));
        return obj("code", v.get("code"), "name", v.get("name"), "name_hi", v.get("name_hi"),
                "tehsil", t.get("code"), "tehsil_name", t.get("name"),
                "district", d.get("n_d_code"), "district_name", d.get("n_d_name"));
    }

    String slabName(String listKey, String idField, String nameField, Object id) {
        Map<String, Object> slab = find(listKey, idField, id);
        return slab == null ? null : str(slab.get(nameField));
    }

    String nextId() {
        return String.valueOf(nextId++);
    }

    // ---- images ----

    /** Keeps the bytes and returns the name they are served under (any path ending in it). */
    String saveImage(byte[] bytes) {
        if (bytes == null || bytes.length == 0) return null;
        boolean png = bytes.length > 3 && bytes[0] == (byte) 0x89 && bytes[1] == 'P';
        String name = "img-" + nextId() + (png ? ".png" : ".jpg");
        images.put(name, bytes);
        return name;
    }

    String saveBase64(String text) {
        if (text == null || text.isEmpty()) return null;
        try {
            return saveImage(Base64.getMimeDecoder().decode(text));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static byte[] solidImage(String hex, String format, int size) {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(hex.substring(1), 16);
        for (int y = 0; y < size; y++) for (int x = 0; x < size; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, format, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Mean colour of an uploaded image, or null when the bytes are no image ImageIO reads. */
    static int[] meanRgb(byte[] bytes) {
        BufferedImage img;
        try {
            img = bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            img = null;
        }
        if (img == null) return null;
        long r = 0, g = 0, b = 0, n = 0;
        int step = Math.max(1, Math.max(img.getWidth(), img.getHeight()) / 200);
        for (int y = 0; y < img.getHeight(); y += step) {
            for (int x = 0; x < img.getWidth(); x += step) {
                int p = img.getRGB(x, y);
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
                n++;
            }
        }
        return new int[]{(int) (r / n), (int) (g / n), (int) (b / n)};
    }

    /** The entry of listKey whose "rgb" is nearest to rgb, with a confidence from the distance. */
    Object[] nearestColour(String listKey, int[] rgb) {
        Map<String, Object> best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Map<String, Object> m : list(listKey)) {
            List<?> c = (List<?>) m.get("rgb");
            double d = 0;
            for (int i = 0; i < 3; i++) d += Math.pow(rgb[i] - ((Number) c.get(i)).doubleValue(), 2);
            d = Math.sqrt(d);
            if (d < bestDistance) {
                bestDistance = d;
                best = m;
            }
        }
        double confidence = Math.max(0, 1 - bestDistance / Math.sqrt(3 * 255.0 * 255.0));
        return new Object[]{best, String.format(java.util.Locale.ROOT, "%.2f", confidence)};
    }

    // ---- geometry ----

    /** The parcel whose ring holds the point (lon, lat), or null. */
    Map<String, Object> parcelAt(double lon, double lat) {
        Point point = new Point(lon, lat, SpatialReferences.getWgs84());
        for (Map<String, Object> p : list("parcels")) {
            Geometry parcel = Geometry.fromJson(toJson(obj("rings", List.of(p.get("ring")))), point.getSpatialReference());
            if (GeometryEngine.contains(parcel, point)) return p;
        }
        return null;
    }

    // ---- JSON (plain maps, lists, strings, Long, Double, Boolean, null) ----

    static Object parse(String text) {
        Object value = plain(new JsonParser().parse(text));
        // A body sent through a Gson converter arrives as a JSON string holding the JSON text.
        return value instanceof String && ((String) value).trim().startsWith("{") ? parse((String) value) : value;
    }

    static Object plain(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) m.put(x.getKey(), plain(x.getValue()));
            return m;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            for (JsonElement x : e.getAsJsonArray()) l.add(plain(x));
            return l;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isNumber()) {
            BigDecimal d = p.getAsBigDecimal();
            try {
                return d.longValueExact();
            } catch (ArithmeticException notWhole) {
                return d.doubleValue();
            }
        }
        return p.getAsString();
    }

    static String toJson(Object value) {
        return new GsonBuilder().serializeNulls().disableHtmlEscaping().create().toJson(value);
    }

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    /** The listed keys of m, in that order. */
    static Map<String, Object> pick(Map<String, Object> m, String... keys) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : keys) out.put(k, m.get(k));
        return out;
    }

    static String str(Object o) {
        return o == null ? null : Objects.toString(o);
    }
}
