// Stand-in for the map SDK, which no registry serves: a marker image (only declared by the app).
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
