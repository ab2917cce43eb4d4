// Part of the backend stand-in (see Backend): testimonials on realty.example, seeded from
// stubs/data/testimonials.xml. addtestimonial.php checks and keeps a posted one; getTestimonial.php
// is the page (XHTML) that the app's WebView shows, newest first.
package stubs.backend;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class Testimonials {
	/** name, email, comment of each testimonial, oldest first. */
	static final List<String[]> kept = new ArrayList<String[]>();

	static void register() {
		load();
		Backend.route("realty.example", "/mls/addtestimonial.php", (path, params) -> {
			String name = params.getOrDefault("name", "").trim(), email = params.getOrDefault("email", "").trim();
			String comment = params.getOrDefault("comment", "").trim();
			if (name.isEmpty() || comment.isEmpty() || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
				return "<string>failed</string>";
			synchronized (kept) {
				kept.add(new String[] { name, email, comment });
			}
			return "<string>succeed</string>";
		});
		Backend.route("realty.example", "/mls/getTestimonial.php", (path, params) -> {
			StringBuilder page = new StringBuilder("<html xmlns=\"http://www.w3.org/1999/xhtml\"><body style=\"font-family:sans-serif\">");
			synchronized (kept) {
				if (kept.isEmpty())
					page.append("<p>No testimonials yet.</p>");
				for (int i = kept.size() - 1; i >= 0; i--)
					page.append("<p>").append(Backend.esc(kept.get(i)[2])).append("<br/><b>- ")
							.append(Backend.esc(kept.get(i)[0])).append("</b></p>");
			}
			return page.append("</body></html>").toString();
		});
	}

	private static void load() {
		try {
			NodeList seeds = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(Backend.data("testimonials.xml").toFile()).getElementsByTagName("testimonial");
			for (int i = 0; i < seeds.getLength(); i++) {
				Element t = (Element) seeds.item(i);
				kept.add(new String[] { t.getAttribute("name"), t.getAttribute("email"), t.getTextContent().trim() });
			}
		} catch (Exception e) {
			throw new IllegalStateException("stubs/data/testimonials.xml", e);
		}
	}
}
