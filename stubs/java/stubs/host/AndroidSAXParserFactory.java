// Stand-in for the Android host's SAX parser: Android's default parser reports localName, the JDK's
// does not unless it is namespace-aware. Named by -Djavax.xml.parsers.SAXParserFactory in the build
// and the start, so the app's own SAXParserFactory.newInstance() calls get it.
package stubs.host;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class AndroidSAXParserFactory extends SAXParserFactory {
	private final SAXParserFactory parsers = SAXParserFactory.newDefaultInstance();

	public AndroidSAXParserFactory() {
		parsers.setNamespaceAware(true);
	}

	@Override
	public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		return parsers.newSAXParser();
	}

	@Override
	public void setFeature(String name, boolean value)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		parsers.setFeature(name, value);
	}

	@Override
	public boolean getFeature(String name)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		return parsers.getFeature(name);
	}
}
