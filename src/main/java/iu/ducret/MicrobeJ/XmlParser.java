package iu.ducret.MicrobeJ;

import java.io.IOException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlParser {

	public XmlParser() throws IOException {
	}

	public Document getDocument() throws IOException {
		return null;
	}

	public void write(String p0) throws IOException {
	}

	public static Document read(String p0) throws IOException {
		return null;
	}

	public static Element getFirstChildElement(Document p0) throws IOException {
		return null;
	}

	public static void appendChild(Document p0, Element p1, String p2, Object p3) {
	}

	public static Object getObject(Element p0) {
		return null;
	}
}
