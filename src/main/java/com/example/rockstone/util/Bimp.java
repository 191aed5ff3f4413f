/*
 * Static fields, so every screen sees the same selection until someone clears it.
 */
package com.example.rockstone.util;

import java.util.ArrayList;

/**
 * The pictures chosen for a new post, shared by the picker screens and the post screen.
 */
public class Bimp {
	public static int max = 9;
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
