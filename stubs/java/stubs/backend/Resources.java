// Part of the backend stand-in (see Backend): the resource categories and their providers, seeded
// from stubs/data/resources.xml; providers are served five a page with the category's maxItem.
package stubs.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class Resources {
	static final int PAGE = 5;
	/** Category id to its name, in file order. */
	static final Map<String, String> categories = new LinkedHashMap<String, String>();
	/** Category id to its providers, each the XML of its fields. */
	static final Map<String, List<String>> providers = new LinkedHashMap<String, List<String>>();

	static void register() {
		load();
		Backend.route("listings.example", "/mls_xml_new/resourceCategory.php", (path, params) -> {
			StringBuilder xml = new StringBuilder("<allitem>");
			for (Map.Entry<String, String> c : categories.entrySet())
				xml.append("<item><id>").append(Backend.esc(c.getKey())).append("</id><name>")
						.append(Backend.esc(c.getValue())).append("</name></item>");
			return xml.append("</allitem>").toString();
		});
		Backend.route("listings.example", "/mls_xml_new/resourceList.php", (path, params) -> {
			List<String> all = providers.getOrDefault(params.get("id"), new ArrayList<String>());
			int page;
			try {
				page = Math.max(1, Integer.parseInt(params.getOrDefault("page", "1")));
			} catch (NumberFormatException e) {
				page = 1;
			}
			StringBuilder xml = new StringBuilder("<allproperties>");
			for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++)
				xml.append(all.get(i));
			return xml.append("<maxItem>").append(all.size()).append("</maxItem></allproperties>").toString();
		});
	}

	private static void load() {
		try {
			NodeList cats = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(Backend.data("resources.xml").toFile()).getElementsByTagName("category");
			int id = 0;
			for (int c = 0; c < cats.getLength(); c++) {
				Element cat = (Element) cats.item(c);
				List<String> list = new ArrayList<String>();
				NodeList items = cat.getElementsByTagName("item");
				for (int i = 0; i < items.getLength(); i++) {
					StringBuilder item = new StringBuilder("<item><id>").append(++id).append("</id>");
					for (Node f = items.item(i).getFirstChild(); f != null; f = f.getNextSibling())
						if (f instanceof Element)
							item.append('<').append(f.getNodeName()).append('>').append(Backend.esc(f.getTextContent()))
									.append("</").append(f.getNodeName()).append('>');
					list.add(item.append("</item>").toString());
				}
				categories.put(cat.getAttribute("id"), cat.getAttribute("name"));
				providers.put(cat.getAttribute("id"), list);
			}
		} catch (Exception e) {
			throw new IllegalStateException("stubs/data/resources.xml", e);
		}
	}
}
