// Stand-in for the ksoap2 SOAP client, which no registry serves: writes a SOAP 1.1 request body and
// reads the reply body into bodyIn (elements become SoapObjects, text-only elements Strings).
package org.ksoap2.serialization;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Writes bodyOut as a request and reads the reply into bodyIn; a Fault reply becomes ordinary
 * data, not the SoapFault that ksoap2's getResponse throws.
 */
public class SoapSerializationEnvelope {
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";

	public int version;
	public boolean dotNet;
	public Object bodyOut;
	public Object bodyIn;

	public SoapSerializationEnvelope(int version) {
		this.version = version;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	public Object getResponse() {
		SoapObject body = (SoapObject) bodyIn;
		return body.getPropertyCount() == 0 ? null : body.getProperty(0);
	}

	/**
	 * Writes the SOAP 1.1 envelope whatever version holds, while ksoap2 picks the envelope
	 * namespace by version.
	 */
	public String write() {
		SoapObject o = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<v:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:d=\"").append(XSD)
				.append("\" xmlns:v=\"").append(ENV).append("\"><v:Header /><v:Body>")
				.append("<n0:").append(o.name).append(" xmlns:n0=\"").append(o.namespace).append("\">");
		for (int i = 0; i < o.names.size(); i++) {
			String n = o.names.get(i);
			Object v = o.values.get(i);
			if (v == null) {
				sb.append('<').append(n).append(" i:null=\"true\" />");
			} else {
				String type = v instanceof Integer ? "d:int" : "d:string";
				sb.append('<').append(n).append(" i:type=\"").append(type).append("\">")
						.append(escape(v.toString())).append("</").append(n).append('>');
			}
		}
		sb.append("</n0:").append(o.name).append("></v:Body></v:Envelope>");
		return sb.toString();
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** Reads the reply: the first element inside Body becomes bodyIn. */
	public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
		int event = p.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG && "Body".equals(p.getName())) {
				p.nextTag();
				bodyIn = read(p);
				return;
			}
			event = p.next();
		}
		throw new XmlPullParserException("no SOAP Body in the reply");
	}

	private Object read(XmlPullParser p) throws IOException, XmlPullParserException {
		SoapObject o = new SoapObject(p.getNamespace(), p.getName());
		StringBuilder text = new StringBuilder();
		boolean children = false;
		int event;
		while ((event = p.next()) != XmlPullParser.END_TAG) {
			if (event == XmlPullParser.START_TAG) {
				children = true;
				String name = p.getName();
				o.addProperty(name, read(p));
			} else if (event == XmlPullParser.TEXT) {
				text.append(p.getText());
			}
		}
		// Childless elements become plain Strings here, where ksoap2 gives SoapPrimitive values.
		if (children || o.name.endsWith("Response")) {
			return o;
		}
		return text.toString();
	}
}
