// Part of the job server stand-in (see JobServer): the operations of the community: channels, posts, replies, likes, follows, blacklist.
// Seeded tables: channel {id, channel_name} (the first, id "0", stands for all channels), post {pid, channel_id,
// author_id, subject, message, imgpath (media URLs joined with ";"), minutesago} and the authors in cuser.
// Tables written here: post (new ones carry time), reply {rep_id, rep_pid, replay_author_id, replay_message,
// reply_message_id, reply_name, reply_floor_userid, floor, time}, postconcern {userid, pid} (likes, keyed by
// whatever id the app sends: the device id or the user id), postcollection {collection_id, userid, pid},
// fans {cuserid_a follows cuserid_b}, blackuser {blackid, userid, phonenum}, report {poruid, rptype, pustyle, tokenid}.
// Uploaded pictures are stored and served under /postimg/; the seeded pictures and heads are generated PNGs.
package jobserver;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.json.JSONObject;

class CommunityOps {
	static final String HOST = "http://203.0.113.10:8081";

	static void register(final JobServer s) {
		for (JSONObject post : s.table("post")) {
			for (String url : post.optString("imgpath").split(";")) {
				JobOps.servePicture(s, url, 0xFFEF6C00);
			}
		}
		for (JSONObject u : s.table("cuser")) {
			if (!u.optString("userheadimg").isEmpty()) {
				JobOps.servePicture(s, HOST + "/headimgfile/" + u.optString("userheadimg"), 0xFF7E57C2);
			}
		}
		s.files.put("/appserver/postAction!toRaisestorm.dhtml",
				"<html><body><h3>加薪风暴</h3><p>邀请好友帮你加薪！</p></body></html>".getBytes(java.nio.charset.StandardCharsets.UTF_8));

		s.op("getChannelPost", p -> new org.json.JSONArray(s.table("channel")).toString());
		s.op("getPostlist", p -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject post : newestFirst(s.table("post"))) {
				if ("0".equals(p.get("channel_id")) || post.optString("channel_id").equals(p.get("channel_id"))) {
					rows.add(postRow(s, post, p.get("deviceid")));
				}
			}
			return JobServer.page(rows, p);
		});
		s.op("getMyPostlist", p -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject post : newestFirst(s.findAll("post", "author_id", p.get("userid")))) {
				rows.add(postRow(s, post, p.get("deviced")));
			}
			return JobServer.page(rows, p);
		});
		s.op("findPostDetailedById", p -> {
			JSONObject post = s.find("post", "pid", p.get("postid"));
			if (post == null) {
				return "0";
			}
			JSONObject u = author(s, post);
			String[] media = post.optString("imgpath").split(";");
			return new JSONObject().put("ctermobnum", u.optString("ctermobnum")).put("userheadimg", u.optString("userheadimg"))
					.put("nickname", u.optString("nickname")).put("distance", ago(post)).put("cage", u.optString("cage"))
					.put("csex", u.optString("csex")).put("browsecount", post.optInt("browsecount") + "")
					.put("concerncount", post.optInt("concerncount") + "").put("repcount", post.optInt("repcount") + "")
					.put("subject", post.optString("subject")).put("message", post.optString("message"))
					.put("id", post.optString("author_id")).put("author_id", post.optString("author_id"))
					.put("imgpath", post.optString("imgpath")).put("cutimage", media[0].endsWith(".mp4") ? "" : media[0]).toString();
		});
		s.op("addBrowsePost", p -> {
			JSONObject post = s.find("post", "pid", p.get("pid"));
			if (post != null) {
				post.put("browsecount", post.optInt("browsecount") + 1);
			}
			return "1";
		});
		s.op("isConcernPost", p -> has(s, "postconcern", p.get("userId"), p.get("postid")) ? "1" : "0");
		s.op("addConcernPost", p -> {
			JSONObject post = s.find("post", "pid", p.get("pid"));
			if (post != null && !has(s, "postconcern", p.get("userid"), p.get("pid"))) {
				s.table("postconcern").add(new JSONObject().put("userid", p.get("userid")).put("pid", p.get("pid")));
				post.put("concerncount", post.optInt("concerncount") + 1);
			}
			return "1";
		});
		s.op("isCollectedPost", p -> has(s, "postcollection", p.get("userId"), p.get("postid")) ? "1" : "0");
		s.op("addCollectionPost", p -> {
			if (!has(s, "postcollection", p.get("userid"), p.get("pid"))) {
				s.table("postcollection").add(new JSONObject().put("collection_id", s.nextId()).put("userid", p.get("userid")).put("pid", p.get("pid")));
			}
			return "1";
		});
		s.op("cancelCollectionPost", p -> {
			s.table("postcollection").removeIf(r -> r.optString("userid").equals(p.get("userId")) && r.optString("pid").equals(p.get("postid")));
			return "1";
		});
		s.op("addReplayPost", p -> {
			JSONObject in = new JSONObject(p.get("replyStr"));
			JSONObject post = s.find("post", "pid", in.optString("pid"));
			if (post == null) {
				return "1";
			}
			int floor = 0;
			for (JSONObject r : s.findAll("reply", "rep_pid", in.optString("pid"))) {
				floor = Math.max(floor, r.optInt("floor"));
			}
			s.table("reply").add(new JSONObject().put("rep_id", s.nextId()).put("rep_pid", in.optString("pid"))
					.put("replay_author_id", in.optString("replay_author_id")).put("replay_message", in.optString("reply_message"))
					.put("reply_message_id", in.optString("reply_message_id")).put("reply_name", in.optString("reply_name"))
					.put("reply_floor_userid", in.optString("reply_floor_userid")).put("floor", floor + 1)
					.put("time", System.currentTimeMillis()));
			post.put("repcount", post.optInt("repcount") + 1);
			return "0";
		});
		s.op("getReplyListByPid", p -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject r : s.findAll("reply", "rep_pid", p.get("pid"))) {
				JSONObject u = s.find("cuser", "cuserid", r.optString("replay_author_id"));
				rows.add(new JSONObject(r.toString()).put("ctu_id", r.optString("replay_author_id"))
						.put("nickname", u == null ? "" : u.optString("nickname")).put("userheadimg", u == null ? "" : u.optString("userheadimg"))
						.put("distance", ago(r)).put("floor", r.optInt("floor") + ""));
			}
			return JobServer.page(rows, p);
		});
		s.op("deleteReplayPost", p -> {
			JSONObject r = s.find("reply", "rep_id", p.get("id"));
			if (r == null) {
				return "1";
			}
			s.table("reply").remove(r);
			JSONObject post = s.find("post", "pid", r.optString("rep_pid"));
			post.put("repcount", post.optInt("repcount") - 1);
			return "0";
		});
		s.op("deletePost", p -> {
			JSONObject post = s.find("post", "pid", p.get("id"));
			if (post == null) {
				return "1";
			}
			s.table("post").remove(post);
			for (String t : new String[] { "postconcern", "postcollection" }) {
				s.table(t).removeIf(r -> r.optString("pid").equals(p.get("id")));
			}
			s.table("reply").removeIf(r -> r.optString("rep_pid").equals(p.get("id")));
			return "0";
		});
		s.op("addPost", p -> {
			JSONObject in = new JSONObject(p.get("objstr"));
			s.table("post").add(new JSONObject().put("pid", s.nextId()).put("channel_id", in.optString("channel_id"))
					.put("author_id", in.optString("author_id")).put("subject", in.optString("subject"))
					.put("message", in.optString("message")).put("imgpath", in.optString("imgPath"))
					.put("time", System.currentTimeMillis()));
			return "0";
		});
		// Stores the picture and answers with its URL. objstr: {"filename": name, "phone", "imgbuffer": base64 bytes}.
		s.op("upPostMsgimg", p -> {
			JSONObject in = new JSONObject(p.get("objstr"));
			String name = in.optString("phone") + "_" + s.nextId() + "_" + new java.io.File(in.getString("filename")).getName();
			s.files.put("/postimg/" + name, Base64.getMimeDecoder().decode(in.getString("imgbuffer")));
			return HOST + "/postimg/" + name;
		});

		s.op("getCtuserInfo", p -> {
			JSONObject u = s.find("cuser", "cuserid", p.get("userid"));
			if (u == null) {
				return "1";
			}
			return new JSONObject().put("userheadimg", u.optString("userheadimg")).put("nickname", u.optString("nickname"))
					.put("hometown", u.optString("hometown")).put("cage", u.optString("cage"))
					.put("ctermobnum", u.optString("ctermobnum")).put("csex", u.optString("csex")).toString();
		});
		// fanscount: whom the user follows; focuscount: who follows the user.
		s.op("getMyPostCount", p -> new JSONObject().put("postcount", s.findAll("post", "author_id", p.get("userid")).size() + "")
				.put("fanscount", s.findAll("fans", "cuserid_a", p.get("userid")).size() + "")
				.put("focuscount", s.findAll("fans", "cuserid_b", p.get("userid")).size() + "").toString());
		s.op("addFansPost", p -> {
			if (follows(s, p.get("cuserid_a"), p.get("cuserid_b"))) {
				return "2";
			}
			s.table("fans").add(new JSONObject().put("cuserid_a", p.get("cuserid_a")).put("cuserid_b", p.get("cuserid_b")));
			return "0";
		});
		s.op("judgeAddFans", p -> {
			if (!s.table("fans").removeIf(r -> r.optString("cuserid_a").equals(p.get("cuserid_a")) && r.optString("cuserid_b").equals(p.get("cuserid_b")))) {
				s.table("fans").add(new JSONObject().put("cuserid_a", p.get("cuserid_a")).put("cuserid_b", p.get("cuserid_b")));
			}
			return "0";
		});
		// Who follows userid.
		s.op("getFocusMePostlist", p -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject f : s.findAll("fans", "cuserid_b", p.get("userid"))) {
				rows.add(fanRow(s, f.optString("cuserid_a"), p.get("curren_userid")));
			}
			return JobServer.page(rows, p);
		});
		// Whom cuserid_a follows.
		s.op("getMyFansPostlist", p -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject f : s.findAll("fans", "cuserid_a", p.get("cuserid_a"))) {
				rows.add(fanRow(s, f.optString("cuserid_b"), p.get("curren_userid")));
			}
			return JobServer.page(rows, p);
		});
		s.op("addReportinfo", p -> {
			JSONObject in = new JSONObject(p.get("aa"));
			for (JSONObject r : s.findAll("report", "poruid", in.optString("poruid"))) {
				if (r.optString("pustyle").equals(in.optString("pustyle")) && r.optString("tokenid").equals(in.optString("tokenid"))) {
					return "1";
				}
			}
			s.table("report").add(new JSONObject().put("poruid", in.optString("poruid")).put("rptype", in.optString("rptype"))
					.put("pustyle", in.optString("pustyle")).put("tokenid", in.optString("tokenid")));
			return "0";
		});
		s.op("checkRepeat", p -> blacklisted(s, p.get("userid"), p.get("phonenum")) ? "0" : "1");
		s.op("addBlackUser", p -> {
			if (!blacklisted(s, p.get("userid"), p.get("phonenum"))) {
				s.table("blackuser").add(new JSONObject().put("blackid", s.nextId()).put("userid", p.get("userid")).put("phonenum", p.get("phonenum")));
			}
			return "0";
		});
		s.op("deleteBlackUser", p -> {
			s.table("blackuser").removeIf(r -> r.optString("userid").equals(p.get("userid")) && r.optString("phonenum").equals(p.get("phonenum")));
			return "0";
		});
	}

	private static JSONObject author(JobServer s, JSONObject post) {
		JSONObject u = s.find("cuser", "cuserid", post.optString("author_id"));
		return u == null ? new JSONObject() : u;
	}

	/** A post as the post lists show it; check is "1" when this id has liked it. */
	static JSONObject postRow(JobServer s, JSONObject post, String likerId) throws Exception {
		JSONObject u = author(s, post);
		String media = post.optString("imgpath");
		return new JSONObject().put("cname", u.optString("nickname")).put("cage", u.optString("cage")).put("csex", u.optString("csex"))
				.put("userheadimg", u.optString("userheadimg")).put("subject", post.optString("subject"))
				.put("message", post.optString("message")).put("imgpath", media.split(";")[0]).put("imgpaths", media)
				.put("channel_id", post.optString("channel_id")).put("distance", ago(post))
				.put("repcount", post.optInt("repcount") + "").put("concerncount", post.optInt("concerncount") + "")
				.put("browsecount", post.optInt("browsecount") + "").put("pid", post.optString("pid"))
				.put("cuserid", post.optString("author_id")).put("check", has(s, "postconcern", likerId, post.optString("pid")) ? "1" : "0");
	}

	private static List<JSONObject> newestFirst(List<JSONObject> posts) {
		List<JSONObject> out = new ArrayList<JSONObject>(posts);
		out.sort((a, b) -> Long.compare(created(b), created(a)));
		return out;
	}

	private static long created(JSONObject r) {
		return r.has("time") ? r.optLong("time") : System.currentTimeMillis() - r.optLong("minutesago") * 60000;
	}

	/** "刚刚", "N分钟前", "N小时前" or "N天前". */
	static String ago(JSONObject r) {
		long minutes = (System.currentTimeMillis() - created(r)) / 60000;
		return minutes < 1 ? "刚刚" : minutes < 60 ? minutes + "分钟前" : minutes < 1440 ? minutes / 60 + "小时前" : minutes / 1440 + "天前";
	}

	private static boolean has(JobServer s, String table, String userid, String pid) {
		for (JSONObject r : s.findAll(table, "pid", pid)) {
			if (r.optString("userid").equals(userid)) {
				return true;
			}
		}
		return false;
	}

	static boolean follows(JobServer s, String a, String b) {
		for (JSONObject r : s.findAll("fans", "cuserid_a", a)) {
			if (r.optString("cuserid_b").equals(b)) {
				return true;
			}
		}
		return false;
	}

	/** A user of a follow list; status as the viewer sees them: 3 self, 2 mutual, 1 followed by the viewer, 0 not. */
	private static JSONObject fanRow(JobServer s, String userid, String viewer) throws Exception {
		JSONObject u = s.find("cuser", "cuserid", userid);
		String status = userid.equals(viewer) ? "3" : follows(s, viewer, userid) ? (follows(s, userid, viewer) ? "2" : "1") : "0";
		return new JSONObject().put("nickname", u.optString("nickname")).put("cage", u.optString("cage")).put("csex", u.optString("csex"))
				.put("userheadimg", u.optString("userheadimg")).put("hometown", u.optString("hometown"))
				.put("ctuid", userid).put("status", status);
	}

	private static boolean blacklisted(JobServer s, String userid, String phonenum) {
		for (JSONObject r : s.findAll("blackuser", "userid", userid)) {
			if (r.optString("phonenum").equals(phonenum)) {
				return true;
			}
		}
		return false;
	}
}
