// Part of the job server stand-in (see JobServer): the operations of the contacts tab and friends. Uploaded
// phone books live in the table "phonebook" (uploadid, uploadedpeoid, contactperson, cellphonenum); a
// friend is a contact of the uploader whose number belongs to a user of the table "cuser".
package jobserver;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Installs the phone-book and friend operations on the JobServer as lambdas over its in-memory
 * tables. Each reads its request map p and answers a string. Uploads and the change check both use
 * entry, a scan of the uploader's rows by number, so they agree on which numbers are stored. A
 * friend is named by cname, then nickname, then the contact's name.
 */
class ContactOps {
	static void register(final JobServer s) {
		s.op("isUpload", p -> s.findAll("phonebook", "uploadedpeoid", p.get("aa")).isEmpty() ? "false" : "true");
		// An upsert by uploader and number: a later upload of changes adds to the book.
		s.op("uploadPhonebooks", p -> {
			JSONArray in = new JSONArray(p.get("aa"));
			for (int i = 0; i < in.length(); i++) {
				JSONObject c = in.getJSONObject(i);
				JSONObject row = entry(s, c.getString("uploadedpeoid"), c.getString("cellphonenum"));
				if (row == null) {
					row = new JSONObject().put("uploadid", s.nextId()).put("uploadedpeoid", c.getString("uploadedpeoid"))
							.put("cellphonenum", c.getString("cellphonenum"));
					s.table("phonebook").add(row);
				}
				row.put("contactperson", c.optString("contactperson"));
			}
			return "1";
		});
		s.op("getFriendsByUid", p -> {
			JSONArray friends = new JSONArray();
			for (JSONObject c : s.findAll("phonebook", "uploadedpeoid", p.get("cuserid"))) {
				JSONObject u = s.find("cuser", "ctermobnum", c.getString("cellphonenum"));
				if (u != null) {
					String name = !u.optString("cname").isEmpty() ? u.optString("cname")
							: !u.optString("nickname").isEmpty() ? u.optString("nickname") : c.getString("contactperson");
					friends.put(new JSONObject().put("username", name).put("phonenum", "c" + c.getString("cellphonenum"))
							.put("job", u.optString("jobintention")).put("uploadid", c.getString("uploadid"))
							.put("phonebooksname", c.getString("contactperson")).put("companyname", "")
							.put("headimgname", u.optString("userheadimg")));
				}
			}
			return friends.toString();
		});
		// str maps number to name; the reply is what of it the stored book lacks or names otherwise, in the
		// shape uploadPhonebooks takes, since the app uploads it as it is.
		s.op("getNewphonesByUid", p -> {
			JSONObject phones = new JSONObject(p.get("str"));
			JSONArray changes = new JSONArray();
			for (Iterator<String> it = phones.keys(); it.hasNext();) {
				String phone = it.next();
				JSONObject row = entry(s, p.get("cuserid"), phone);
				if (row == null || !row.getString("contactperson").equals(phones.getString(phone))) {
					changes.put(new JSONObject().put("contactperson", phones.getString(phone)).put("cellphonenum", phone)
							.put("uploadedpeoid", p.get("cuserid")));
				}
			}
			return changes.toString();
		});
		s.op("getPhonebooksByUid", p -> {
			JSONArray book = new JSONArray();
			for (JSONObject c : s.findAll("phonebook", "uploadedpeoid", p.get("cuserid"))) {
				book.put(new JSONObject().put("contactperson", c.getString("contactperson"))
						.put("cellphonenum", c.getString("cellphonenum")).put("uploadedpeoid", c.getString("uploadedpeoid")));
			}
			return book.toString();
		});
		s.op("getUserIDByTelnm", p -> {
			JSONObject user = s.find("cuser", "ctermobnum", p.get("aa"));
			return user == null ? "0" : user.getString("cuserid");
		});
	}

	/** The uploader's phone book row for this number, or null. */
	private static JSONObject entry(JobServer s, String uploader, String phone) {
		for (JSONObject row : s.findAll("phonebook", "uploadedpeoid", uploader)) {
			if (row.optString("cellphonenum").equals(phone)) {
				return row;
			}
		}
		return null;
	}
}
