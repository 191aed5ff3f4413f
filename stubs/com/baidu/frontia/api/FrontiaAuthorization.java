// Stand-in for the social share SDK, which no registry serves: the share targets.
package com.baidu.frontia.api;

public class FrontiaAuthorization {
	public enum MediaType {
		WEIXIN, QQFRIEND, QZONE, WEIXIN_FRIEND, WEIXIN_TIMELINE, SMS
	}
}
