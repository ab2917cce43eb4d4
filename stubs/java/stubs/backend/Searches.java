// Part of the backend stand-in (see Backend): the app's Searches endpoints.
package stubs.backend;

class Searches {
	static void register() {
	}
}
