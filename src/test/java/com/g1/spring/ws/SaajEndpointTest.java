/*
 * Tests AbstractSaajEndpoint end to end with a SAAJ message factory and a JAXB marshaller bound to
 * one class. The call helper wires the unmarshaller and marshaller wrappers, the endpoint and the
 * factory, running each afterPropertiesSet after its setters. It then invokes the endpoint with a
 * parsed SOAP request and serializes the response. Further tests cover the hook methods, the
 * required collaborators, SAXToDOMHandler on its own and LoggingExceptionResolver.
 */
package com.g1.spring.ws;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;

import org.junit.jupiter.api.Test;
import org.springframework.oxm.jaxb.Jaxb2Marshaller;
import org.springframework.ws.context.DefaultMessageContext;
import org.springframework.ws.context.MessageContext;
import org.springframework.ws.soap.SoapMessage;
import org.springframework.ws.soap.saaj.SaajSoapMessageFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

class SaajEndpointTest {

    /**
     * Serves as both request and response. JAXB names the root message in urn:test, and the
     * unqualified text child gets xmlns="" in the output.
     */
    @XmlRootElement(namespace = "urn:test")
    public static class Message {
        public String text;
    }

    /**
     * Adds a prefix to the request text, so Bob becomes Hello, Bob.
     */
    static class GreetingEndpoint extends AbstractSaajEndpoint {
        protected Object invokeInternal(Object requestPayload) {
            Message answer = new Message();
            answer.text = "Hello, " + ((Message) requestPayload).text;
            return answer;
        }
    }

    /** Wires the endpoint as an application does, sends it a SOAP request and writes out the response. */
    private static String call(UnmarshallerImpl unmarshaller, MarshallerImpl marshaller) throws Exception {
        Jaxb2Marshaller jaxb = new Jaxb2Marshaller();
        jaxb.setClassesToBeBound(Message.class);
        jaxb.afterPropertiesSet();
        unmarshaller.setUnmarshaller(jaxb);
        // The same JAXB instance serves both directions; only marshalling goes through the
        // wrapper.
        marshaller.setMarshaller(new AxisWorkaroundMarshaller(jaxb));
        AbstractSaajEndpoint endpoint = new GreetingEndpoint();
        endpoint.setUnmarshaller(unmarshaller);
        endpoint.setMarshaller(marshaller);
        endpoint.afterPropertiesSet();
        SaajSoapMessageFactory factory = new SaajSoapMessageFactory();
        factory.afterPropertiesSet();
        String request = "<soap:Envelope xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'><soap:Body>"
                + "<t:message xmlns:t='urn:test'><text>Bob</text></t:message></soap:Body></soap:Envelope>";
        // The factory parses the request bytes into the request message; the context creates the
        // response from the same factory when it is asked for one.
        MessageContext context = new DefaultMessageContext(factory.createWebServiceMessage(new ByteArrayInputStream(request.getBytes(UTF_8))), factory);
        endpoint.invoke(context);
        SoapMessage response = (SoapMessage) context.getResponse();
        // The test requires the response to be a XOP package.
        assertTrue(response.isXopPackage());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        response.writeTo(out);
        return out.toString("UTF-8");
    }

    @Test
    void soapCallAnswersFromTheRequest() throws Exception {
        // No prefix: the answer went through SAXToDOMHandler.
        assertTrue(call(new UnmarshallerImpl(), new MarshallerImpl()).contains("<message xmlns=\"urn:test\"><text xmlns=\"\">Hello, Bob</text></message>"));
    }

    @Test
    void hooksHandOnWhatTheyReturn() throws Exception {
        List<Object> data = new ArrayList<>();
        UnmarshallerImpl unmarshaller = new UnmarshallerImpl() {
            // Whatever this returns reaches postUnmarshalling as its token.
            protected Object preUnmarshalling(SoapMessage soapMessage) {
                return "token";
            }

            // The element returned here becomes the payload given to invokeInternal.
            protected Object postUnmarshalling(Object token, Object element, SoapMessage soapMessage) {
                data.add(token);
                return element;
            }
        };
        MarshallerImpl marshaller = new MarshallerImpl() {
            // The replaced object is what gets marshalled, so the response reads Bye instead of
            // Hello, Bob.
            protected Object preMarshalling(Object graph, SoapMessage soapMessage) {
                Message replaced = new Message();
                replaced.text = "Bye";
                return replaced;
            }
        };
        assertTrue(call(unmarshaller, marshaller).contains("<text xmlns=\"\">Bye</text>"));
        // Exactly one entry shows postUnmarshalling ran once and received the token from
        // preUnmarshalling.
        assertEquals(List.of("token"), data);
    }

    @Test
    void afterPropertiesSetRequiresEachCollaborator() {
        AbstractSaajEndpoint endpoint = new GreetingEndpoint();
        // Fails with neither collaborator set.
        assertThrows(IllegalArgumentException.class, endpoint::afterPropertiesSet);
        endpoint.setMarshaller(new MarshallerImpl());
        // A marshaller alone is not enough; the unmarshaller is still required.
        assertThrows(IllegalArgumentException.class, endpoint::afterPropertiesSet);
        // Each wrapper also refuses to start without the marshaller or unmarshaller it wraps.
        assertThrows(IllegalArgumentException.class, new MarshallerImpl()::afterPropertiesSet);
        assertThrows(IllegalArgumentException.class, new UnmarshallerImpl()::afterPropertiesSet);
    }

    @Test
    void saxToDomHandlerNestsElementsWithAttributesAndText() throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = (Element) document.appendChild(document.createElement("root"));
        SAXParserFactory parsers = SAXParserFactory.newInstance();
        // Without namespace awareness, SAX would not report the namespace URI and local names that
        // the handler builds elements from.
        parsers.setNamespaceAware(true);
        parsers.newSAXParser().parse(new InputSource(new StringReader("<p:a xmlns:p='urn:a' k='v'><b>x</b>y</p:a>")),
                new AxisWorkaroundMarshaller.SAXToDOMHandler(root));
        Element a = (Element) root.getFirstChild();
        assertEquals("urn:a", a.getNamespaceURI());
        // The element keeps its namespace but not its p prefix.
        assertNull(a.getPrefix());
        assertEquals("v", a.getAttribute("k"));
        assertEquals("b", a.getFirstChild().getLocalName());
        assertEquals("x", a.getFirstChild().getTextContent());
        // The trailing text y becomes a text node after b.
        assertEquals("y", a.getLastChild().getNodeValue());
    }

    @Test
    void loggingResolverLogsAndLeavesTheExceptionUnresolved() {
        List<LogRecord> records = new ArrayList<>();
        // The resolver logs through java.util.logging under its class name, so this handler
        // captures its records.
        Logger.getLogger(LoggingExceptionResolver.class.getName()).addHandler(new Handler() {
            public void publish(LogRecord record) {
                records.add(record);
            }

            public void flush() {
            }

            public void close() {
            }
        });
        Exception ex = new IllegalStateException("boom");
        // Null endpoint and context are accepted; false leaves the exception for other resolvers.
        assertFalse(new LoggingExceptionResolver().resolveException(null, null, ex));
        // The logged record carries the very exception passed in.
        assertSame(ex, records.get(0).getThrown());
    }
}
