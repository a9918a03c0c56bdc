/*
 * Drives both handler adapters through Spring's mock servlet request and response. The WSDL test
 * checks that each soap:address location is rewritten to the request's scheme, host, port and
 * context path, whatever form it had. The XSD test checks that a resource is streamed whole as
 * text/xml on GET, and that POST is refused.
 */
package com.g1.spring.ws;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;

import javax.servlet.ServletException;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.ws.wsdl.WsdlDefinition;

class HandlerAdaptersTest {

    @Test
    void wsdlLocationFollowsTheRequest() throws Exception {
        WsdlDefinitionHandlerAdapter adapter = new WsdlDefinitionHandlerAdapter();
        adapter.setTransformLocations(true);
        // Called after the setter and before handle, as the container would.
        adapter.afterPropertiesSet();
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/ctx/x.wsdl");
        request.setScheme("https");
        request.setServerName("example.org");
        request.setServerPort(8443);
        request.setContextPath("/ctx");
        for (String location : new String[] {"http://elsewhere:9/services", "https://elsewhere:9/services", "/services", "services"}) {
            String wsdl = "<w:definitions xmlns:w='http://schemas.xmlsoap.org/wsdl/' xmlns:s='http://schemas.xmlsoap.org/wsdl/soap/'>"
                    + "<w:service><w:port><s:address location='" + location + "'/></w:port></w:service></w:definitions>";
            MockHttpServletResponse response = new MockHttpServletResponse();
            // A lambda works here because WsdlDefinition only has to supply the Source.
            adapter.handle(request, response, (WsdlDefinition) () -> new StreamSource(new StringReader(wsdl)));
            // The input used single quotes, so the double-quoted match shows the WSDL was
            // serialized again; the location names the failing case.
            assertTrue(response.getContentAsString().contains("location=\"https://example.org:8443/ctx/services\""), location);
        }
    }

    @Test
    void xsdIsServedOnGetOnly() throws Exception {
        XsdHandlerAdapter adapter = new XsdHandlerAdapter();
        // Longer than the adapter's buffer.
        String xsd = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>" + " ".repeat(2000) + "</xs:schema>";
        ByteArrayResource resource = new ByteArrayResource(xsd.getBytes(UTF_8));
        assertTrue(adapter.supports(resource));
        // A plain string is not a resource, so the adapter does not claim it.
        assertFalse(adapter.supports("schema.xsd"));
        MockHttpServletResponse response = new MockHttpServletResponse();
        // A null result means the adapter wrote the response itself.
        assertNull(adapter.handle(new MockHttpServletRequest("GET", "/schema.xsd"), response, resource));
        assertEquals("text/xml", response.getContentType());
        // Exact equality shows every buffered chunk was copied.
        assertEquals(xsd, response.getContentAsString());
        assertThrows(ServletException.class, () -> adapter.handle(new MockHttpServletRequest("POST", "/schema.xsd"), new MockHttpServletResponse(), resource));
    }
}
