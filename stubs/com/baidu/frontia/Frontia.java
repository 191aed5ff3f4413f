// Stand-in for the social share SDK, which no registry serves: a plain stand-in. getSocialShare hands out
// the one share object of the app; see FrontiaSocialShare.
package com.baidu.frontia;

import com.baidu.frontia.api.FrontiaSocialShare;

public class Frontia {
	private static final FrontiaSocialShare SHARE = new FrontiaSocialShare();

	public static FrontiaSocialShare getSocialShare() {
		return SHARE;
	}
}
