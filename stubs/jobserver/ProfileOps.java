// Part of the job server stand-in (see JobServer): the operations of the profile editor. The profile
// fields live in the user's record in the table "cuser"; head images are kept in JobServer.files under
// "/headimgfile/<name>", where the app's image URLs find them.
package jobserver;

import java.util.Base64;
import java.util.Iterator;

import org.json.JSONObject;

class ProfileOps {
	/** Every profile key the screens read; a record gets "" for each one it lacks. */
	static final String[] KEYS = { "cname", "csex", "cage", "birthday", "cheight", "cweight", "cexperience",
			"ceducation", "ctermobnum", "industry", "skillslabel", "cmaritalstatus", "cintroduction", "timetable",
			"hometown", "jobintention", "jobstatus", "declaration", "nickname", "userheadimg", "regestdate" };

	/** The user's record with every profile key present, or null. */
	static JSONObject user(JobServer s, String cuserid) throws Exception {
		JSONObject user = s.find("cuser", "cuserid", cuserid);
		if (user != null) {
			for (String key : KEYS) {
				if (!user.has(key) || user.isNull(key)) {
					user.put(key, "");
				}
			}
		}
		return user;
	}

	static void register(final JobServer s) {
		s.op("getCuserinfoById", p -> {
			JSONObject user = user(s, p.get("cuserid"));
			return user == null ? "0" : user.toString();
		});
		// The phone and the head image are not changed here; the head image comes with its upload.
		s.op("updateCuserinfo", p -> {
			JSONObject in = new JSONObject(p.get("cuserstr"));
			JSONObject user = user(s, in.optString("cuserid"));
			if (user == null) {
				return "0";
			}
			for (Iterator<String> keys = in.keys(); keys.hasNext();) {
				String key = keys.next();
				if (!key.equals("cuserid") && !key.equals("ctermobnum") && !key.equals("userheadimg")) {
					user.put(key, in.optString(key));
				}
			}
			return "1";
		});
		// The share of the profile keys that are filled, as "<n>%"; "0%" for an unknown user.
		s.op("cuserInfoPercentage", p -> {
			JSONObject user = user(s, p.get("cuserid"));
			int filled = 0;
			for (String key : KEYS) {
				if (user != null && !user.getString(key).isEmpty()) {
					filled++;
				}
			}
			return Math.round(100f * filled / KEYS.length) + "%";
		});
		// "0" when no other user has the nickname.
		s.op("checknickname", p -> {
			for (JSONObject u : s.findAll("cuser", "nickname", p.get("nickname"))) {
				if (!u.optString("cuserid").equals(p.get("cuserid"))) {
					return "1";
				}
			}
			return "0";
		});
		// aa is {"headimgname","phone","uphdbuffer": base64 image}: stored under its name and made the
		// head image of the user with that phone.
		s.op("saveHeadImage", p -> {
			JSONObject in = new JSONObject(p.get("aa"));
			String name = in.getString("headimgname");
			s.files.put("/headimgfile/" + name, Base64.getMimeDecoder().decode(in.getString("uphdbuffer")));
			JSONObject user = s.find("cuser", "ctermobnum", in.optString("phone"));
			if (user != null) {
				user.put("userheadimg", name);
			}
			return "0";
		});
		s.op("getHeadImage", p -> {
			byte[] image = s.files.get("/headimgfile/" + p.get("aa"));
			return image == null ? "failuer" : new JSONObject().put("dowmhdbuffer", Base64.getEncoder().encodeToString(image)).toString();
		});
	}
}
