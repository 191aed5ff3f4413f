/*
 * A profile record with one private String for each server profile key and only the default
 * constructor, so every field starts as null. Most fields have only a getter. Only experience,
 * industry, skills label, timetable, job intention and job status have setters.
 */
package com.example.rockstone.domain;

/**
 * A user's profile as the profile editor's steps hold it; the fields mirror the keys of the
 * server's profile reply, with id standing for cuserid.
 */
public class UserInfo {
	private String id;
	private String cname;
	private String csex;
	private String birthday;
	/**
	 * Height and weight are kept as text, with no unit or range checks.
	 */
	private String cheight;
	private String cweight;
	private String cexperience;
	private String ceducation;
	private String ctermobnum;
	private String industry;
	private String skillslabel;
	private String cmaritalstatus;
	/**
	 * Age is a String like every other field, so any arithmetic on it must parse it first.
	 */
	private String cage;
	private String timetable;
	private String hometown;
	private String jobintention;
	private String jobstatus;
	private String nickname;
	private String userheadimg;
	private String declaration;
	private String cintroduction;

	public String getId() {
		return id;
	}

	public String getCname() {
		return cname;
	}

	public String getCsex() {
		return csex;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getCheight() {
		return cheight;
	}

	public String getCweight() {
		return cweight;
	}

	public String getCexperience() {
		return cexperience;
	}

	/**
	 * One of the six fields that can be set through this class.
	 */
	public void setCexperience(String cexperience) {
		this.cexperience = cexperience;
	}

	public String getCeducation() {
		return ceducation;
	}

	public String getCtermobnum() {
		return ctermobnum;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public String getSkillslabel() {
		return skillslabel;
	}

	public void setSkillslabel(String skillslabel) {
		this.skillslabel = skillslabel;
	}

	public String getCmaritalstatus() {
		return cmaritalstatus;
	}

	public String getCage() {
		return cage;
	}

	public String getTimetable() {
		return timetable;
	}

	public void setTimetable(String timetable) {
		this.timetable = timetable;
	}

	public String getHometown() {
		return hometown;
	}

	public String getJobintention() {
		return jobintention;
	}

	public void setJobintention(String jobintention) {
		this.jobintention = jobintention;
	}

	public String getJobstatus() {
		return jobstatus;
	}

	public void setJobstatus(String jobstatus) {
		this.jobstatus = jobstatus;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUserheadimg() {
		return userheadimg;
	}

	public String getDeclaration() {
		return declaration;
	}

	public String getCintroduction() {
		return cintroduction;
	}
}
