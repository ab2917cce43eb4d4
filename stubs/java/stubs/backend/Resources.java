// Part of the backend stand-in (see Backend): the app's Resources endpoints.
package stubs.backend;

class Resources {
	static void register() {
	}
}
