/*
 * Runs the same district-and-street search as its parent, but jproperty returns 兼职, so every
 * request and the title ask for part-time jobs.
 */
package com.example.rockstone;

/**
 * 搜兼职：同搜全职，只查兼职职位。
 */
public class SearchpartJobActivity extends SearchfullJobActivity {

	@Override
	protected String jproperty() {
		return "兼职";
	}
}
