/*
 * Rewrites a WSDL location so that it points at the scheme, host, port and context path of the
 * current request.
 */
package com.g1.spring.ws;

import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;

/** Defines the location in WSDL.*/
public class WsdlDefinitionHandlerAdapter extends org.springframework.ws.transport.http.WsdlDefinitionHandlerAdapter {

	protected String transformLocation(String locationUri, HttpServletRequest request) {
		try {
			String path;
			if (isURLLocation(locationUri)) {
				URL locationUrl = new URL(locationUri);
				path = locationUrl.getFile();
			} else if (isAbsoluteLocation(locationUri)) {
				path = locationUri;
			} else {
				path = "/" + locationUri;
			}
			URL url = new URL(request.getScheme(), request.getServerName(), request.getServerPort(), request.getContextPath() + path);
			return url.toString();
		} catch (MalformedURLException ex) {
			// If either URL cannot be built, the location is returned unchanged.
			return locationUri;
		}
	}

	private static boolean isURLLocation(String locationUri) {
		return locationUri.startsWith("http://") || locationUri.startsWith("https://");
	}

	private static boolean isAbsoluteLocation(String uri) {
		// An empty location makes charAt(0) throw an exception that is not caught.
		return uri.charAt(0) == '/';
	}

}
