// Part of the job server stand-in (see JobServer): the operations of my tribune lists.
package jobserver;

class TribuneOps {
	static void register(final JobServer s) {
	}
}
