// Part of the job server stand-in (see JobServer): the operations of the home and "me" tabs — banners,
// recommended companies with the week's and the day's new counts, and the user's counters.
package jobserver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stores a generated HTML page for each seeded banner in the server's files, then installs the
 * home operations over its tables. getRecommendCompany compares yyyy-MM-dd text to count jobs
 * created after the date seven days back and companies created today. getResumestateByCuserid
 * counts applications per resumestate through count.
 */
class HomeOps {
	static void register(final JobServer s) {
		for (JSONObject banner : s.table("banner")) {
			s.files.put("/appserver/banner" + banner.optString("id") + ".html", ("<html><body onclick=\"imagelistner.openImage()\">"
					+ banner.optString("title") + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
		}
		s.op("getActivityimg", p -> {
			JSONArray banners = new JSONArray();
			for (JSONObject b : s.findAll("banner", "type", p.get("type"))) {
				// a banner's own page address where its record names one, else its page here
				banners.put(new JSONObject().put("id", b.getString("id"))
						.put("webpath", b.optString("webpath", "http://203.0.113.10:8081/appserver/banner" + b.getString("id") + ".html"))
						.put("imgpath", b.optString("imgpath")).put("subtype", b.optString("subtype"))
						.put("jobid", b.optString("jobid")).put("jobname", b.optString("jobname")));
			}
			return banners.toString();
		});
		s.op("getRecommendCompany", p -> {
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			Calendar weekAgo = Calendar.getInstance();
			weekAgo.add(Calendar.DAY_OF_MONTH, -7);
			String since = new SimpleDateFormat("yyyy-MM-dd").format(weekAgo.getTime());
			int newjobs = 0;
			for (JSONObject job : s.table("job")) {
				if (job.optString("createdate").compareTo(since) > 0) {
					newjobs++;
				}
			}
			JSONArray companies = new JSONArray();
			int newcoms = 0;
			for (JSONObject c : s.table("company")) {
				if (c.optString("createdate").equals(today)) {
					newcoms++;
				}
				if ("1".equals(c.optString("recommend"))) {
					companies.put(new JSONObject().put("comid", c.getString("comid"))
							.put("comdeclaration", c.optString("comdeclaration")).put("comcode", c.optString("comcode"))
							.put("brandimgpath", c.optString("brandimgpath")));
				}
			}
			return new JSONObject().put("newjobCount", String.valueOf(newjobs)).put("newcomCount", String.valueOf(newcoms))
					.put("recommendCompany", companies).toString();
		});
		s.op("countRecommend", p -> String.valueOf(s.findAll("cuser", "crecommbnum", p.get("phone")).size()));
		s.op("getResumestateByCuserid", p -> {
			String id = p.get("cuserid");
			return new JSONObject().put("interviewCount", count(s, "bcrelation", id, "2"))
					.put("recruitmentnoticeCount", count(s, "bcrelation", id, "5"))
					.put("entryCount", count(s, "bcrelation", id, "7"))
					.put("browseCountSum", s.findAll("browsejob", "userid", id).size())
					.put("applyCount", s.findAll("bcrelation", "cuserid", id).size())
					.put("browseCount", s.findAll("profilebrowse", "cuserid", id).size())
					.put("countshareapply", 0)
					.put("contactCount", s.findAll("contactaction", "cuserid", id).size()).toString();
		});
	}

	/** The user's applications in the given resume state. */
	private static int count(JobServer s, String table, String cuserid, String state) {
		int n = 0;
		for (JSONObject r : s.findAll(table, "cuserid", cuserid)) {
			if (state.equals(r.optString("resumestate"))) {
				n++;
			}
		}
		return n;
	}
}
