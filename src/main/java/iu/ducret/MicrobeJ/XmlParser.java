/*
 * Turns settings values into DOM elements and back, and moves whole documents to and from files.
 * appendChild picks an element by the value's kind (Xmlable first, then array, then one of six
 * scalar type names), tags it with the key as "id" and recurses into array items. getObject
 * reverses this by element name, and getArray rebuilds typed arrays from their "type" and "length"
 * attributes. The index of a name in SCALAR_TYPES is its case number in getObject, so the two must
 * keep the same order.
 */
package iu.ducret.MicrobeJ;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Writes and reads the settings XML files: one element per entry, named after the value's type
 * (String, Integer, Float, Double, Boolean, Color), an "array" element with one child per item, or
 * the value's own element when it is Xmlable (a "property" element for a Property). Each element
 * carries the entry's key as its "id" attribute. Entries of other types are left out.
 */
public class XmlParser {

	private static final String[] SCALAR_TYPES = {"String", "Integer", "Float", "Double", "Boolean", "Color"};
	/**
	 * Primitive component types appear in the "type" attribute as bare names such as int, which
	 * Class.forName cannot load, so getClass looks them up here first.
	 */
	private static final Class[] PRIMITIVE_TYPES = {int.class, double.class, float.class, boolean.class};

	private final Document document;

	public XmlParser() throws IOException {
		document = getBuilder().newDocument();
	}

	public Document getDocument() {
		return document;
	}

	public void write(String path) throws IOException {
		try {
			// The TransformerException here, like the parse and configuration exceptions below, is
			// rethrown as IOException, so callers handle one exception type.
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(document), new StreamResult(new File(path)));
		} catch (TransformerException e) {
			throw new IOException(e);
		}
	}

	public static Document read(String path) throws IOException {
		try {
			return getBuilder().parse(new File(path));
		} catch (SAXException e) {
			throw new IOException(e);
		}
	}

	private static DocumentBuilder getBuilder() throws IOException {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new IOException(e);
		}
	}

	/**
	 * @return the first element inside the document's root element, or null
	 */
	public static Element getFirstChildElement(Document document) {
		// Skips text nodes, such as the whitespace that indented output puts between elements.
		for (Node node = document.getDocumentElement().getFirstChild(); node != null; node = node.getNextSibling())
			if (node.getNodeType() == Node.ELEMENT_NODE)
				return (Element) node;
		return null;
	}

	public static void appendChild(Document doc, Element parent, String id, Object value) {
		Element element = null;
		if (value instanceof Xmlable)
			element = ((Xmlable) value).getElement(doc);
		else if (value != null && value.getClass().isArray()) {
			element = doc.createElement("array");
			// For an int[] {3, 4} this gives type int and length 2, and the loop adds <Integer
			// id="0">3</Integer> and <Integer id="1">4</Integer>, because Array.get boxes each
			// item.
			element.setAttribute("type", value.getClass().getComponentType().getName());
			element.setAttribute("length", "" + Array.getLength(value));
			// A null item adds no element, so when the array is read back its slot keeps the
			// array's default.
			for (int i = 0; i < Array.getLength(value); i++)
				appendChild(doc, element, "" + i, Array.get(value, i));
		} else if (value != null && getScalarType(value.getClass().getSimpleName()) >= 0) {
			element = doc.createElement(value.getClass().getSimpleName());
			// Colours go through Property.toString so that Property.toColor can parse them in
			// getObject; the other scalars use toString, which the valueOf calls there read back.
			element.setTextContent(value instanceof Color ? Property.toString(value) : value.toString());
		}
		// A null value, or one of an unlisted type, gets no element and is dropped from the file.
		if (element != null) {
			element.setAttribute("id", id);
			parent.appendChild(element);
		}
	}

	/**
	 * @return the value that appendChild wrote as this element, null for an unknown element
	 */
	public static Object getObject(Element element) {
		String text = element.getTextContent();
		switch (getScalarType(element.getNodeName())) {
			case 0: return text;
			// Text that does not parse as the element's number type throws NumberFormatException
			// out of this method.
			case 1: return Integer.valueOf(text);
			case 2: return Float.valueOf(text);
			case 3: return Double.valueOf(text);
			case 4: return Boolean.valueOf(text);
			case 5: return Property.toColor(text);
		}
		if (element.getNodeName().equals("property"))
			return Property.getPropertyObject(element);
		return element.getNodeName().equals("array") ? getArray(element) : null;
	}

	private static Object getArray(Element element) {
		try {
			Class type = getClass(element.getAttribute("type"));
			// Each child's id gives its index, so items may come in any order; an id at or past
			// length throws from Array.set.
			Object array = Array.newInstance(type, Integer.parseInt(element.getAttribute("length")));
			for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling())
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					Element item = (Element) node;
					Array.set(array, Integer.parseInt(item.getAttribute("id")), getObject(item));
				}
			return array;
		} catch (ClassNotFoundException e) {
			// An unloadable component type is reported, and the whole array is read as null.
			MJ.showError("XmlParser.getArray: " + e);
			return null;
		}
	}

	private static Class getClass(String name) throws ClassNotFoundException {
		for (Class type : PRIMITIVE_TYPES)
			if (type.getName().equals(name))
				return type;
		return Class.forName(name);
	}

	private static int getScalarType(String name) {
		for (int i = 0; i < SCALAR_TYPES.length; i++)
			if (SCALAR_TYPES[i].equals(name))
				return i;
		return -1;
	}
}
