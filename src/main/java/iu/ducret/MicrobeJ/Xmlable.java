package iu.ducret.MicrobeJ;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A value written to and read from a settings XML file by its own element.
 */
public interface Xmlable {

	Element getElement(Document doc);

	Object getObject(Element element);
}
