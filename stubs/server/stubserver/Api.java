/*
 * Replacement server (stub, see ReplacementServer): the calls of the panel API
 * (method names "portal.*", flat data) and of the mobile portal (the others, data unwrapped from
 * "postvalues"), and the places search, each answered from State.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Api {

    static final String SESSION_INVALID = "Session expired or invalid";
    static final String NOT_AT_PLACE = "Sorry! It seems you are not at the specified location required for you to take "
            + "this survey.Please try again after you are at the appropriate location.";
    /** Calls taken without a session key or panelist id. */
    private static final List<String> OPEN = Arrays.asList("portal.auth.login", "portal.email.sendResetPassword",
            "portal.email.sendOptInConfirmation", "portal.survey.registerUrl", "getLoginDetailsFromFacebookLogin",
            "getAllCategories", "contactus");
    /** Fields of a location survey sent as stored. */
    private static final String[] LBS_FIELDS = {"subject", "surveyPoint", "description", "incentives", "invited",
            "geofenced", "force_location", "pcid", "survey_type", "survey_answer_required",
            "survey_completion_message", "survey_initial_question", "image_desc", "image_req"};

    private Api() {
    }

    static JSONObject ok() throws JSONException {
        return new JSONObject().put("success", true);
    }

    /** A refusal; the app reads "error", "message" or "status" (updateCheckinSurvey). */
    static JSONObject fail(String text) throws JSONException {
        return new JSONObject().put("success", false).put("error", text).put("message", text).put("status", text);
    }

    static JSONObject call(State s, String method, JSONObject d, ReplacementServer.Upload upload) throws JSONException {
        String pid = null;
        if (!OPEN.contains(method)) {
            String key = d.optString("seskey");
            if (method.startsWith("portal.")) pid = s.sessions.get(key);
            else if (s.panelist(key) != null) pid = key; // the mobile portal's seskey is the panelist id
            if (pid == null) return fail(method.startsWith("portal.") ? SESSION_INVALID : "Unknown panelist");
        }
        switch (method) {
            // ---- panel API
            case "portal.auth.login": {
                JSONObject p = State.find(s.panelists, "email", d.optString("username").trim());
                if (p == null || !p.getString("password").equals(d.optString("password")))
                    return fail("Invalid username/password.");
                String key = UUID.randomUUID().toString().replace("-", "");
                s.sessions.put(key, p.optString("id"));
                return ok().put("seskey", key).put("email", p.getString("email"))
                        .put("panelistid", p.optString("id")).put("fullname", p.getString("fullname"));
            }
            case "portal.auth.logout":
                s.sessions.remove(d.optString("seskey"));
                return ok();
            case "portal.email.sendResetPassword":
            case "portal.email.sendOptInConfirmation":
                if (State.find(s.panelists, "email", d.optString("email").trim()) == null)
                    return fail("No panelist is registered with this e-mail address.");
                s.mails.add(new JSONObject().put("to", d.optString("email").trim()).put("kind", method).put("time", State.now()));
                return ok();
            case "portal.survey.available": {
                JSONArray a = new JSONArray();
                for (JSONObject v : s.panelSurveys) {
                    String id = v.getString("projectid");
                    if (!State.invited(v, pid) || s.completion(pid, id) != null) continue;
                    a.put(new JSONObject().put("projectid", id).put("subject", v.getString("subject"))
                            .put("body", v.getString("body")).put("points", v.getInt("points")).put("status", "Open")
                            .put("invited", v.getString("invited")).put("time", v.getString("invited"))
                            .put("url", surveyUrl(s, "panelSurvey", id, pid)));
                }
                return ok().put("surveys", a);
            }
            case "portal.survey.completed": {
                JSONArray a = new JSONArray();
                for (JSONObject c : s.completions) {
                    JSONObject v = State.find(s.panelSurveys, "projectid", c.getString("survey"));
                    if (v == null || !c.getString("panelist").equals(pid)) continue;
                    a.put(new JSONObject().put("projectid", v.getString("projectid")).put("project", v.getString("subject"))
                            .put("description", v.getString("body")).put("points", v.getInt("points"))
                            .put("status", "Completed").put("time", c.getString("time")));
                }
                return ok().put("surveys", a);
            }
            case "portal.reward.history": {
                JSONArray a = new JSONArray();
                for (JSONObject r : s.rewardHistory)
                    if (r.getString("panelist").equals(pid))
                        a.put(new JSONObject().put("projectid", r.getString("projectid")).put("name", r.getString("name"))
                                .put("note", r.getString("note")).put("points", r.getInt("points"))
                                .put("time", r.getString("time")));
                return ok().put("records", a);
            }
            case "portal.panelist.totalPoints":
                return ok().put("points", String.valueOf(s.balance(pid)));
            case "portal.reward.types": {
                JSONArray a = new JSONArray();
                for (JSONObject t : s.rewardTypes)
                    a.put(new JSONObject().put("type", t.getString("type")).put("name", t.getString("name")));
                return ok().put("types", a);
            }
            case "portal.redemption.read": {
                JSONArray a = new JSONArray();
                for (JSONObject r : s.redemptions) if (r.getString("panelist").equals(pid)) a.put(r);
                int limit = d.optInt("limit");
                while (limit > 0 && a.length() > limit) a.remove(0);
                return ok().put("requests", a);
            }
            case "portal.redemption.create": {
                JSONObject t = State.find(s.rewardTypes, "type", d.optString("type"));
                if (t == null) return fail("Unknown reward.");
                if (s.balance(pid) < t.getInt("points"))
                    return fail("The number of points to redeem exceeds the total points available.");
                String time = State.now();
                s.redemptions.add(new JSONObject().put("panelist", pid).put("type", t.getString("type"))
                        .put("name", t.getString("name")).put("points", t.getInt("points")).put("status", "Pending")
                        .put("dateCreated", time).put("dateModified", time));
                return ok();
            }
            case "portal.survey.registerUrl":
                return ok().put("url", s.seed.getJSONObject("urls").getString("register"));
            case "portal.survey.registerUpdateUrl":
                return ok().put("url", s.seed.getJSONObject("urls").getString("profile") + "?pid=" + pid);

            // ---- mobile portal
            case "getLoginDetailsFromFacebookLogin": {
                JSONObject p = State.find(s.panelists, "facebookId", d.optString("facebookId"));
                if (p == null) return fail("No panelist is linked to this Facebook account.");
                return ok().put("username", p.getString("email")).put("password",
                        Base64.getEncoder().encodeToString(p.getString("password").getBytes(StandardCharsets.UTF_8)));
            }
            case "updateDevTokenVer2": {
                JSONObject me = s.panelist(pid);
                s.deviceTokens.put(pid, d.optString("token"));
                String fb = d.optString("facebookId");
                if (!me.has("facebookId") && !fb.isEmpty() && State.find(s.panelists, "facebookId", fb) == null
                        && me.getString("password").equals(decode(d.optString("password"))))
                    me.put("facebookId", fb).put("facebookEmail", d.optString("facebookEmail"));
                return ok().put("facebook", me.has("facebookId")).put("facebookID", me.optString("facebookId"));
            }
            case "emptyDevToken":
                s.deviceTokens.remove(pid);
                return ok();
            case "locationUpdation": {
                double[] at = point(d.optString("latitude"), d.optString("longitude"));
                if (at == null) return fail("Invalid location.");
                s.lastLocation.put(pid, at);
                s.locationUpdates.add(record(d, pid).put("method", method));
                return ok();
            }
            case "getnotificationcount": {
                int unread = 0;
                for (JSONObject m : s.messages) if (m.getString("panelist").equals(pid) && !m.optBoolean("read")) unread++;
                int lbs = 0;
                for (JSONObject v : s.lbsFor(pid, s.lastLocation.get(pid)))
                    if (!s.notified.contains(pid + "/" + v.optString("id"))) lbs++;
                return ok().put("lbscount", lbs).put("msgcount", unread);
            }
            case "updatenotificationcount": {
                String type = d.optString("type");
                if (!type.equals("message"))
                    for (JSONObject v : s.lbsFor(pid, s.lastLocation.get(pid))) s.notified.add(pid + "/" + v.optString("id"));
                if (!type.equals("lbs"))
                    for (JSONObject m : s.messages) if (m.getString("panelist").equals(pid)) m.put("read", true);
                return ok();
            }
            case "getmessages": {
                JSONArray a = new JSONArray();
                for (JSONObject m : s.messages)
                    if (m.getString("panelist").equals(pid))
                        a.put(new JSONObject().put("messageID", m.getInt("id")).put("subject", m.getString("subject"))
                                .put("message", m.getString("message")).put("sendDate", m.getString("sendDate"))
                                .put("timeStamp", m.optBoolean("read") ? "1" : "0"));
                return ok().put("messages", a);
            }
            case "deletemessage": {
                for (Iterator<JSONObject> i = s.messages.iterator(); i.hasNext(); ) {
                    JSONObject m = i.next();
                    if (m.getString("panelist").equals(pid) && m.optString("id").equals(d.optString("messageId"))) {
                        i.remove();
                        return ok();
                    }
                }
                return fail("Message not found.");
            }
            case "getAllCategories": {
                JSONArray a = new JSONArray();
                for (JSONObject c : s.categories)
                    a.put(new JSONObject().put("survey_checkin_category_name", c.getString("survey_checkin_category_name")));
                return ok().put("category", a);
            }
            case "updateCheckinSurvey":
                return checkin(s, d, pid);
            case "lbsavailable": {
                JSONArray a = new JSONArray();
                for (JSONObject v : s.lbsFor(pid, point(d.optString("latitude"), d.optString("longitude"))))
                    a.put(lbsSurvey(s, v, pid));
                return ok().put("surveys", a);
            }
            case "searchSurveyByLatLng": {
                double[] at = point(d.optString("latitude"), d.optString("longitude"));
                if (at == null) return fail("Invalid location.");
                double radius = d.optDouble("radius", 25);
                JSONArray a = new JSONArray();
                for (JSONObject v : s.lbsSurveys)
                    if (v.has("lat") && State.invited(v, pid) && s.completion(pid, v.optString("id")) == null
                            && State.km(at[0], at[1], v.getDouble("lat"), v.getDouble("lng")) <= radius)
                        a.put(new JSONObject().put("id", v.optString("id")).put("subject", v.getString("subject"))
                                .put("incentives", v.getString("incentives"))
                                .put("latitude", v.getDouble("lat")).put("longitude", v.getDouble("lng")));
                return ok().put("surveys", a);
            }
            case "checkGeofencedSurvey": {
                JSONObject v = State.find(s.lbsSurveys, "id", d.optString("surveyId"));
                if (v == null) return fail("Unknown survey.");
                if (!"1".equals(v.optString("geofenced"))) return ok();
                double[] at = point(d.optString("latitude"), d.optString("longitude"));
                if (at == null || State.km(at[0], at[1], v.getDouble("lat"), v.getDouble("lng")) * 1000 > v.optDouble("radius", 200))
                    return fail(NOT_AT_PLACE);
                return ok();
            }
            case "surveyLocationUpdation":
                if (s.survey(d.optString("surveyId")) == null) return fail("Unknown survey.");
                s.locationUpdates.add(record(d, pid).put("method", method));
                return ok();
            case "surveycompleted": {
                JSONObject v = s.survey(d.optString("surveyId"));
                if (v == null) return fail("Unknown survey.");
                return ok().put("status", s.completion(pid, d.optString("surveyId")) != null ? "Completed" : "Pending");
            }
            case "lbscompleted": {
                JSONArray a = new JSONArray();
                for (JSONObject c : s.completions) {
                    JSONObject v = State.find(s.lbsSurveys, "id", c.getString("survey"));
                    if (v == null || !c.getString("panelist").equals(pid)) continue;
                    JSONObject coupon = v.has("coupon") ? v.getJSONObject("coupon") : new JSONObject();
                    a.put(new JSONObject().put("survey_id", v.optString("id")).put("subject", v.getString("subject"))
                            .put("description", v.getString("description")).put("incentives", v.getString("incentives"))
                            .put("time", c.getString("time")).put("coupon", c.optString("coupon"))
                            .put("couponpin", c.optString("couponpin")).put("imageurl", coupon.optString("imageurl"))
                            .put("barcodestatus", coupon.optString("barcodestatus", "0"))
                            .put("redemptioninstruction", coupon.optString("redemptioninstruction")));
                }
                return ok().put("surveys", a);
            }
            case "storeImage": {
                byte[] image;
                try {
                    image = Base64.getMimeDecoder().decode(d.optString("encodedImage"));
                } catch (IllegalArgumentException e) {
                    image = new byte[0];
                }
                if (image.length == 0 || s.survey(d.optString("surveyId")) == null) return fail("Image not stored.");
                s.uploads.add(new JSONObject().put("method", method).put("panelist", pid)
                        .put("surveyId", d.optString("surveyId")).put("bytes", image.length).put("time", State.now()));
                return ok();
            }
            case "uploadZipImages":
                return upload(s, d, pid, upload);
            case "referFriends": {
                int count = 0;
                JSONArray emails = d.optJSONArray("emails");
                for (int i = 0; emails != null && i < emails.length(); i++) {
                    String email = emails.optString(i).trim();
                    if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || State.find(s.panelists, "email", email) != null
                            || State.find(s.referrals, "email", email) != null) continue;
                    s.referrals.add(new JSONObject().put("panelist", pid).put("email", email)
                            .put("refertype", d.opt("refertype")).put("time", State.now()));
                    count++;
                }
                return ok().put("count", count);
            }
            case "contactus":
                if (d.optString("userEmail").trim().isEmpty() || d.optString("message").trim().isEmpty())
                    return fail("E-mail address and message are required.");
                s.contacts.add(record(d, null));
                return ok();
            default:
                return fail("Unknown method " + method);
        }
    }

    private static JSONObject checkin(State s, JSONObject d, String pid) throws JSONException {
        s.checkins.add(record(d, pid));
        double[] at = point(d.optString("latitude"), d.optString("longitude"));
        JSONObject cat = null;
        for (String type : d.optString("category").split("%7C|\\|"))
            if (cat == null) cat = State.find(s.categories, "survey_checkin_category_name", type);
        if (at == null || cat == null) return fail("There is no check-in survey for this place.");
        String store = d.optString("store");
        JSONObject v = new JSONObject().put("id", s.nextSurveyId())
                .put("subject", String.format(cat.getString("subject"), store))
                .put("description", String.format(cat.getString("description"), store) + " (" + d.optString("address") + ")")
                .put("surveyPoint", cat.getInt("surveyPoint")).put("incentives", "").put("invited", State.now())
                .put("pcid", "checkin").put("web", true).put("lat", at[0]).put("lng", at[1])
                .put("radius", cat.getInt("radius")).put("geofenced", "1").put("force_location", "1")
                .put("survey_type", "1").put("survey_answer_required", "0")
                .put("survey_completion_message", "Thank you.").put("survey_initial_question", "")
                .put("panelists", new JSONArray().put(pid));
        s.lbsSurveys.add(v);
        return ok().put("status", "Thank you for checking in at " + store + ". A survey is waiting in My Surveys.");
    }

    private static JSONObject upload(State s, JSONObject d, String pid, ReplacementServer.Upload upload) throws JSONException {
        JSONObject v = State.find(s.lbsSurveys, "id", d.optString("surveyid"));
        if (v == null) return fail("Unknown survey.");
        List<String> images = ids(d, "imagelist", "imageid");
        images.addAll(ids(d, "geofencedlist", "imageid"));
        String missing = missing(v.optJSONArray("surveyImage"), "survey_image", images);
        if (missing == null) missing = missing(v.optJSONArray("surveyBarcode"), "survey_barcode", ids(d, "barcodelist", "barid"));
        if (missing != null) return fail("Uploading failed: " + missing + " is missing.");
        String answer = d.optString("surveyanswer");
        if ("2".equals(v.optString("survey_type")) && "1".equals(v.optString("survey_answer_required")) && answer.trim().isEmpty())
            return fail("Uploading failed: the answer is missing.");
        JSONObject r = record(d, pid).put("method", "uploadZipImages");
        if (upload != null) r.put("file", upload.fileName).put("zipEntries", new JSONArray(upload.zipEntries));
        s.uploads.add(r);
        s.complete(pid, v, answer);
        return ok().put("message", "Your survey has been uploaded successfully.");
    }

    private static List<String> ids(JSONObject d, String list, String key) {
        List<String> l = new ArrayList<String>();
        JSONArray a = d.optJSONArray(list);
        for (int i = 0; a != null && i < a.length(); i++) l.add(a.optJSONObject(i).optString(key));
        return l;
    }

    /** The description of the first required item (prefix_id, prefix_req, prefix_desc) not sent, or null. */
    private static String missing(JSONArray items, String prefix, List<String> sent) {
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if ("1".equals(item.optString(prefix + "_req")) && !sent.contains(item.optString(prefix + "_id")))
                return item.optString(prefix + "_desc");
        }
        return null;
    }

    /** A location survey in the shape lbsavailable's reader takes. */
    private static JSONObject lbsSurvey(State s, JSONObject v, String pid) throws JSONException {
        JSONObject o = new JSONObject();
        for (String f : LBS_FIELDS) o.put(f, v.optString(f));
        JSONArray images = v.optJSONArray("surveyImage"), barcodes = v.optJSONArray("surveyBarcode");
        return o.put("ibsid", v.optString("id")).put("id", v.getInt("id")).put("completion_status", "0")
                .put("url", v.optBoolean("web") ? surveyUrl(s, "lbsSurvey", v.optString("id"), pid) : "")
                .put("image_status", images != null ? "1" : "0").put("surveyImage", images == null ? new JSONArray() : images)
                .put("barcode_status", barcodes != null ? "1" : "0")
                .put("surveyBarcode", barcodes == null ? new JSONArray() : barcodes);
    }

    static String surveyUrl(State s, String kind, String survey, String pid) throws JSONException {
        return s.seed.getJSONObject("urls").getString(kind) + "?sid=" + survey + "&pid=" + pid;
    }

    /** The sent values, with the panelist and the time. */
    private static JSONObject record(JSONObject d, String pid) throws JSONException {
        return new JSONObject(d.toString()).put("panelist", pid == null ? "" : pid).put("time", State.now());
    }

    static double[] point(String lat, String lng) {
        try {
            return new double[] {Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String decode(String base64) {
        try {
            return new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /** Google-style nearby search over the seeded places: radius in metres, types joined by '|', pages. */
    static JSONObject places(State s, Map<String, String> q) throws JSONException {
        // A page token here is the Base64url text offset|location|radius|types, made by this
        // method and valid at once, where Google's tokens are opaque and answer INVALID_REQUEST
        // for a short while after they are issued.
        String[] t = q.containsKey("pagetoken") ? new String(Base64.getUrlDecoder().decode(q.get("pagetoken")),
                StandardCharsets.UTF_8).split("\\|", 4) : null; // offset|location|radius|types
        if (t != null && t.length == 4) {
            q.put("offset", t[0]);
            q.put("location", t[1]);
            q.put("radius", t[2]);
            q.put("types", t[3]);
        }
        String[] loc = q.containsKey("location") ? q.get("location").split(",") : new String[0];
        double[] at = loc.length == 2 ? point(loc[0], loc[1]) : null;
        if (at == null || (t != null && t.length != 4))
            return new JSONObject().put("status", "INVALID_REQUEST").put("results", new JSONArray());
        // A missing radius means 500 m here, where Google's nearby search answers INVALID_REQUEST
        // without a radius unless it ranks by distance.
        double radius = Double.parseDouble(q.containsKey("radius") ? q.get("radius") : "500");
        String types = q.containsKey("types") ? q.get("types") : "";
        List<JSONObject> hits = new ArrayList<JSONObject>();
        for (JSONObject p : s.places) {
            boolean typed = types.isEmpty();
            for (int i = 0; i < p.getJSONArray("types").length(); i++)
                typed |= Arrays.asList(types.split("\\|")).contains(p.getJSONArray("types").getString(i));
            if (typed && State.km(at[0], at[1], p.getDouble("lat"), p.getDouble("lng")) * 1000 <= radius) hits.add(p);
        }
        // Results keep the seeded order rather than a ranking by prominence, and an offset
        // parameter, which Google does not take, is read straight from the query. A page holds
        // placesPageSize results (20 if unset) and the number of pages has no limit: 70 hits give
        // pages of 20, 20, 20 and 10 here, where Google stops at 60.
        int from = q.containsKey("offset") ? Integer.parseInt(q.get("offset")) : 0, size = s.seed.optInt("placesPageSize", 20);
        JSONArray results = new JSONArray();
        for (int i = from; i < Math.min(hits.size(), from + size); i++) {
            JSONObject p = hits.get(i);
            results.put(new JSONObject().put("id", p.optString("id"))
                    .put("name", p.getString("name")).put("vicinity", p.getString("vicinity")).put("types", p.getJSONArray("types"))
                    .put("geometry", new JSONObject().put("location",
                            new JSONObject().put("lat", p.getDouble("lat")).put("lng", p.getDouble("lng")))));
        }
        JSONObject r = new JSONObject().put("status", results.length() > 0 ? "OK" : "ZERO_RESULTS").put("results", results);
        if (from + size < hits.size())
            r.put("next_page_token", Base64.getUrlEncoder().withoutPadding().encodeToString(
                    ((from + size) + "|" + q.get("location") + "|" + q.get("radius") + "|" + types)
                            .getBytes(StandardCharsets.UTF_8)));
        return r;
    }
}
