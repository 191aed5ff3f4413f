// Part of the job server stand-in (see JobServer): the operations of my job records: collections, history,
// applications, notices, subscriptions.
// It reads the records of JobOps (job, shop, company, jobcollection, comcollection, browsejob, contactaction,
// bcrelation) and writes subscribe. The employer side, which this app lacks, moves an application's
// resumestate on and adds to it: for an interview invitationdate, address, bname, phonenum; for an entry
// entrydate, entryaddress (and bname, phonenum). Lists are newest first.
package jobserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class RecordOps {
	private static final String[] JOB_KEYS = { "jobid", "jobname", "jproperty", "recruitmentnum", "salary", "welfare",
			"linkman", "linkphone", "linkbuid" };
	private static final String[] COMPANY_KEYS = { "comid", "companyname", "comsize", "comaddress", "comcode",
			"brandimgpath", "aptitudecheck" };
	private static final String[] SHOP_KEYS = { "shopname", "shopaddress", "shopimage" };

	static void register(final JobServer s) {
		// collections
		s.op("getCollectJobList", p -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject c : newest(s.findAll("jobcollection", "userId", p.get("userid")))) {
				rows.add(jobRow(s, c.getString("jobId")));
			}
			return JobServer.page(rows, p);
		});
		s.op("getCollectComList", p -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject c : newest(s.findAll("comcollection", "userId", p.get("userid")))) {
				rows.add(copy(s.find("company", "comid", c.getString("comId")), COMPANY_KEYS, new JSONObject()));
			}
			return JobServer.page(rows, p);
		});

		// browse history
		s.op("getBrowsejobByUserid", p -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject b : newest(s.findAll("browsejob", "userid", p.get("userid")))) {
				rows.add(jobRow(s, b.getString("jobid")).put("browseid", b.getString("browseid"))
						.put("browsedate", b.getString("browsedate")));
			}
			return JobServer.page(rows, p);
		});
		s.op("delBrowsejobById", p -> remove(s, "browsejob", "browseid", p.get("browseid")));
		s.op("delAllBrowsejobByUserId", p -> remove(s, "browsejob", "userid", p.get("userid")));

		// applications
		s.op("getManualApplyJobList", p -> JobServer.page(applications(s, p.get("userid"), true), p));
		s.op("getAutoApplyJobList", p -> JobServer.page(applications(s, p.get("userid"), false), p));

		// contacts made
		s.op("getContactJobList", p -> {
			String cuserid = new JSONObject(p.get("aa")).optString("cuserid");
			List<String> jobids = new ArrayList<String>();
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject c : newest(s.findAll("contactaction", "cuserid", cuserid))) {
				if (!jobids.contains(c.getString("jobid"))) {
					jobids.add(c.getString("jobid"));
					rows.add(jobRow(s, c.getString("jobid")));
				}
			}
			return JobServer.page(rows, p);
		});
		s.op("getLinkInfo", p -> s.find("job", "jobid", p.get("jobid")) == null ? "0" : jobRow(s, p.get("jobid")).toString());

		// notices: the applications of one user in one state
		s.op("getInvitationByID", p -> {
			JSONObject in = new JSONObject(p.get("param"));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject bc : newest(s.findAll("bcrelation", "cuserid", in.optString("cuserid")))) {
				if (bc.optString("resumestate").equals(in.optString("status"))) {
					rows.add(jobRow(s, bc.getString("jobid")).put("bcid", bc.getString("bcid"))
							.put("applytype", bc.optString("applytype")));
				}
			}
			return JobServer.page(rows, p);
		});
		s.op("updateResumestate", p -> {
			JSONObject bc = s.find("bcrelation", "bcid", p.get("bcid"));
			if (bc == null) {
				return "0";
			}
			bc.put("resumestate", p.get("resumestate"));
			return "1";
		});
		s.op("getInvitaByCon", p -> {
			JSONObject bc = application(s, p.get("cuserid"), p.get("jobid"));
			if (bc == null || bc.optString("invitationdate").isEmpty()) {
				return "0";
			}
			return new JSONObject().put("cname", jobRow(s, bc.getString("jobid")).getString("companyname"))
					.put("invitationdate", bc.getString("invitationdate")).put("address", bc.optString("address"))
					.put("bname", bc.optString("bname")).put("phonenum", bc.optString("phonenum")).toString();
		});
		s.op("getEmployInfo", p -> {
			JSONObject bc = application(s, p.get("cuserid"), p.get("jobid"));
			if (bc == null || bc.optString("entrydate").isEmpty()) {
				return "0";
			}
			JSONObject job = jobRow(s, bc.getString("jobid"));
			return copy(job, new String[] { "companyname", "jobname", "salary" }, new JSONObject())
					.put("entrydate", bc.getString("entrydate")).put("address", bc.optString("entryaddress"))
					.put("bname", bc.optString("bname")).put("phonenum", bc.optString("phonenum")).toString();
		});

		// subscriptions
		s.op("getSubcribeConditon", p -> new JSONArray(s.findAll("subscribe", "cuserid", p.get("aa"))).toString());
		s.op("getSubcribeAllCount", p -> String.valueOf(s.findAll("subscribe", "cuserid", p.get("userid")).size()));
		s.op("deleteSubcribe", p -> remove(s, "subscribe", "id", p.get("id")));
		s.op("findSubById", p -> {
			JSONObject sub = s.find("subscribe", "id", p.get("id"));
			return sub == null ? "0" : sub.toString();
		});
		s.op("addSubcribeCondition", p -> {
			JSONObject sub = new JSONObject(p.get("aa"));
			sub.put("id", s.nextId());
			s.table("subscribe").add(sub);
			return sub.getString("id");
		});
		s.op("updateSubcribeCondition", p -> {
			JSONObject in = new JSONObject(p.get("aa"));
			JSONObject sub = s.find("subscribe", "id", in.optString("id"));
			if (sub == null) {
				return "0";
			}
			for (Iterator<String> k = in.keys(); k.hasNext();) {
				String key = k.next();
				sub.put(key, in.get(key));
			}
			return "1";
		});

		// yesterday's figures of one user
		s.op("countYesterday", p -> {
			String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 24L * 3600 * 1000));
			String cuserid = p.get("cuserid");
			return new JSONObject().put("applyCount", countOn(s.findAll("bcrelation", "cuserid", cuserid), "applaydate", day))
					.put("browseCount", countOn(s.findAll("browsejob", "userid", cuserid), "browsedate", day))
					.put("contactCount", contactsOn(s.findAll("contactaction", "cuserid", cuserid), day)).toString();
		});
	}

	/** One job as the record lists show it: the job's own keys, its shop's and its company's; "" where unset. */
	static JSONObject jobRow(JobServer s, String jobid) throws Exception {
		JSONObject job = s.find("job", "jobid", jobid);
		JSONObject shop = job == null ? null : s.find("shop", "shopid", job.optString("shopid"));
		JSONObject row = copy(job, JOB_KEYS, new JSONObject());
		copy(shop == null ? null : s.find("company", "comid", shop.optString("comid")), COMPANY_KEYS, row);
		return copy(shop, SHOP_KEYS, row);
	}

	private static JSONObject copy(JSONObject from, String[] keys, JSONObject to) throws Exception {
		for (String k : keys) {
			to.put(k, from == null ? "" : from.optString(k));
		}
		return to;
	}

	private static List<JSONObject> newest(List<JSONObject> rows) {
		Collections.reverse(rows);
		return rows;
	}

	private static List<JSONObject> applications(JobServer s, String cuserid, boolean manual) throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject bc : newest(s.findAll("bcrelation", "cuserid", cuserid))) {
			if (bc.optString("applytype").equals("manual") == manual) {
				rows.add(jobRow(s, bc.getString("jobid")).put("applaydate", bc.optString("applaydate")));
			}
		}
		return rows;
	}

	/** The latest application of the user to the job, or null. */
	private static JSONObject application(JobServer s, String cuserid, String jobid) {
		for (JSONObject bc : newest(s.findAll("bcrelation", "cuserid", cuserid))) {
			if (bc.optString("jobid").equals(jobid)) {
				return bc;
			}
		}
		return null;
	}

	/** Removes the records whose key holds value; replies "1". */
	private static String remove(JobServer s, String table, String key, String value) {
		s.table(table).removeIf(r -> r.optString(key).equals(value));
		return "1";
	}

	/** Contact actions keep their time in milliseconds. */
	private static int contactsOn(List<JSONObject> rows, String day) {
		int n = 0;
		for (JSONObject r : rows) {
			if (new SimpleDateFormat("yyyy-MM-dd").format(new Date(r.optLong("time"))).equals(day)) {
				n++;
			}
		}
		return n;
	}

	private static int countOn(List<JSONObject> rows, String dateKey, String day) {
		int n = 0;
		for (JSONObject r : rows) {
			if (r.optString(dateKey).startsWith(day)) {
				n++;
			}
		}
		return n;
	}
}
