// Part of the job server stand-in (see JobServer): the operations of the community: channels, posts, replies, likes, follows, blacklist.
package jobserver;

class CommunityOps {
	static void register(final JobServer s) {
	}
}
