// Part of the backend stand-in (see Backend): the app's Users endpoints.
package stubs.backend;

class Users {
	static void register() {
	}
}
