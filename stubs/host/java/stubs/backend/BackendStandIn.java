/*
 * STAND-IN, not part of the app: one small replacement for all of the app's servers, which cannot
 * be reached here. It runs in-process (tests and the start command call start()) as a JDK HTTPS
 * server on 127.0.0.1:443; the JVM's hosts file maps every host the code names to 127.0.0.1 and
 * its trust store holds this server's certificate (build/android-res.sh makes both).
 *
 * It answers, by the last segment of the request path (whatever the host), every CropApi, UserApi
 * and KshatiPurtiApi method a caller in the tree uses, in the JSON shape that caller parses, plus
 * the ArcGIS feature services the map stand-in loads and the images the app uploaded. Answers come
 * from BackendStore: the seed data (backend-seed.json) and what the app sent before. OTPs are made
 * per mobile and written to standard output (no SMS gateway); tests read them with otpFor().
 */
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static stubs.backend.BackendStore.obj;
import static stubs.backend.BackendStore.pick;
import static stubs.backend.BackendStore.str;

public final class BackendStandIn {
    private static boolean started;

    private BackendStandIn() {
    }

    /**
     * Starts the server once per JVM. Port 443 already bound means another Robolectric sandbox of
     * this JVM started it; that counts as started (OTPs and settings are shared through System
     * properties).
     */
    public static synchronized void start() {
        // The device's VM name: Retrofit then posts its callbacks to the main looper.
        System.setProperty("java.vm.name", "Dalvik");
        System.setProperty("java.awt.headless", "true");
        if (started) return;
        String keyStore = System.getProperty("javax.net.ssl.trustStore");
        if (keyStore == null) throw new IllegalStateException("javax.net.ssl.trustStore (the stand-in's key store) is not set");
        try {
            KeyStore ks = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream(keyStore)) {
                ks.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", BackendStandIn::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }));
            // The server's dispatcher thread takes the daemon flag of the thread that starts it.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (BindException alreadyServed) {
            // another sandbox of this JVM serves the port
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in failed to start", e);
        }
        started = true;
    }

    /** The last OTP the stand-in made for that mobile (null if none). */
    public static String otpFor(String mobile) {
        return System.getProperty(BackendStore.PROP + "otp." + mobile);
    }

    /** Changes a setting of the app info / common config (a key of "settings" in the seed); null restores the seed's. */
    public static void setting(String key, String value) {
        if (value == null) {
            System.clearProperty(BackendStore.PROP + "setting." + key);
        } else {
            System.setProperty(BackendStore.PROP + "setting." + key, value);
        }
    }

    /** Back to the seed: drops changed settings, OTPs and everything the app sent. */
    public static void reset() {
        for (Object key : new ArrayList<>(System.getProperties().keySet())) {
            if (key.toString().startsWith(BackendStore.PROP)) System.clearProperty(key.toString());
        }
        System.setProperty(BackendStore.PROP + "generation", UUID.randomUUID().toString());
    }

    // ---- HTTP ----

    /** One request: its path, its parameters (query, form, multipart text, JSON body) and files. */
    static final class Request {
        String method;
        String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        byte[] file() {
            return files.isEmpty() ? null : files.values().iterator().next();
        }
    }

    static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request r = read(ex);
            synchronized (BackendStore.class) {
                reply = answer(BackendStore.get(), r);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = json(500, obj("status", false, "message", "Stand-in error: " + e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static Request read(HttpExchange ex) throws IOException {
        Request r = new Request();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath();
        form(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            body = out.toByteArray();
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.startsWith("multipart/")) {
            multipart(body, type, r);
        } else if (type.contains("x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.ISO_8859_1), r.params);
        } else if (text.startsWith("{") || text.startsWith("\"")) {
            Object json = BackendStore.parse(text);
            if (json instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) json).entrySet()) {
                    r.params.put(e.getKey().toString(), e.getValue() == null ? null : e.getValue().toString());
                }
            }
        }
        return r;
    }

    private static void form(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private static void multipart(byte[] body, String type, Request r) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!b.find()) return;
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, blank, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            Matcher name = NAME.matcher(headers);
            Matcher file = FILENAME.matcher(headers);
            String key = name.find() ? name.group(1) : "part" + r.files.size();
            if (file.find()) {
                r.files.put(key, content);
            } else {
                r.params.put(key, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static Reply json(int code, Object body) {
        return new Reply(code, "application/json; charset=utf-8", BackendStore.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply ok(Object body) {
        return json(200, body);
    }

    /** The common form-API answer: {"message", "status", "data"}; data left out when null. */
    private static Reply msg(String message, boolean status, Object data) {
        Map<String, Object> m = obj("message", message, "status", status);
        if (data != null) m.put("data", data);
        return ok(m);
    }

    /** The compensation-API answer: {"success", "message", key: payload}. */
    private static Reply kshati(boolean success, String message, String key, Object payload) {
        Map<String, Object> m = obj("success", success, "message", message);
        if (key != null) m.put(key, payload);
        return ok(m);
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    // ---- endpoints ----

    private static final Pattern SERVICE = Pattern.compile(".*/(FeatureServer|MapServer)/\\d+/query/?");

    private static Reply answer(BackendStore s, Request r) {
        List<String> segments = new ArrayList<>();
        for (String part : r.path.split("/")) if (!part.isEmpty()) segments.add(part);
        String last = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
        if (segments.size() >= 2 && segments.get(segments.size() - 2).equals("AllotedVillage")) return allotedVillages(s, last);
        if (SERVICE.matcher(r.path).matches()) return features(s, r);
        // A VectorTileServer request gets only a name and an empty tileInfo, with no tiling
        // scheme. An ArcGIS vector tile service describes its tiling in that metadata.
        if (last.equals("VectorTileServer")) return ok(obj("name", segments.get(segments.size() - 2), "tileInfo", obj()));
        switch (last) {
            // gis-portal.example (oneMapClient)
            case "ReadAppInfo": return appInfo(s, r);
            case "common": return commonConfig(s);
            // the base URL of the common config (appClient)
            case "getdepartment": return msg("Sucess", true, rows(s.list("departments"), "dept_code", "dept_name"));
            case "checkUserExit": return checkUser(s, r);
            case "getUserData": return userData(s, r);
            case "send_otp_nonuser": return sendOtpNonUser(r);
            case "verify_otp_nonuser": return verifyOtpNonUser(r);
            case "getdistrict": return msg("sucess", true, rows(s.list("districts"), "n_d_code", "n_d_name"));
            case "master": return areaMaster(s, r);
            case "getfeaturelayer": return featureLayers(s, r, false);
            case "getFeatureLayerNew2": return featureLayers(s, r, true);
            case "getSurveyId": return ok(obj("status", true, "message", "sucess", "data",
                    obj("survey_id", "SRV-" + now("yyyyMMdd") + "-" + s.nextId())));
            case "getTodayTime": return ok(obj("status", true, "message", "sucess", "data", now("yyyy-MM-dd HH:mm:ss")));
            case "getDataByKhasra_v1.0": return dataByKhasra(s, r);
            case "getCropType": return cropTypes(s, r);
            case "getmultiplecropname": return cropNames(s, r);
            case "getCropVariety": return cropVarieties(s, r);
            case "getIrrigationSource": return msg("success", true, s.list("irrigation_sources"));
            case "getIrrigationType": return msg("success", true, s.list("irrigation_types"));
            case "getcropalldata": return msg("sucess", true, rows(s.list("commodities"), "season", "commodity_cat", "commodity_name"));
            case "getAllKharabaPercentage": return msg("sucess", true, s.list("damage_slabs"));
            case "getLegendIcon": return legends(s, r);
            case "updateCropDataIrrigation_v1.3": return saveSurvey(s, r);
            case "deleteCrop": return deleteSurveys(s, r);
            case "imageupload": return uploadImage(s, r);
            case "uploaddata": return updateParcel(s, r, r.p("imagepath"), "Data Inserted");
            case "uploaddatamultipart": return updateParcel(s, r, imagePath(s.saveImage(r.file())), "Data  Inserted");
            case "farmerCropSelfAssesment": return saveSelfAssessment(s, r);
            case "getFarmarRecord": return farmerRecords(s, r);
            case "getFarmerDataById": return farmerRecord(s, r);
            case "getPointInformation": return pointInformation(s, r);
            // crop_detection (space-centre.example or the base URL)
            case "classify": return classify(s, r, "crop_classes");
            case "soil_colour": return classify(s, r, "soil_colours");
            // compensation.example/Api/ (KshatiPurtiApi and the kshati calls of CropApi)
            case "GetMasterDataApp": return kshatiMasters(s);
            case "GetOfficerByMobileApp": return officerOtp(s, r, "DegisinationID");
            case "SendOTPkshatipurti": return officerOtp(s, r, "Designation");
            case "VerifyOfficerByMobileApp": return verifyOfficer(s, r);
            case "GetCropLossVillageWiseApp": return kshati(true, "Data loaded successfully.", "Payload",
                    rows(s.where("crop_loss", "VillCode", r.p("VillCode")), "LandCropID", "Killa", "Khasra", "NameEng"));
            case "GetCropLossVillageWiseDetailApp": return cropLossDetail(s, r);
            case "SaveCropLossApp": return saveCropLoss(s, r);
            case "GetKshatipurtiMaster": return kshati(true, "Record loaded successfully", "payload", obj(
                    "Table", designations(s, "DesignationId"), "Table3", s.list("silt_slabs")));
            case "GetUserdatakshatipurti": return kshati(true, "Record loaded successfully", "payload",
                    obj("Table1", rows(s.where("silt", "Vcode", r.p("Vcode")), "LandCropID", "Column1")));
            case "GetFiledDataSilt": return siltDetail(s, r);
            case "Savedetailsilt": return saveSilt(s, r);
            // intranet.example/api/crop-booking/ (UserApi)
            case "ValidateUser": return validateAgriUser(s, r);
            case "Login": return agriLogin(s, r);
            default:
                byte[] image = s.images.get(last);
                if (image != null) {
                    return new Reply(200, last.endsWith(".png") ? "image/png" : "image/jpeg", image);
                }
                return json(404, obj("status", false, "message", "The stand-in has no " + r.method + " " + r.path));
        }
    }

    /** The listed keys of every entry. */
    private static List<Map<String, Object>> rows(List<Map<String, Object>> list, String... keys) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : list) out.add(pick(m, keys));
        return out;
    }

    private static String imagePath(String name) {
        return name == null ? "" : "/image/" + name;
    }

    private static Reply appInfo(BackendStore s, Request r) {
        if (!r.p("app_name").equals(s.setting("app_name"))) {
            return ok(obj("responseType", "Error", "responsemsg", obj("Msg", "No app named " + r.p("app_name")), "responseData", List.of()));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        for (String k : new String[]{"app_host_url", "priority_min_version", "under_maintainence", "under_maintainence_text", "base_url", "login_with"}) {
            data.put(k, s.setting(k));
        }
        return ok(obj("responseType", "Success", "responsemsg", obj("Msg", "Data Fetched"), "responseData", List.of(data)));
    }

    private static Reply commonConfig(BackendStore s) {
        Map<String, Object> data = new LinkedHashMap<>();
        for (String k : new String[]{"user_name", "passowrd", "app_mode", "offline_point_count", "buffer_size", "app_base_url",
                "portal_login_url_ggm", "user_name_hass", "password_hass", "hass_portal_login_url", "image_quality", "token"}) {
            data.put(k, s.setting(k));
        }
        return msg("sucess", true, data);
    }

    private static Reply checkUser(BackendStore s, Request r) {
        boolean registered = false;
        for (Map<String, Object> u : s.where("users", "mobile", r.p("user_mobile_no"))) {
            registered |= r.p("department").equals(u.get("department"));
        }
        return msg("sucess", true, registered ? "yes" : "no");
    }

    private static Reply userData(BackendStore s, Request r) {
        for (Map<String, Object> u : s.where("users", "mobile", r.p("user_mobile_no"))) {
            if (r.p("department").isEmpty() || r.p("department").equals(u.get("department"))) {
                return msg("sucess", true, pick(u, "name", "n_d_code", "n_v_code", "department"));
            }
        }
        return msg("User not found", false, null);
    }

    private static Reply sendOtpNonUser(Request r) {
        BackendStore.newOtp(r.p("mobile"), r.p("send_by") + "/" + r.p("msgType"));
        return ok(obj("responseType", "success", "responseMsg", obj("msg", "OTP sent!")));
    }

    private static Reply verifyOtpNonUser(Request r) {
        boolean ok = BackendStore.otpMatches(r.p("mobile"), r.p("otp"));
        return ok(obj("responseType", ok ? "success" : "error", "responseMsg", obj("msg", ok ? "OTP verified" : "Invalid OTP")));
    }

    /** Tehsils of a district, or villages of a tehsil when tehsilcode is sent (same path). */
    private static Reply areaMaster(BackendStore s, Request r) {
        List<Map<String, Object>> data = new ArrayList<>();
        if (!r.p("tehsilcode").isEmpty()) {
            Map<String, Object> tehsil = s.find("tehsils", "code", r.p("tehsilcode"));
            if (tehsil != null && r.p("districtcode").equals(tehsil.get("district"))) {
                for (Map<String, Object> v : s.where("villages", "tehsil", r.p("tehsilcode"))) {
                    data.add(obj("n_v_code", v.get("code"), "n_v_name", v.get("name")));
                }
            }
        } else {
            for (Map<String, Object> t : s.where("tehsils", "district", r.p("districtcode"))) {
                data.add(obj("n_t_code", t.get("code"), "n_t_name", t.get("name")));
            }
        }
        return data.isEmpty() ? msg("No record found", false, null) : msg("sucess", true, data);
    }

    private static Reply featureLayers(BackendStore s, Request r, boolean byDepartment) {
        Map<String, Object> d = s.find("districts", "n_d_code", r.p("district_code"));
        if (d == null) d = s.find("districts", "n_d_name", r.p("district_code"));
        if (d == null) return msg("No layer found for district " + r.p("district_code"), false, null);
        if (!byDepartment) return msg("Data Inserted", true, List.of(pick(d, "tile_service", "feature_service")));
        Map<String, Object> m = obj("status", true, "message", "Data Inserted", "data",
                List.of(pick(d, "tile_service", "agri_feature_service", "revenue_feature_service", "dornelix_feature_service")));
        m.put("dept_query", obj("agri_dept_query", s.setting("agri_dept_query"),
                "revenue_dept_query", s.setting("revenue_dept_query"), "dornelix_dept_query", s.setting("dornelix_dept_query")));
        return ok(m);
    }

    private static Reply dataByKhasra(BackendStore s, Request r) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> rec : s.where("surveys", "khasraId", r.p("khasraId"))) {
            if (!r.p("department_id").equals(rec.get("dept_code"))) continue;
            Map<String, Object> row = pick(rec, "Id", "crop_season", "crop_type", "crop_name", "kanal", "marla", "user_name", "user_mobile", "date",
                    "model_predicted_crop", "soil_color");
            byte[] image = s.images.get(str(rec.get("image_name")));
            row.put("image", image == null ? null : Base64.getEncoder().encodeToString(image));
            data.add(row);
        }
        return msg("sucess", true, data);
    }

    private static Reply cropTypes(BackendStore s, Request r) {
        Set<String> types = new LinkedHashSet<>();
        for (Map<String, Object> c : s.where("commodities", "season", r.p("cropSeason"))) types.add(str(c.get("commodity_cat")));
        List<Map<String, Object>> data = new ArrayList<>();
        for (String t : types) data.add(obj("commodity_cat", t));
        return data.isEmpty() ? msg("No crop type for season " + r.p("cropSeason"), false, null) : msg("sucess", true, data);
    }

    /** One inner list per crop type of the comma-joined croptype. */
    private static Reply cropNames(BackendStore s, Request r) {
        List<Object> data = new ArrayList<>();
        for (String type : r.p("croptype").split(",")) {
            List<Map<String, Object>> names = new ArrayList<>();
            for (Map<String, Object> c : s.where("commodities", "season", r.p("season"))) {
                if (type.trim().equals(c.get("commodity_cat"))) names.add(pick(c, "commodity_name", "commodity_cat"));
            }
            data.add(names);
        }
        return msg("Sucess", true, data);
    }

    @SuppressWarnings("unchecked")
    private static Reply cropVarieties(BackendStore s, Request r) {
        List<Object> names = (List<Object>) ((Map<String, Object>) s.seed.get("varieties")).get(r.p("crop_name"));
        if (names == null) return msg("No variety found for " + r.p("crop_name"), false, null);
        List<Map<String, Object>> data = new ArrayList<>();
        for (Object n : names) data.add(obj("variety_name", n));
        return msg("success", true, data);
    }

    private static Reply legends(BackendStore s, Request r) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> l : s.where("legends", "department", r.p("department_id"))) {
            String icon = Base64.getEncoder().encodeToString(BackendStore.solidImage(str(l.get("color")), "png", 24));
            data.add(obj("label", l.get("label"), "imageData", icon, "description", l.get("description")));
        }
        return msg("Legend", true, data);
    }

    /** updateCropDataIrrigation: one crop record of a parcel; the parcel then reads as surveyed. */
    private static Reply saveSurvey(BackendStore s, Request r) {
        Map<String, Object> parcel = s.find("parcels", "khasraId", r.p("khasraId"));
        Map<String, Object> dept = s.find("departments", "dept_code", r.p("dept_code"));
        if (parcel == null) return msg("Khasra " + r.p("khasraId") + " not found", false, null);
        if (dept == null) return msg("Unknown department " + r.p("dept_code"), false, null);
        Map<String, Object> rec = new LinkedHashMap<>(r.params);
        rec.remove("token");
        rec.put("Id", s.nextId());
        rec.put("image_name", s.saveBase64((String) rec.remove("crop_image")));
        rec.put("soil_image1", s.saveBase64((String) rec.remove("soil_image1")));
        rec.put("soil_image2", s.saveBase64((String) rec.remove("soil_image2")));
        s.list("surveys").add(rec);
        parcel.put(str(dept.get("status_field")), "UPDATE");
        return msg("Data Inserted", true, null);
    }

    private static Reply deleteSurveys(BackendStore s, Request r) {
        List<String> ids = Arrays.asList(r.p("Id").split(","));
        Set<String> khasras = new LinkedHashSet<>();
        for (Iterator<Map<String, Object>> it = s.list("surveys").iterator(); it.hasNext(); ) {
            Map<String, Object> rec = it.next();
            if (ids.contains(str(rec.get("Id"))) && r.p("dept_code").equals(rec.get("dept_code"))) {
                khasras.add(str(rec.get("khasraId")));
                it.remove();
            }
        }
        if (khasras.isEmpty()) return msg("No record found", false, null);
        String statusField = str(s.find("departments", "dept_code", r.p("dept_code")).get("status_field"));
        for (String khasra : khasras) {
            boolean left = false;
            for (Map<String, Object> rec : s.where("surveys", "khasraId", khasra)) left |= r.p("dept_code").equals(rec.get("dept_code"));
            if (!left) s.find("parcels", "khasraId", khasra).put(statusField, null);
        }
        return msg("Data  Updated", true, null);
    }

    private static Reply uploadImage(BackendStore s, Request r) {
        String name = s.saveImage(r.file());
        return name == null ? msg("Image is required", false, null) : msg("Image Uploaded", true, imagePath(name));
    }

    /** uploaddata / uploaddatamultipart: the old-flow and agriculture survey of one parcel. */
    private static Reply updateParcel(BackendStore s, Request r, String image, String doneMessage) {
        Map<String, Object> parcel = s.find("parcels", "OBJECTID", r.p("OBJECTID"));
        if (parcel == null) return msg("OBJECTID " + r.p("OBJECTID") + " not found", false, null);
        for (String k : new String[]{"u_status", "crop_season", "crop_kharif", "crop_rabi", "crop_zaid", "other_kharif_crop",
                "other_rabi_crop", "other_zaid_crop", "user_name", "user_mobile", "entry_date", "year", "remarks", "remarks1"}) {
            parcel.put(k, r.p(k));
        }
        parcel.put("image1", image);
        return msg(doneMessage, true, null);
    }

    private static Reply saveSelfAssessment(BackendStore s, Request r) {
        Map<String, Object> rec = new LinkedHashMap<>(r.params);
        rec.put("OBJECTID", Long.parseLong(s.nextId()));
        String image = s.saveImage(r.file());
        rec.put("crop_image", image == null ? "" : "image/" + image);
        rec.put("date", now("yyyy-MM-dd HH:mm:ss"));
        s.list("self_assessments").add(rec);
        return msg("Data Inserted", true, null);
    }

    private static Map<String, Object> withSlabName(BackendStore s, Map<String, Object> rec, String... keys) {
        Map<String, Object> row = pick(rec, keys);
        String slab = s.slabName("damage_slabs", "PercentageSlabID", "PercentageSlab", rec.get("damage"));
        if (row.containsKey("damage")) row.put("damage", slab != null ? slab : rec.get("damage"));
        if (row.containsKey("PercentageSlab")) row.put("PercentageSlab", slab);
        return row;
    }

    private static Reply farmerRecords(BackendStore s, Request r) {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, Object> rec : s.where("self_assessments", "farmar_mobile_no", r.p("mobile"))) {
            data.add(withSlabName(s, rec, "n_d_name", "n_t_name", "n_v_name", "farmar_mobile_no", "crop_name", "kanal", "marla",
                    "date", "crop_image", "n_murr_no", "n_khas_no", "damage", "farmar_name", "crop_season"));
        }
        return msg("sucess", true, data);
    }

    private static Reply farmerRecord(BackendStore s, Request r) {
        Map<String, Object> rec = s.find("self_assessments", "OBJECTID", r.p("objectid"));
        if (rec == null) return msg("No record found", false, null);
        return msg("sucess", true, withSlabName(s, rec, "n_d_name", "n_t_name", "n_v_name", "n_murr_no", "n_khas_no",
                "crop_name", "PercentageSlab", "kanal", "marla", "crop_image"));
    }

    private static Reply pointInformation(BackendStore s, Request r) {
        Map<String, Object> parcel;
        try {
            parcel = s.parcelAt(Double.parseDouble(r.p("longitude")), Double.parseDouble(r.p("latitude")));
        } catch (NumberFormatException e) {
            return msg("Latitude and longitude are required", false, null);
        }
        if (parcel == null || !(r.p("district_code").isEmpty() || r.p("district_code").equals(parcel.get("n_d_code")))) {
            return msg("No land record found at this location", false, null);
        }
        return msg("sucess", true, pick(parcel, "n_d_code", "n_t_code", "n_v_code", "n_d_name", "n_t_name", "n_v_name", "n_murr_no", "n_khas_no"));
    }

    /** crop_detection: the class (crop or soil colour) nearest to the image's mean colour. */
    private static Reply classify(BackendStore s, Request r, String classes) {
        int[] rgb = BackendStore.meanRgb(r.file());
        if (rgb == null) return json(400, obj("error", "An image file (JPEG or PNG) is required"));
        Object[] best = s.nearestColour(classes, rgb);
        @SuppressWarnings("unchecked") Map<String, Object> match = (Map<String, Object>) best[0];
        if (classes.equals("crop_classes")) return ok(obj("class", match.get("class"), "confidence", best[1]));
        return ok(obj("soil_colour", match.get("name"), "mean_rgb", Arrays.asList(rgb[0], rgb[1], rgb[2]), "confidence", best[1]));
    }

    // ---- compensation (kshati purti) ----

    private static List<Map<String, Object>> designations(BackendStore s, String idKey) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> d : s.list("designations")) out.add(obj(idKey, d.get("id"), "DesignationName", d.get("name")));
        return out;
    }

    private static Reply kshatiMasters(BackendStore s) {
        List<Map<String, Object>> crops = new ArrayList<>();
        for (Map<String, Object> c : s.list("commodities")) crops.add(obj("CommodityId", c.get("id"), "CommodityName", c.get("commodity_name")));
        return kshati(true, "Data loaded successfully.", "Payload", obj("DesignationMasters", designations(s, "DesignationID"),
                "SlabMasters", s.list("damage_slabs"), "commodityMasters", crops));
    }

    private static Map<String, Object> officer(BackendStore s, String mobile, String designation) {
        for (Map<String, Object> o : s.where("officers", "mobile", mobile)) {
            if (designation.equals(o.get("designation"))) return o;
        }
        return null;
    }

    private static Reply officerOtp(BackendStore s, Request r, String designationKey) {
        if (officer(s, r.p("Mobile"), r.p(designationKey)) == null) {
            return kshati(false, "No officer is registered with this mobile number and designation", null, null);
        }
        BackendStore.newOtp(r.p("Mobile"), "officer login");
        return kshati(true, "OTP sent successfully", null, null);
    }

    private static Reply verifyOfficer(BackendStore s, Request r) {
        Map<String, Object> o = officer(s, r.p("Mobile"), r.p("DegisinationID"));
        if (o == null) return kshati(false, "No officer is registered with this mobile number and designation", null, null);
        if (!BackendStore.otpMatches(r.p("Mobile"), r.p("OTP"))) return kshati(false, "Invalid OTP", null, null);
        List<Map<String, Object>> villages = new ArrayList<>();
        for (Object code : (List<?>) o.get("villages")) {
            Map<String, Object> v = s.village(str(code));
            villages.add(obj("VillCode", v.get("code"), "VillName", v.get("name"), "VillNameHindi", v.get("name_hi")));
        }
        Map<String, Object> user = obj("id", o.get("id"), "nameeng", o.get("nameeng"), "desgignationid", o.get("designation"), "mobile", o.get("mobile"));
        return kshati(true, "Success", "Payload", obj("user", List.of(user), "uservillages", villages));
    }

    private static Reply cropLossDetail(BackendStore s, Request r) {
        Map<String, Object> rec = s.find("crop_loss", "LandCropID", r.p("LandCropID"));
        return rec == null ? kshati(false, "Record not found", null, null) : kshati(true, "Data loaded successfully.", "Payload", List.of(rec));
    }

    /** The officer's check fills the slab column of the officer's designation. */
    private static Reply saveCropLoss(BackendStore s, Request r) {
        Map<String, Object> rec = s.find("crop_loss", "LandCropID", r.p("LandCropID"));
        Map<String, Object> o = s.find("officers", "id", r.p("UserId"));
        String slab = s.slabName("damage_slabs", "PercentageSlabID", "PercentageSlab", r.p("Perct"));
        if (rec == null) return kshati(false, "Record not found", null, null);
        if (o == null) return kshati(false, "Unknown officer", null, null);
        if (slab == null) return kshati(false, "Select the damage slab", null, null);
        Map<String, Object> designation = s.find("designations", "id", o.get("designation"));
        rec.put(str(designation.get("slab_key")), slab);
        rec.put("Verification", obj("UserId", r.p("UserId"), "Latitude", r.p("Latitude"), "Longitude", r.p("Longitude"),
                "IsSownCropAgain", r.p("IsSownCropAgain"), "CropId", r.p("CropId"), "Image", s.saveBase64(r.p("Image"))));
        return kshati(true, "Crop loss details saved successfully", null, null);
    }

    private static Reply siltDetail(BackendStore s, Request r) {
        Map<String, Object> rec = s.find("silt", "LandCropID", r.p("LandCropID"));
        return rec == null ? kshati(false, "Record not found", null, null) : kshati(true, "Record loaded successfully", "payload", List.of(rec));
    }

    private static Reply saveSilt(BackendStore s, Request r) {
        Map<String, Object> rec = s.find("silt", "LandCropID", r.p("LandCropID"));
        Map<String, Object> designation = s.find("designations", "id", r.p("Designation"));
        String slab = s.slabName("silt_slabs", "SiltSlabId", "SlitSlabName", r.p("SiltSlab"));
        if (rec == null) return kshati(false, "Record not found", null, null);
        if (designation == null) return kshati(false, "Unknown designation", null, null);
        if (slab == null) return kshati(false, "Select the silt slab", null, null);
        rec.put(str(designation.get("slab_key")), slab);
        rec.put("SiltThickness", r.p("SiltThickness"));
        rec.put("Verification", obj("Mobile", r.p("Mobile"), "Latitude", r.p("Latitude"), "Longitude", r.p("Longitude")));
        return kshati(true, "Silt details saved successfully", null, null);
    }

    // ---- crop booking (UserApi) ----

    private static Reply validateAgriUser(BackendStore s, Request r) {
        if (s.find("agri_users", "userid", r.p("userid")) == null) return ok(obj("message", "User is not registered", "status", "0"));
        BackendStore.newOtp(r.p("userid"), "crop booking");
        return ok(obj("message", "Success", "status", "1"));
    }

    /** OAuth password grant; the password is the OTP. A rejection comes back in a 200 body. */
    private static Reply agriLogin(BackendStore s, Request r) {
        Map<String, Object> u = s.find("agri_users", "userid", r.p("username"));
        if (u == null || !r.p("grant_type").equals("password") || !BackendStore.otpMatches(r.p("username"), r.p("password"))) {
            return ok(obj("error", "invalid_grant", "error_description", "The mobile number or OTP is incorrect."));
        }
        Map<String, Object> m = obj("access_token", "stand-in-" + UUID.randomUUID(), "token_type", "bearer", "expires_in", 86399);
        m.putAll(pick(u, "ID", "Designation", "discode", "disname", "AuthID"));
        m.put("MobileNumber", u.get("userid"));
        return ok(m);
    }

    private static Reply allotedVillages(BackendStore s, String authId) {
        Map<String, Object> u = s.find("agri_users", "AuthID", authId);
        List<Map<String, Object>> villages = new ArrayList<>();
        if (u != null) {
            for (Object code : (List<?>) u.get("villages")) {
                Map<String, Object> v = s.village(str(code));
                villages.add(obj("VIL_CODE", v.get("code"), "VIL_NAME", v.get("name"), "VIL_NAMH", v.get("name_hi"),
                        "TEH_CODE", v.get("tehsil"), "TEH_NAME", v.get("tehsil_name"), "DIS_CODE", v.get("district"), "DIS_NAME", v.get("district_name")));
            }
        }
        if (villages.isEmpty()) return ok(obj("message", "No village is allotted to this user", "status", "0"));
        return ok(obj("message", "Success", "status", "1", "villages", villages));
    }

    // ---- ArcGIS feature services ----

    /*
     * Feature-service format agreed with the ArcGIS stand-in (stubs/main/java/com/esri/...):
     *
     *   GET https://<any served host>/<...>/FeatureServer/0/query?where=1%3D1&f=json   (MapServer/0 too)
     *   -> {"objectIdFieldName":"OBJECTID", "geometryType":"esriGeometryPolygon" | "esriGeometryPoint",
     *       "spatialReference":{"wkid":4326},
     *       "fields":[{"name":"OBJECTID","type":"esriFieldTypeOID"}, {"name":...,"type":"esriFieldTypeString"}, ...],  (reg_date: esriFieldTypeDate, epoch ms)
     *       "features":[{"attributes":{"OBJECTID":6, "n_d_code":"01", ..., "agri_status":null},
     *                    "geometry":{"rings":[[[lon,lat], [lon,lat], ...]]}}]}      (points: "geometry":{"x":lon,"y":lat})
     *
     * Esri JSON, WGS84 lon/lat. Whole numbers are JSON integers (OBJECTID 6, never 6.0: the screens
     * build keys from OBJECTID.toString()); a field without a value is JSON null (unsurveyed parcels
     * have null agri_status/rev_status/dornelix_status/u_status). Every feature is served: the
     * ArcGIS stand-in asks with where=1=1 and filters by definition expression itself.
     * Paths containing "farmer_registration" serve the farmers' self-assessment points; every other
     * path serves the parcels (of the district whose services name that path, else all parcels).
     */
    @SuppressWarnings("unchecked")
    private static Reply features(BackendStore s, Request r) {
        // The request's query parameters, such as where, outFields or a geometry filter, are never
        // read here, so each call to a path gets every feature that path serves. An ArcGIS feature
        // service applies those parameters to its answer.
        boolean points = r.path.contains("farmer_registration");
        List<Map<String, Object>> features = new ArrayList<>();
        if (points) {
            for (Map<String, Object> a : s.list("self_assessments")) {
                Map<String, Object> attributes = pick(a, "OBJECTID", "farmar_mobile_no", "farmar_name", "crop_name", "crop_season",
                        "n_d_code", "n_t_code", "n_v_code", "n_murr_no", "n_khas_no", "damage");
                features.add(obj("attributes", attributes, "geometry", obj("x", Double.parseDouble(str(a.get("longitude"))),
                        "y", Double.parseDouble(str(a.get("latitude"))))));
            }
        } else {
            String district = null;
            String service = r.path.replaceAll("/query/?$", "").replaceAll("/$", "");
            for (Map<String, Object> d : s.list("districts")) {
                for (Object url : d.values()) if (String.valueOf(url).endsWith(service)) district = str(d.get("n_d_code"));
            }
            for (Map<String, Object> p : s.list("parcels")) {
                if (district != null && !district.equals(p.get("n_d_code"))) continue;
                Map<String, Object> attributes = new LinkedHashMap<>(p);
                attributes.remove("ring");
                features.add(obj("attributes", attributes, "geometry", obj("rings", List.of(p.get("ring")))));
            }
        }
        List<Map<String, Object>> fields = new ArrayList<>();
        Map<String, Object> sample = features.isEmpty() ? obj("OBJECTID", 0L) : (Map<String, Object>) features.get(0).get("attributes");
        for (Map.Entry<String, Object> e : sample.entrySet()) {
            String type = e.getKey().equals("OBJECTID") ? "esriFieldTypeOID" : e.getKey().equals("reg_date") ? "esriFieldTypeDate"
                    : e.getValue() instanceof Long ? "esriFieldTypeInteger"
                    : e.getValue() instanceof Double ? "esriFieldTypeDouble" : "esriFieldTypeString";
            fields.add(obj("name", e.getKey(), "type", type));
        }
        Map<String, Object> m = obj("objectIdFieldName", "OBJECTID", "geometryType", points ? "esriGeometryPoint" : "esriGeometryPolygon",
                "spatialReference", obj("wkid", 4326), "fields", fields, "features", features);
        return ok(m);
    }
}
