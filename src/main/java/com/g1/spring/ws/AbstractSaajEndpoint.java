package com.g1.spring.ws;

import com.g1.spring.util.Assert;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.ws.context.MessageContext;
import org.springframework.ws.server.endpoint.MessageEndpoint;
import org.springframework.ws.soap.SoapMessage;

/**
 * Abstract base class for SAAJ endpoints. Exposes the WebServiceMessage as a SoapMessage and allows subclasses to marshal/unmarshal
 * XML. <br>
 */
public abstract class AbstractSaajEndpoint implements MessageEndpoint, InitializingBean {

    /** Logger for this class. */
    protected final Log LOGGER = LogFactory.getLog(getClass());

    /**
     * Steps run in this order: unmarshal the request, call the subclass, then marshal its result
     * into the response. Any exception from these steps reaches the caller, because none is caught
     * here.
     */
    public void invoke(MessageContext messageContext) throws Exception {
        LOGGER.debug("Incoming request context: " + messageContext);
        // The cast assumes a SOAP message factory. Any other message type fails here with
        // ClassCastException.
        Object requestPayload = getUnmarshaller().unmarshal((SoapMessage) messageContext.getRequest());
        LOGGER.debug("Request unmarshalled as " + requestPayload);
        // The result is passed to the marshaller as it is, even when it is null.
        Object responsePayload = invokeInternal(requestPayload);
        LOGGER.debug("Response is " + responsePayload);
        SoapMessage soapResponse = (SoapMessage) messageContext.getResponse();
        getMarshaller().marshal(responsePayload, soapResponse);
        LOGGER.debug("Finished request context " + messageContext);
    }

    /**
     * Template method, to be implemented by subclasses.
     */
    protected abstract Object invokeInternal(Object requestPayload) throws Exception;

    /**
     * Set the marshaller.
     */
    public void setMarshaller(AbstractSaajEndpoint.Marshaller marshaller) {
        m_marshaller = marshaller;
    }

    /**
     * Get the marshaller.
     */
    public AbstractSaajEndpoint.Marshaller getMarshaller() {
        return m_marshaller;
    }

    /**
     * Set the unmarshaller.
     */
    public void setUnmarshaller(AbstractSaajEndpoint.Unmarshaller unmarshaller) {
        m_unmarshaller = unmarshaller;
    }

    /**
     * Get the unmarshaller.
     */
    public AbstractSaajEndpoint.Unmarshaller getUnmarshaller() {
        return m_unmarshaller;
    }

    /**
     * This fails bean startup when either collaborator is missing, so the problem shows at startup
     * instead of on the first request.
     */
    public void afterPropertiesSet() {
        Assert.notNull(getMarshaller(), "Marshaller is required");
        Assert.notNull(getUnmarshaller(), "Unmarshaller is required");
    }

    /**
     * The unmarshaller interface.
     */
    public static interface Unmarshaller {
        public Object unmarshal(SoapMessage soapMessage) throws Exception;
    }

    /**
     * The marshaller interface.
     */
    public static interface Marshaller {
        public void marshal(Object payload, SoapMessage soapMessage) throws Exception;
    }

    /** The marshaller object. */
    private AbstractSaajEndpoint.Marshaller m_marshaller;

    /** The unmarshaller object. */
    private AbstractSaajEndpoint.Unmarshaller m_unmarshaller;
}
