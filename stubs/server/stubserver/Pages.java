/*
 * Replacement server (stub, see ReplacementServer): the plain HTML pages the app opens. The web
 * survey page records the survey as completed when its form is sent to surveycompletion.php (the
 * page name the app's WebView looks for).
 */
package stubserver;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class Pages {

    private Pages() {
    }

    static String page(State s, String path, Map<String, String> f) throws JSONException {
        switch (path) {
            case "/aboutus.php":
                return html("About us", "<p>We run an online panel: members earn points and rewards for their opinions.</p>"
                        + contact("support@company.example", "5550100100", "http://www.survey-portal.example/faqs.php", "FAQs"));
            case "/faqs.php":
                return html("FAQs", "<h3>How do I earn points?</h3><p>Take the surveys listed in My Surveys.</p>"
                        + "<h3>How do I redeem points?</h3><p>Choose a gift under My Points.</p>"
                        + contact("support@survey-portal.example", "5550100199", "http://portal.example/sop.php", "Statement of privacy"));
            case "/sop.php":
                return html("Statement of privacy", "<p>Your answers are used for research only and never sold.</p>"
                        + contact("support@mail.example", "5550100000", "https://portal.example/aboutus.php", "About us"));
            case "/register.php":
                return html("Join the panel", "<p>Membership is free. Panel members are invited to surveys by e-mail"
                        + " and in the app, and earn points for each survey completed.</p>");
            case "/profile.php": {
                JSONObject p = s.panelist(f.get("pid"));
                return p == null ? null : html("My profile", "<p>" + esc(p.getString("fullname")) + "</p><p>"
                        + esc(p.getString("email")) + "</p><p>Points: " + s.balance(p.optString("id")) + "</p>");
            }
            case "/survey.php": {
                JSONObject v = s.survey(f.get("sid"));
                if (v == null || s.panelist(f.get("pid")) == null) return null;
                return html(v.getString("subject"), "<p>" + esc(v.optString("body", v.optString("description"))) + "</p>"
                        + "<form action=\"surveycompletion.php\"><input type=\"hidden\" name=\"sid\" value=\"" + esc(f.get("sid"))
                        + "\"><input type=\"hidden\" name=\"pid\" value=\"" + esc(f.get("pid")) + "\">"
                        + "Your answer <input name=\"answer\"> <input type=\"submit\" value=\"Send\"></form>");
            }
            case "/surveycompletion.php": {
                JSONObject v = s.survey(f.get("sid"));
                if (v == null || s.panelist(f.get("pid")) == null) return null;
                s.complete(f.get("pid"), v, f.get("answer"));
                return html("Thank you", "<p>Your answers to " + esc(v.getString("subject")) + " were received.</p>");
            }
            case "/lbsgiftvoucher.php":
                return voucher(s, f.get("data"));
            default:
                return null;
        }
    }

    /** The voucher of a coupon issued on a completed location survey. */
    private static String voucher(State s, String data) throws JSONException {
        JSONObject d = new JSONObject(data == null ? "{}" : data);
        JSONObject c = State.find(s.completions, "coupon", d.optString("coupon"));
        if (c == null || !c.optString("couponpin").equals(d.optString("couponpin")))
            return html("Gift voucher", "<p>This voucher is not valid.</p>");
        JSONObject v = s.survey(c.getString("survey"));
        String image = d.optString("imageurl");
        return html("Gift voucher", "<h3>" + esc(v.getString("incentives")) + "</h3><p>" + esc(v.getString("subject")) + "</p>"
                + (image.length() > 2 ? "<img src=\"" + esc(image) + "\">" : "")
                + ("1".equals(d.optString("barcodestatus")) ? "<p style=\"font-family:monospace;font-size:28px\">*"
                + esc(c.getString("coupon")) + "*</p>" : "")
                + "<p>Coupon " + esc(c.getString("coupon")) + ", PIN " + esc(c.getString("couponpin")) + "</p><p>"
                + esc(d.optString("redemptioninstruction")) + "</p>");
    }

    /** An info page's links: its support address, its phone number and another page. */
    private static String contact(String mail, String phone, String url, String title) {
        return "<p>Write to <a href=\"mailto:" + mail + "\">" + mail + "</a> or call <a href=\"tel:" + phone + "\">" + phone
                + "</a>.</p><p>See also <a href=\"" + url + "\">" + title + "</a>.</p>";
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h2>"
                + esc(title) + "</h2>" + body + "</body></html>";
    }

    static String esc(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
