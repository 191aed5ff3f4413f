// Part of the job server stand-in (see JobServer): the operations of job search, job detail, companies, applicants.
package jobserver;

class JobOps {
	static void register(final JobServer s) {
	}
}
