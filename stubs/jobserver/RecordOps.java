// Part of the job server stand-in (see JobServer): the operations of my job records: collections, history, applications, notices, subscriptions.
package jobserver;

class RecordOps {
	static void register(final JobServer s) {
	}
}
