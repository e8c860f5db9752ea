/*
 * Replacement server (stub, see ReplacementServer): its state. Loaded from the plain
 * data file stubs/server/seed.json, then changed by the app's calls. Tests read the public fields.
 */
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class State {

    /** Panel session key (portal.auth.login) to panelist id. */
    public final Map<String, String> sessions = new HashMap<String, String>();
    /** Panelist id to the device token of updateDevTokenVer2 (removed by emptyDevToken). */
    public final Map<String, String> deviceTokens = new HashMap<String, String>();
    /** {panelist, email, refertype, time}, one per address accepted by referFriends. */
    public final List<JSONObject> referrals = new ArrayList<JSONObject>();
    /**
     * Recorded calls, the data the app sent plus "panelist" and "time" (and "method" where two
     * calls share a list; uploadZipImages adds the multipart "file" name and its "zipEntries",
     * storeImage keeps the image's size in "bytes", not the image).
     */
    public final List<JSONObject> contacts = new ArrayList<JSONObject>();
    public final List<JSONObject> locationUpdates = new ArrayList<JSONObject>();
    public final List<JSONObject> uploads = new ArrayList<JSONObject>();
    public final List<JSONObject> checkins = new ArrayList<JSONObject>();
    /** {to, kind (the portal.email.* method), time}. */
    public final List<JSONObject> mails = new ArrayList<JSONObject>();
    /** {panelist, survey, time[, answer, coupon, couponpin]}: seeded, then added by the app. */
    public final List<JSONObject> completions;
    /** {panelist, type, name, points, status, dateCreated, dateModified}. */
    public final List<JSONObject> redemptions;
    /** Set by a test: a method's calls answered with this text instead ("" drops the connection unanswered). */
    public final Map<String, String> replies = new ConcurrentHashMap<String, String>();

    final JSONObject seed;
    /** The surveys the server offers: panel surveys (by projectid) and location surveys (by id), as in the seed. */
    public final List<JSONObject> panelSurveys, lbsSurveys;
    /** {id, panelist, subject, message, sendDate, read}: seeded, then marked read or removed by the app. */
    public final List<JSONObject> messages;
    /** {panelist, projectid, name, note, points, time}: seeded, then added by completed surveys. */
    public final List<JSONObject> rewardHistory;
    final List<JSONObject> panelists, rewardTypes, categories, places;
    /** "panelist/survey" pairs of location surveys already counted by updatenotificationcount. */
    final Set<String> notified = new HashSet<String>();
    /** Panelist id to the last {latitude, longitude} sent with locationUpdation. */
    final Map<String, double[]> lastLocation = new HashMap<String, double[]>();
    private final Random random = new Random();

    State(String seedFile) throws IOException, JSONException {
        seed = new JSONObject(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8));
        panelists = list("panelists");
        panelSurveys = list("panelSurveys");
        lbsSurveys = list("lbsSurveys");
        completions = list("completions");
        rewardTypes = list("rewardTypes");
        rewardHistory = list("rewardHistory");
        redemptions = list("redemptions");
        messages = list("messages");
        categories = list("checkinCategories");
        places = list("places");
    }

    private List<JSONObject> list(String key) throws JSONException {
        List<JSONObject> l = new ArrayList<JSONObject>();
        JSONArray a = seed.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Great-circle distance in kilometres (haversine). */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0 * 2 * Math.asin(Math.sqrt(a));
    }

    /** The first record whose key holds the value, ignoring case; null for an empty value. */
    static JSONObject find(List<JSONObject> l, String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JSONObject o : l) if (o.optString(key).equalsIgnoreCase(value)) return o;
        return null;
    }

    JSONObject panelist(String id) {
        return find(panelists, "id", id);
    }

    /** A panel survey (by projectid) or a location survey (by id). */
    JSONObject survey(String id) {
        JSONObject s = find(panelSurveys, "projectid", id);
        return s != null ? s : find(lbsSurveys, "id", id);
    }

    static boolean invited(JSONObject survey, String panelist) {
        JSONArray p = survey.optJSONArray("panelists");
        for (int i = 0; p != null && i < p.length(); i++) if (p.optString(i).equals(panelist)) return true;
        return p == null;
    }

    JSONObject completion(String panelist, String survey) {
        for (JSONObject c : completions)
            if (c.optString("panelist").equals(panelist) && c.optString("survey").equals(survey)) return c;
        return null;
    }

    /** The location surveys a panelist may take at a point (null: no fix, so only those without a place). */
    List<JSONObject> lbsFor(String panelist, double[] at) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        double range = seed.optDouble("lbsRangeKm", 3);
        for (JSONObject s : lbsSurveys) {
            if (!invited(s, panelist) || completion(panelist, s.optString("id")) != null) continue;
            if (s.has("lat") && (at == null || km(at[0], at[1], s.optDouble("lat"), s.optDouble("lng")) > range)) continue;
            l.add(s);
        }
        return l;
    }

    /** Records a completed survey once; its points enter the reward history, its coupon is issued. */
    void complete(String panelist, JSONObject survey, String answer) throws JSONException {
        String id = survey.has("projectid") ? survey.getString("projectid") : survey.optString("id");
        if (completion(panelist, id) != null) return;
        JSONObject c = new JSONObject().put("panelist", panelist).put("survey", id).put("time", now())
                .put("answer", answer == null ? "" : answer);
        JSONObject coupon = survey.optJSONObject("coupon");
        if (coupon != null) {
            c.put("coupon", coupon.getString("prefix") + "-" + (100000 + random.nextInt(900000)));
            c.put("couponpin", String.valueOf(1000 + random.nextInt(9000)));
        }
        completions.add(c);
        int points = survey.optInt("points", survey.optInt("surveyPoint"));
        if (points > 0)
            rewardHistory.add(new JSONObject().put("panelist", panelist).put("projectid", id)
                    .put("name", survey.getString("subject")).put("note", "Survey completed")
                    .put("points", points).put("time", c.getString("time")));
    }

    /** Points earned in the reward history less the points of redemptions not rejected. */
    int balance(String panelist) {
        int total = 0;
        for (JSONObject r : rewardHistory) if (r.optString("panelist").equals(panelist)) total += r.optInt("points");
        for (JSONObject r : redemptions)
            if (r.optString("panelist").equals(panelist) && !"Rejected".equals(r.optString("status")))
                total -= r.optInt("points");
        return total;
    }

    int nextSurveyId() {
        int max = 0;
        for (JSONObject s : lbsSurveys) max = Math.max(max, s.optInt("id"));
        return max + 1;
    }
}
