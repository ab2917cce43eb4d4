// Part of the backend stand-in (see Backend): the app's Testimonials endpoints.
package stubs.backend;

class Testimonials {
	static void register() {
	}
}
