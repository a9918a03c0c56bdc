/*
 * Adapts a Spring OXM Marshaller to the endpoint's Marshaller interface by writing a response
 * object into a SOAP message payload. marshal calls preMarshalling, converts the message to a XOP
 * package, marshals into the payload Result, and then calls postMarshalling. Both hooks do nothing
 * by default. afterPropertiesSet requires the delegate to be set.
 */
package com.g1.spring.ws;

import com.g1.spring.util.Assert;

import javax.xml.transform.Result;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.oxm.Marshaller;
import org.springframework.ws.soap.SoapMessage;

/**
 * Marshaller integration.
 * 
 */
public class MarshallerImpl implements AbstractSaajEndpoint.Marshaller, InitializingBean {

    public static final Log LOGGER = LogFactory.getLog(MarshallerImpl.class);

    public void marshal(Object graph, SoapMessage soapMessage) throws Exception {
        Object element = preMarshalling(graph, soapMessage);
        // If preMarshalling returns null, this line throws a NullPointerException before anything
        // is marshalled.
        LOGGER.debug("Marshaller " + element.getClass().getName());
        LOGGER.debug("Marshaller soap message " + soapMessage);
        LOGGER.debug("Marshaller is xop package" + soapMessage.isXopPackage());
        soapMessage.convertToXopPackage();
        LOGGER.debug("Marshaller is xop package after convert" + soapMessage.isXopPackage());
        Result result = soapMessage.getPayloadResult();
        getMarshaller().marshal(element, result);
        // The hook receives the object returned by preMarshalling, not the original graph.
        postMarshalling(element, soapMessage);
    }

    /**
     * Can be overriden to customize the object passed to the marshaller.
     */
    protected Object preMarshalling(Object graph, SoapMessage soapMessage) throws Exception {
        return graph;
    }

    protected void postMarshalling(Object graph, SoapMessage soapMessage) throws Exception {
    }

    public void setMarshaller(Marshaller marshaller) {
        m_marshaller = marshaller;
    }

    public Marshaller getMarshaller() {
        return m_marshaller;
    }

    public void afterPropertiesSet() throws Exception {
        Assert.notNull(getMarshaller(), "marshaller is required");
    }

    /** The object marshaller. */
    private Marshaller m_marshaller;
}
