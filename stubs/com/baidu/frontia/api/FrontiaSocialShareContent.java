// Stand-in for the social share SDK, which no registry serves: what is shared, held as given.
package com.baidu.frontia.api;

import android.net.Uri;

public class FrontiaSocialShareContent {
	private String content;
	private String title;
	private String linkUrl;
	private Uri imageUri;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public Uri getImageUri() {
		return imageUri;
	}

	public void setImageUri(Uri imageUri) {
		this.imageUri = imageUri;
	}
}
