// Part of the backend stand-in (see Backend): the app's Listings endpoints.
package stubs.backend;

class Listings {
	static void register() {
	}
}
