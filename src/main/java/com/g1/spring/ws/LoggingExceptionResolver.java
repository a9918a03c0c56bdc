/*
 * Logs every endpoint exception at error level and returns false, so the exception stays
 * unresolved for any later resolver.
 */
package com.g1.spring.ws;

import org.springframework.ws.context.MessageContext;
import org.springframework.ws.server.endpoint.AbstractEndpointExceptionResolver;

/** Logs exceptions. */
public class LoggingExceptionResolver extends AbstractEndpointExceptionResolver {

    protected boolean resolveExceptionInternal(MessageContext messageContext, Object endpoint, Exception ex) {
        logger.error("Error during processing SOAP request", ex);
        return false;
    }
}
