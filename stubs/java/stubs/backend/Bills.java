// Part of the backend stand-in (see Backend): the app's Bills endpoints.
package stubs.backend;

class Bills {
	static void register() {
	}
}
