// Stand-in for the social share SDK, which no registry serves: a plain stand-in with no network to share to.
// share() records what was shared, where to (the text of each share: media type, title, content, link,
// image), and answers the listener with onSuccess.
package com.baidu.frontia.api;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

public class FrontiaSocialShare {
	/** One line a share: "mediaType|title|content|link|image". */
	public final List<String> shared = new ArrayList<String>();

	public void setContext(Context context) {
	}

	public void setClientId(String mediaType, String clientId) {
	}

	public void share(FrontiaSocialShareContent content, String mediaType, FrontiaSocialShareListener listener) {
		synchronized (shared) {
			shared.add(mediaType + "|" + content.getTitle() + "|" + content.getContent() + "|" + content.getLinkUrl()
					+ "|" + content.getImageUri());
		}
		listener.onSuccess();
	}
}
