// Part of the job server stand-in (see JobServer): the operations of the settings: feedback, version.
// Feedback is kept in the table "feedback" as the app sends it ({"cuserid","content"}) with its time.
// getAppVersion answers the newest version of an app ("c" the job seekers', "b" the employers') from the
// seeded table "appversion" as {"versionCode","versionName"}.
package jobserver;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

class SettingsOps {
	static void register(final JobServer s) {
		s.op("addFeedBack", p -> {
			JSONObject in = new JSONObject(p.get("aa"));
			s.table("feedback").add(in.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
			return "0";
		});
		s.op("getAppVersion", p -> {
			JSONObject v = s.find("appversion", "type", p.get("type"));
			return new JSONObject().put("versionCode", v.getInt("versionCode")).put("versionName", v.getString("versionName")).toString();
		});
	}
}
