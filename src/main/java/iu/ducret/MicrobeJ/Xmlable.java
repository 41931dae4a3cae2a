package iu.ducret.MicrobeJ;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface Xmlable {

	Element getElement(Document p0);

	Object getObject(Element p0);
}
