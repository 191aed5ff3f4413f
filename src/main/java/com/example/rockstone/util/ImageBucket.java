/*
 * A plain holder that AlbumHelper fills. imageList starts empty and is appended to directly.
 */
package com.example.rockstone.util;

import java.util.ArrayList;
import java.util.List;

/**
 * One album folder of the phone: its name and pictures.
 */
public class ImageBucket {
	public String bucketName;
	public List<ImageItem> imageList = new ArrayList<ImageItem>();
}
