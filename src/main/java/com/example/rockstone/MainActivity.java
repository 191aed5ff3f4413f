package com.example.rockstone;

import android.support.v4.app.FragmentActivity;

public class MainActivity extends FragmentActivity {
	public static double mylongitude, mylatitude;
	public static String myAddress = "";
}
