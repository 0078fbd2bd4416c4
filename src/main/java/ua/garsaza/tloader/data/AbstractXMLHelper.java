package ua.garsaza.tloader.data;

import ua.garsaza.tloader.data.interfaces.XMLElement;

/**
 * Базовий клас для класів, які формують/читають дані з загальної конфігурації
 */
public abstract class AbstractXMLHelper implements XMLElement {

}
