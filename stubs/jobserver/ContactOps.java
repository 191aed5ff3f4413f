// Part of the job server stand-in (see JobServer): the operations of the contacts tab and friends.
package jobserver;

class ContactOps {
	static void register(final JobServer s) {
	}
}
