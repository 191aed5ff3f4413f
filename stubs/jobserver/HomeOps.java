// Part of the job server stand-in (see JobServer): the operations of the home and me tabs.
package jobserver;

class HomeOps {
	static void register(final JobServer s) {
	}
}
