// Part of the backend stand-in (see Backend): the office settings the home screen loads, and the
// images (office photo, listing photos) that stubs/data/images holds.
package stubs.backend;

import java.nio.file.Files;

class Settings {
	static void register() {
		Backend.route("listings.example", "/mls_xml_new/settings.php", (path, params) -> Backend.text("settings.xml"));
		Backend.route("listings.example", "/mls_xml_new/images/", (path, params) -> {
			String name = path.substring(path.lastIndexOf('/') + 1);
			return Files.exists(Backend.data("images/" + name)) ? Files.readAllBytes(Backend.data("images/" + name)) : null;
		});
	}
}
