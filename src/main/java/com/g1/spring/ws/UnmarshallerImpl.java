package com.g1.spring.ws;

import com.g1.spring.util.Assert;

import javax.xml.transform.Source;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.oxm.Unmarshaller;
import org.springframework.ws.soap.SoapMessage;

/**
 * Unmarshaller integration. <br>
 * 
 */
public class UnmarshallerImpl implements AbstractSaajEndpoint.Unmarshaller, InitializingBean {

    public Object unmarshal(SoapMessage soapMessage) throws Exception {
        // This runs before the payload is read. Its return value is handed unchanged to
        // postUnmarshalling.
        final Object data = preUnmarshalling(soapMessage);
        Source source = soapMessage.getPayloadSource();
        Object element = getUnmarshaller().unmarshal(source);
        // Whatever postUnmarshalling returns is the object the endpoint receives.
        return postUnmarshalling(data, element, soapMessage);
    }

    /**
     * Provides possibilities to customize the request object before the marshalling process (see
     * {@link org.springframework.oxm.Unmarshaller#unmarshal}).
     */
    protected Object preUnmarshalling(SoapMessage soapMessage) throws Exception {
        // The default is null, so a postUnmarshalling override must accept null data.
        return null;
    }

    /**
     * Provides possibilities to customize the response object after the marshalling process (see
     * {@link org.springframework.oxm.Unmarshaller#unmarshal}).
     */
    protected Object postUnmarshalling(final Object data, Object element, SoapMessage soapMessage) throws Exception {
        return element;
    }

    public void setUnmarshaller(Unmarshaller unmarshaller) {
        m_unmarshaller = unmarshaller;
    }

    public Unmarshaller getUnmarshaller() {
        return m_unmarshaller;
    }

    public void afterPropertiesSet() {
        // This fails at startup when no delegate is set.
        Assert.notNull(getUnmarshaller(), "Unmarshaller is required");
    }

    /** The unmarshaller object. */
    private Unmarshaller m_unmarshaller;
}
