// Part of the job server stand-in (see JobServer): the operations of my tribune lists and the blacklist screen,
// over the community's records (CommunityOps): post, reply, postcollection, postconcern, blackuser, and the users
// in cuser. Rows are the community's post rows (CommunityOps.postRow). getMyPostlist and deleteBlackUser are
// the community's too, as its profile screen calls them as well.
package jobserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

class TribuneOps {
	static void register(final JobServer s) {
		// The posts userid collected, the latest first.
		s.op("getMyCollectionlist", p -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject c : latestFirst(s.findAll("postcollection", "userid", p.get("userid")))) {
				JSONObject post = s.find("post", "pid", c.optString("pid"));
				if (post != null) {
					rows.add(CommunityOps.postRow(s, post, p.get("deviced")).put("collection_id", c.optString("collection_id")));
				}
			}
			return JobServer.page(rows, p);
		});
		// The posts userid replied to, once each, the latest reply first; reply_id is that reply.
		s.op("getMyReplylist", p -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			Set<String> seen = new HashSet<String>();
			for (JSONObject r : latestFirst(s.findAll("reply", "replay_author_id", p.get("userid")))) {
				JSONObject post = s.find("post", "pid", r.optString("rep_pid"));
				if (post != null && seen.add(r.optString("rep_pid"))) {
					rows.add(CommunityOps.postRow(s, post, p.get("deviced")).put("reply_id", r.optString("rep_id")));
				}
			}
			return JobServer.page(rows, p);
		});
		// The posts userid liked, the latest first. The app likes with the device id, so the likes of the
		// device this user registered from count as theirs too.
		s.op("getMyConcernlist", p -> {
			JSONObject user = s.find("cuser", "cuserid", p.get("userid"));
			String device = user == null || user.optString("deviceid").isEmpty() ? null : user.optString("deviceid");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject like : latestFirst(s.table("postconcern"))) {
				String liker = like.optString("userid");
				JSONObject post = s.find("post", "pid", like.optString("pid"));
				if (post != null && (liker.equals(p.get("userid")) || liker.equals(device))) {
					rows.add(CommunityOps.postRow(s, post, liker).put("concern_id", like.optString("concern_id")));
				}
			}
			return JobServer.page(rows, p);
		});
		// userid's blacklist, each entry joined to the blocked user by phone: nickname, head image, ctuid (their cuserid).
		s.op("getBlackList", p -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject b : s.findAll("blackuser", "userid", p.get("userid"))) {
				JSONObject u = s.find("cuser", "ctermobnum", b.optString("phonenum"));
				rows.add(new JSONObject().put("blackid", b.optString("blackid")).put("userid", b.optString("userid"))
						.put("phonenum", b.optString("phonenum")).put("userheadimg", u == null ? "" : u.optString("userheadimg"))
						.put("nickname", u == null ? "" : u.optString("nickname")).put("ctuid", u == null ? "" : u.optString("cuserid")));
			}
			return JobServer.page(rows, p);
		});
	}

	private static List<JSONObject> latestFirst(List<JSONObject> records) {
		List<JSONObject> out = new ArrayList<JSONObject>(records);
		java.util.Collections.reverse(out);
		return out;
	}
}
