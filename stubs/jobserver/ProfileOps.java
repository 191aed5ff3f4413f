// Part of the job server stand-in (see JobServer): the operations of the profile editor.
package jobserver;

class ProfileOps {
	static void register(final JobServer s) {
	}
}
