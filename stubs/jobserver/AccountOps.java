// Part of the job server stand-in (see JobServer): the account operations — registration, verification
// codes, login checks, password reset (which resets the chat account's password too). Users live in the table "cuser", keyed by cuserid and ctermobnum.
package jobserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.json.JSONObject;

import com.easemob.chat.EMChatManager;

class AccountOps {
	private static final Random RANDOM = new Random();

	static void register(final JobServer s) {
		s.op("cterCheckRegist", p -> s.find("cuser", "ctermobnum", p.get("aa")) == null ? "0" : "1");
		s.op("getIdentifyCode", p -> {
			if (!p.get("aa").matches("^1[34578]\\d{9}$")) {
				return new JSONObject().put("chlancode", "101").put("identifycode", "").toString();
			}
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			s.table("identifycode").add(new JSONObject().put("phone", p.get("aa")).put("code", code).put("type", p.get("bb")));
			return new JSONObject().put("chlancode", "0").put("identifycode", code).toString();
		});
		s.op("cterphoneRegist", p -> {
			JSONObject in = new JSONObject(p.get("aa"));
			String phone = in.getString("cregistnum");
			if (s.find("cuser", "ctermobnum", phone) != null) {
				return "0";
			}
			String id = s.nextId();
			JSONObject user = new JSONObject().put("cuserid", id).put("ctermobnum", phone)
					.put("cpassword", in.getString("cpassword")).put("crecommbnum", in.optString("crecommbnum"))
					.put("token_id", in.optString("token_id")).put("deviceid", in.optString("deviceid"))
					.put("latitude", in.optString("latitude")).put("longitude", in.optString("longitude"))
					.put("regestdate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			s.table("cuser").add(user);
			return id;
		});
		s.op("checkDevPre", p -> {
			JSONObject in = new JSONObject(p.get("aa"));
			for (JSONObject u : s.findAll("cuser", "deviceid", in.optString("deviceid"))) {
				if (!u.optString("crecommbnum").isEmpty() && u.optString("crecommbnum").equals(in.optString("refereephone"))) {
					return "1";
				}
			}
			return "0";
		});
		s.op("ctCheUmPd", p -> {
			JSONObject in = new JSONObject(p.get("phone"));
			JSONObject user = s.find("cuser", "ctermobnum", in.optString("cusername"));
			return user != null && user.getString("cpassword").equals(in.optString("cpassword")) ? "1" : "0";
		});
		s.op("getCterUseridByPhone", p -> {
			JSONObject user = s.find("cuser", "ctermobnum", p.get("phone"));
			return user == null ? "0" : user.getString("cuserid");
		});
		s.op("getCterUserInfoByPhone", p -> {
			JSONObject user = s.find("cuser", "ctermobnum", p.get("phone"));
			// token_id is in every reply, "" where none was set
			return user == null ? "" : new JSONObject(user.toString()).put("token_id", user.optString("token_id")).toString();
		});
		s.op("updateToken", p -> {
			JSONObject user = s.find("cuser", "ctermobnum", p.get("cphone"));
			if (user != null) {
				user.put("token_id", p.get("token"));
			}
			return "1";
		});
		// The property is named cuserid, but it carries the JSON {"cuserid","cpassword"}.
		s.op("cterResetPwd", p -> {
			JSONObject in = new JSONObject(p.get("cuserid"));
			JSONObject user = s.find("cuser", "cuserid", in.optString("cuserid"));
			if (user == null) {
				return "0";
			}
			user.put("cpassword", in.getString("cpassword"));
			// the chat account "c" + phone, made with the app password at registration, takes the new one too
			EMChatManager.getInstance().resetPassword("c" + user.optString("ctermobnum"), in.getString("cpassword"));
			return "1";
		});
	}
}
