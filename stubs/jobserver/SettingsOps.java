// Part of the job server stand-in (see JobServer): the operations of the settings: feedback, version.
package jobserver;

class SettingsOps {
	static void register(final JobServer s) {
	}
}
