package com.g1.example;

import com.g1.spring.ws.AbstractSaajEndpoint;

import javax.xml.bind.annotation.XmlRootElement;

/** The example's endpoint: it greets the name in the request. The JAXB classes follow greeting.xsd. */
public class GreetingEndpoint extends AbstractSaajEndpoint {

    protected Object invokeInternal(Object requestPayload) {
        GreetResponse response = new GreetResponse();
        response.greeting = "Hello, " + ((GreetRequest) requestPayload).name + "!";
        return response;
    }

    @XmlRootElement(namespace = "urn:example:greeting")
    public static class GreetRequest {
        public String name;
    }

    @XmlRootElement(namespace = "urn:example:greeting")
    public static class GreetResponse {
        public String greeting;
    }
}
