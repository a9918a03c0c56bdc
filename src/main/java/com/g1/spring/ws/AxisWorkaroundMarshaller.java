/*
 * Wraps another Spring OXM Marshaller and changes only how a DOMResult is filled: the delegate
 * writes SAX events to a SAXToDOMHandler, which builds DOM nodes under the result's node. Any
 * other Result is passed to the delegate unchanged. The handler keeps a stack whose top is the
 * element that receives new children. The constructor seeds the stack, startElement pushes,
 * characters appends to the top, and endElement pops.
 */
package com.g1.spring.ws;

import java.io.IOException;
import java.util.Stack;

import javax.xml.transform.Result;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.sax.SAXResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.oxm.Marshaller;
import org.springframework.oxm.XmlMappingException;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Marshaller that delegates marshalling to the contained marshaller. It reports support for no class.
 */
public final class AxisWorkaroundMarshaller implements Marshaller {

    /** Logger for this class. */
    protected final Log LOGGER = LogFactory.getLog(getClass());

    public AxisWorkaroundMarshaller(Marshaller marshaller) {
        m_marshaller = marshaller;
        // The marshaller must not be null, because toString() is called on it here.
        LOGGER.debug("CONSTRUCTOR: marshaller = " + marshaller.toString());
    }

    public boolean supports(Class clazz) {
        // Always false, so a caller that checks supports before marshalling never chooses this
        // marshaller.
        return false;
    }

    /**
     * A DOMResult is rendered through a SAXToDOMHandler on its node. Any other Result goes to the
     * delegate as it is.
     */
    public void marshal(Object graph, Result result) throws XmlMappingException, IOException {
        if (result instanceof DOMResult) {
            // The DOMResult's node becomes the root of the handler's stack, so the delegate's
            // output is appended beneath it.
            result = new SAXResult(new SAXToDOMHandler(((DOMResult) result).getNode()));
        }
        m_marshaller.marshal(graph, result);
        LOGGER.debug("marshal");
    }

    /** A very simple SaxHandler that is just good enough to render its content into a DOMResult. */
    static final class SAXToDOMHandler extends DefaultHandler {

        /** Logger for this class. */
        protected final Log LOGGER = LogFactory.getLog(getClass());

        public SAXToDOMHandler(Node node) {
            // peek() casts the top of the stack to Element, so the node given here must be an
            // Element.
            m_stack.push(node);
            LOGGER.debug("CONSTRUCTOR; node = " + node.toString());
        }

        public void characters(char[] buffer, int start, int length) {
            peek().appendChild(getDocument().createTextNode(new String(buffer, start, length)));
        }

        public void endElement(String namespaceURI, String localName, String qualifiedName) {
            pop();
        }

        public void startElement(String namespaceURI, String localName, String qualifiedName, Attributes attrs) {
            // Elements and attributes are created from the namespace URI and local name only; the
            // qualified name and its prefix are not used.
            Element element = getDocument().createElementNS(namespaceURI, localName);

            int attributeCount = attrs.getLength();

            for (int i = 0; i < attributeCount; i++) {
                Attr attr = getDocument().createAttributeNS(attrs.getURI(i), attrs.getLocalName(i));
                attr.setValue(attrs.getValue(i));
                element.setAttributeNodeNS(attr);
            }

            // push() appends the element to the current top before pushing it, so nesting follows
            // the order of the SAX events.
            push(element);
        }

        private Document getDocument() {
            // Every node is created by the document that owns the root node, so all new nodes can
            // be appended into that tree.
            return peek().getOwnerDocument();
        }

        private Element peek() {
            return (Element) m_stack.peek();
        }

        private void push(Element element) {
            peek().appendChild(element);
            m_stack.push(element);
        }

        private Element pop() {
            return (Element) m_stack.pop();
        }

        /** The element stack. */
        private final Stack m_stack = new Stack();
    }

    private final Marshaller m_marshaller;
}
