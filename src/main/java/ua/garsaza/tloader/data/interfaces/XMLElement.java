/*
 * Two-way XML mapping. readParamsFromXML fills the object from a DOM NodeList and can fail with
 * ReadingFromXMLException, while buildXMLElement writes the object's state into a given Element.
 */
package ua.garsaza.tloader.data.interfaces;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import ua.garsaza.tloader.exceptions.ReadingFromXMLException;

public interface XMLElement {
	public void readParamsFromXML(NodeList params) throws ReadingFromXMLException;

	public void buildXMLElement(Element element);
}
