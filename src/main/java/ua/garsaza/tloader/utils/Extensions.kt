package ua.garsaza.tloader.utils

import android.content.Context
import android.util.TypedValue

import androidx.annotation.AttrRes

import org.w3c.dom.Document
import org.w3c.dom.Element
import org.w3c.dom.Node
import org.w3c.dom.NodeList

inline fun Document.newElement(tagName: String, init: Element.() -> Unit = {}): Element {
    val element = createElement(tagName)
    element.init()
    return element
}

/**
 * With append false, the element is created in the owner document but left unattached. init runs
 * before any append.
 */
inline fun Node.newElement(tagName: String, append: Boolean = true, init: Element.() -> Unit = {}): Element {
    val element = this.ownerDocument.newElement(tagName, init)
    if (append) appendChild(element)
    return element
}

inline fun Element.text(content: String) {
    this.textContent = content
}

inline fun Node.forEachChildNode(op: (Node) -> Unit) {
    childNodes.forEach(op = op)
}
inline fun NodeList.forEach(op: (Node) -> Unit) {
    for (i in 0 until this.length) op(item(i))
}

/**
 * extension that returns Dimension Px from the current theme by attribute value.
 *
 * @param [attr] Int value of the attribute
 * @return [Int] value of the pixels in dimension
 */
inline fun Context.pxAttrValue(@AttrRes attr: Int) = TypedValue().run {
    // Returns 0 if the attribute does not resolve. For example, 16dp at density 2.0 gives 32 px.
    if (theme.resolveAttribute(attr, this, true)) TypedValue.complexToDimensionPixelSize(data, resources.displayMetrics)
    else 0
}
