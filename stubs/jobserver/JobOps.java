// Part of the job server stand-in (see JobServer): the operations of job search, job detail, companies, applicants.
// Seeded tables: company, shop (of a company; coordinates, city, district, street, picture), job (of a shop),
// shopimg (pictures of a company's shops). Tables written here: jobcollection {userId, jobId},
// comcollection {userId, comId}, browsejob {browseid, userid, jobid, browsedate},
// bcrelation {bcid, jobid, cuserid, applytype, applaydate, resumestate}, contactaction {jobid, cuserid, action, time}.
// The pictures the seed names are served as small generated PNGs.
package jobserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JobOps {
	static void register(final JobServer s) {
		for (JSONObject shop : s.table("shop")) {
			servePicture(s, shop.optString("shopimage"), 0xFF8D6E63);
		}
		for (JSONObject img : s.table("shopimg")) {
			servePicture(s, img.optString("shopimgpath"), 0xFF5C6BC0);
		}
		for (JSONObject com : s.table("company")) {
			servePicture(s, com.optString("brandimgpath"), 0xFF26A69A);
		}

		s.op("searchJobByParam", p -> {
			JSONObject q = new JSONObject(p.get("param"));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject job : s.table("job")) {
				JSONObject shop = s.find("shop", "shopid", job.optString("shopid"));
				if (matches(job.optString("jobname"), q.optString("positionName")) && matches(job.optString("jproperty"), q.optString("jproperty"))
						&& matches(shop.optString("city"), q.optString("city")) && matches(shop.optString("district"), q.optString("district"))
						&& matches(shop.optString("street"), q.optString("street"))) {
					rows.add(jobRow(s, job, q.optString("longitude"), q.optString("latitude")));
				}
			}
			return JobServer.page(byDistance(rows), p);
		});
		s.op("getJobCountByDistrict", p -> counts(s, new JSONObject(p.get("param")), "district"));
		s.op("getJobCountByStreet", p -> counts(s, new JSONObject(p.get("param")), "street"));
		// Recommended: the jobs whose name is the user's job intention, or every job when none matches.
		s.op("getRecommendJob", p -> {
			JSONObject q = new JSONObject(p.get("objstr"));
			JSONObject user = s.find("cuser", "cuserid", q.optString("cuserid"));
			String intention = user == null ? "" : user.optString("jobintention");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject job : s.table("job")) {
				JSONObject row = jobRow(s, job, q.optString("longitude"), q.optString("latitude"));
				all.add(row);
				if (!intention.isEmpty() && intention.contains(job.optString("jobname"))) {
					rows.add(row);
				}
			}
			return JobServer.page(byDistance(rows.isEmpty() ? all : rows), p);
		});

		s.op("ctermJobdetail", p -> {
			JSONObject q = new JSONObject(p.get("pastr"));
			JSONObject job = s.find("job", "jobid", q.optString("jobid"));
			if (job == null) {
				return "0";
			}
			String userid = q.optString("userid");
			if ("yes".equals(q.optString("addBrowsejob")) && !userid.isEmpty()) {
				addBrowse(s, userid, job.getString("jobid"));
			}
			JSONObject shop = s.find("shop", "shopid", job.optString("shopid"));
			JSONObject com = s.find("company", "comid", shop.optString("comid"));
			String[] d = new String[29];
			java.util.Arrays.fill(d, "");
			d[0] = job.getString("jobid");
			d[1] = job.optString("jobname");
			d[2] = job.optString("jproperty");
			d[3] = job.optString("recruitmentnum");
			d[4] = job.optString("salary");
			d[5] = job.optString("welfare");
			d[6] = job.optString("linkman");
			d[7] = job.optString("age");
			d[8] = job.optString("height");
			d[9] = job.optString("weight");
			d[10] = job.optString("education");
			d[11] = job.optString("experience");
			d[12] = job.optString("maritalstatus");
			d[13] = job.optString("description");
			d[14] = com.getString("comid");
			d[15] = com.optString("companyname");
			d[16] = com.optString("intro");
			d[17] = com.optString("aptitudecheck");
			d[18] = shop.optString("shopaddress");
			d[20] = job.optString("linkphone");
			d[21] = job.optString("linkbuid");
			d[25] = job.optString("timetable");
			d[27] = job.optString("sex");
			d[28] = job.optString("linktel");
			JSONArray pics = new JSONArray();
			for (JSONObject img : s.findAll("shopimg", "shopid", shop.getString("shopid"))) {
				pics.put(new JSONObject().put("shopimgpath", img.getString("shopimgpath")));
			}
			JSONObject detail = new JSONObject().put("jobdetail", new JSONArray(d)).put("shopimg", pics.length() == 0 ? "0" : pics.toString());
			JSONObject apply = application(s, userid, job.getString("jobid"));
			Map<String, String> likeParams = new LinkedHashMap<String, String>();
			likeParams.put("offset", "0");
			likeParams.put("pagesize", "10");
			return new JSONObject().put("jobdetail", detail.toString())
					.put("ypzt", apply == null ? "-1" : apply.getString("resumestate"))
					.put("isCollected", collected(s, "jobcollection", "jobId", userid, job.getString("jobid")) ? "1" : "0")
					.put("strrecommend", "0").put("applypeostr", applicants(s, job.getString("jobid"), 4))
					.put("likejobstr", likeJobs(s, job, q, likeParams)).toString();
		});
		s.op("getLikeJoblist", p -> {
			JSONObject q = new JSONObject(p.get("param"));
			return likeJobs(s, s.find("job", "jobid", q.optString("jobid")), q, p);
		});

		s.op("isCollected", p -> collected(s, "jobcollection", "jobId", p.get("userId"), p.get("jobId")) ? "1" : "0");
		s.op("addCollection", p -> {
			JSONObject in = new JSONObject(p.get("colstr"));
			if (!collected(s, "jobcollection", "jobId", in.optString("userId"), in.optString("jobId"))) {
				s.table("jobcollection").add(new JSONObject().put("userId", in.optString("userId")).put("jobId", in.optString("jobId"))
						.put("collectdate", today()));
			}
			return "1";
		});
		s.op("cancelCollection", p -> {
			s.table("jobcollection").removeIf(r -> r.optString("userId").equals(p.get("userId")) && r.optString("jobId").equals(p.get("jobId")));
			return "1";
		});
		s.op("addBrowsejob", p -> {
			JSONObject in = new JSONObject(p.get("browsestr"));
			addBrowse(s, in.optString("userid"), in.optString("jobid"));
			return "1";
		});

		s.op("checkExistyp", p -> application(s, p.get("userid"), p.get("jobid")) == null ? "0" : "1");
		s.op("addBcRelation", p -> {
			JSONObject in = new JSONObject(p.get("par"));
			s.table("bcrelation").add(new JSONObject().put("bcid", s.nextId()).put("jobid", in.optString("jobid"))
					.put("cuserid", in.optString("cuserid")).put("applytype", in.optString("applytype"))
					.put("applaydate", today()).put("resumestate", "0"));
			return "1";
		});
		s.op("getTopPeopleByJobid", p -> applicants(s, p.get("jobid"), 4));
		s.op("getPeopleByJobid", p -> applicants(s, p.get("jobid"), Integer.MAX_VALUE));
		s.op("addContactAction", p -> {
			JSONObject in = new JSONObject(p.get("aa"));
			s.table("contactaction").add(new JSONObject().put("jobid", in.optString("jobid")).put("cuserid", in.optString("cuserid"))
					.put("action", in.optString("action")).put("time", System.currentTimeMillis()));
			return "0";
		});

		s.op("getCompanyInfoById", p -> {
			JSONObject com = s.find("company", "comid", p.get("comid"));
			return com == null ? "0" : com.toString();
		});
		s.op("getShopListBycomId", p -> {
			JSONObject q = new JSONObject(p.get("searchpar"));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject shop : s.findAll("shop", "comid", p.get("comid"))) {
				rows.add(new JSONObject(shop.toString()).put("juli", distance(shop, q.optString("longitude"), q.optString("latitude"))));
			}
			return JobServer.page(byDistance(rows), p);
		});
		s.op("getjobListBycomId", p -> {
			JSONObject q = new JSONObject(p.get("searchpar"));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject job : s.table("job")) {
				if (s.find("shop", "shopid", job.optString("shopid")).optString("comid").equals(p.get("comid"))) {
					rows.add(jobRow(s, job, q.optString("longitude"), q.optString("latitude")));
				}
			}
			return JobServer.page(byDistance(rows), p);
		});
		s.op("getCorporateImg", p -> {
			JSONArray pics = new JSONArray();
			for (JSONObject img : s.findAll("shopimg", "comid", p.get("aa"))) {
				pics.put(new JSONObject().put("shopimgpath", img.getString("shopimgpath")));
			}
			return pics.length() == 0 ? "0" : pics.toString();
		});
		s.op("isComCollected", p -> collected(s, "comcollection", "comId", p.get("userId"), p.get("comId")) ? "1" : "0");
		s.op("addComCollection", p -> {
			JSONObject in = new JSONObject(p.get("collcomstr"));
			if (!collected(s, "comcollection", "comId", in.optString("userId"), in.optString("comId"))) {
				s.table("comcollection").add(new JSONObject().put("userId", in.optString("userId")).put("comId", in.optString("comId")));
			}
			return "1";
		});
		// The company id travels under the property name jobId.
		s.op("cancelComCollection", p -> {
			s.table("comcollection").removeIf(r -> r.optString("userId").equals(p.get("userId")) && r.optString("comId").equals(p.get("jobId")));
			return "1";
		});
	}

	/** An empty wanted value matches everything; otherwise the value must contain it. */
	private static boolean matches(String value, String wanted) {
		return wanted.isEmpty() || value.contains(wanted);
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	private static boolean collected(JobServer s, String table, String key, String userId, String id) {
		for (JSONObject r : s.findAll(table, "userId", userId)) {
			if (r.optString(key).equals(id)) {
				return true;
			}
		}
		return false;
	}

	private static void addBrowse(JobServer s, String userid, String jobid) throws JSONException {
		s.table("browsejob").add(new JSONObject().put("browseid", s.nextId()).put("userid", userid).put("jobid", jobid).put("browsedate", today()));
	}

	static JSONObject application(JobServer s, String cuserid, String jobid) {
		for (JSONObject r : s.findAll("bcrelation", "jobid", jobid)) {
			if (r.optString("cuserid").equals(cuserid)) {
				return r;
			}
		}
		return null;
	}

	/** The latest applicants of a job as [cuserid, cname, phone, head image], or "0" when nobody applied. */
	private static String applicants(JobServer s, String jobid, int max) {
		List<JSONObject> apps = new ArrayList<JSONObject>(s.findAll("bcrelation", "jobid", jobid));
		Collections.reverse(apps);
		JSONArray out = new JSONArray();
		for (JSONObject app : apps) {
			JSONObject u = s.find("cuser", "cuserid", app.optString("cuserid"));
			if (u != null && out.length() < max) {
				out.put(new JSONArray().put(u.optString("cuserid")).put(u.optString("cname")).put(u.optString("ctermobnum"))
						.put(u.optString("userheadimg")));
			}
		}
		return out.length() == 0 ? "0" : out.toString();
	}

	/** Jobs of the same name or type as the given one, nearest first, one page. */
	private static String likeJobs(JobServer s, JSONObject job, JSONObject q, Map<String, String> p) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject other : s.table("job")) {
			if (other != job && (other.optString("jobname").equals(job.optString("jobname"))
					|| other.optString("jproperty").equals(job.optString("jproperty")))) {
				rows.add(jobRow(s, other, q.optString("longitude"), q.optString("latitude")));
			}
		}
		return rows.isEmpty() ? "0" : JobServer.page(byDistance(rows), p);
	}

	/** A job as the job lists show it, with its shop and its distance in km from the given point. */
	static JSONObject jobRow(JobServer s, JSONObject job, String lng, String lat) throws JSONException {
		JSONObject shop = s.find("shop", "shopid", job.optString("shopid"));
		JSONObject com = s.find("company", "comid", shop.optString("comid"));
		return new JSONObject().put("jobid", job.getString("jobid")).put("jobname", job.optString("jobname"))
				.put("jproperty", job.optString("jproperty")).put("salary", job.optString("salary"))
				.put("welfare", job.optString("welfare")).put("recruitmentnum", job.optString("recruitmentnum"))
				.put("shopname", shop.optString("shopname")).put("shopaddress", shop.optString("shopaddress"))
				.put("shopimg", shop.optString("shopimage")).put("shopimage", shop.optString("shopimage"))
				.put("companyname", com.optString("companyname")).put("aptitudecheck", com.optString("aptitudecheck"))
				.put("juli", distance(shop, lng, lat));
	}

	/** Kilometres between the shop and the point, 0 when the point is unknown. */
	static double distance(JSONObject shop, String lng, String lat) {
		double lng1, lat1;
		try {
			lng1 = Double.parseDouble(lng);
			lat1 = Double.parseDouble(lat);
		} catch (NumberFormatException e) {
			return 0;
		}
		double lat2 = shop.optDouble("latitude", lat1), lng2 = shop.optDouble("longitude", lng1);
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return Math.round(6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 100) / 100.0;
	}

	private static List<JSONObject> byDistance(List<JSONObject> rows) {
		rows.sort((a, b) -> Double.compare(a.optDouble("juli"), b.optDouble("juli")));
		return rows;
	}

	/** [{name, count}] of the jobs in the asked city (and district), grouped by the shops' district or street. */
	private static String counts(JobServer s, JSONObject q, String key) throws JSONException {
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (JSONObject job : s.table("job")) {
			JSONObject shop = s.find("shop", "shopid", job.optString("shopid"));
			if (matches(shop.optString("city"), q.optString("city")) && matches(shop.optString("district"), q.optString("district"))
					&& matches(job.optString("jproperty"), q.optString("jproperty"))) {
				String name = shop.optString(key);
				counts.put(name, counts.containsKey(name) ? counts.get(name) + 1 : 1);
			}
		}
		JSONArray out = new JSONArray();
		for (Map.Entry<String, Integer> e : counts.entrySet()) {
			out.put(new JSONObject().put("name", e.getKey()).put("count", e.getValue()));
		}
		return out.toString();
	}

	/** Serves a small one-colour PNG under the path of the given URL, if it is on the app's server. */
	static void servePicture(JobServer s, String url, int argb) {
		int at = url.indexOf("/", "http://".length());
		if (url.startsWith("http://") && at > 0) {
			synchronized (s) {
				s.files.put(url.substring(at), png(argb));
			}
		}
	}

	static byte[] png(int argb) {
		try {
			java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_ARGB);
			for (int x = 0; x < 8; x++) {
				for (int y = 0; y < 8; y++) {
					img.setRGB(x, y, argb);
				}
			}
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			javax.imageio.ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
