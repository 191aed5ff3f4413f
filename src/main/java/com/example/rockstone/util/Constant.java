package com.example.rockstone.util;

import com.example.rockstone.domain.UserInfo;

/**
 * State shared by the steps of the profile editor.
 */
public class Constant {
	/** The profile being edited step by step; the last step submits it and clears it. */
	public static UserInfo userInfo;
}
