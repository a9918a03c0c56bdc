/*
 * Serves an InputStreamSource handler's content as text/xml. It accepts only GET requests and
 * copies the stream to the response in chunks.
 */
package com.g1.spring.ws;

import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.core.io.InputStreamSource;
import org.springframework.web.servlet.HandlerAdapter;
import org.springframework.web.servlet.ModelAndView;

/** XSD Handler. */
public class XsdHandlerAdapter implements HandlerAdapter {

	public boolean supports(Object handler) {
		return handler instanceof InputStreamSource;
	}

	public long getLastModified(HttpServletRequest request, Object handler) {
		// Returning -1 reports that no last-modified time is available.
		return -1;
	}

	public ModelAndView handle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
		String method = request.getMethod();
		if (!"GET".equals(method)) {
			throw new ServletException("Request method '" + method + "' not supported");

		}
		response.setContentType("text/xml");
		InputStream inputStream = ((InputStreamSource) handler).getInputStream();
		try {
			OutputStream outputStream = response.getOutputStream();
			byte[] buffer = new byte[1024];
			// The loop stops as soon as read returns 0 or -1.
			for (int bytesRead = inputStream.read(buffer); bytesRead > 0; bytesRead = inputStream.read(buffer)) {
				outputStream.write(buffer, 0, bytesRead);
			}
		} finally {
			// Only the input stream is closed here; the response output stream is left open.
			inputStream.close();
		}
		// Returning null signals that the response has already been written.
		return null;
	}
}
