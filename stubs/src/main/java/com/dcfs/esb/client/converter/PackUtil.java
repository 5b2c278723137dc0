/*
 * Stand-in for the company-internal ESB client (com.dcfs.esb.client), which no
 * registry serves: only what CompositeDataUtil calls.
 */
package com.dcfs.esb.client.converter;

import com.dc.eai.data.Array;
import com.dc.eai.data.CompositeData;
import com.dc.eai.data.Field;
import com.dc.eai.data.FieldAttr;
import com.dc.eai.data.FieldType;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * ESB XML: root &lt;service&gt;; an element with attr="type,length" is a field, attr="array"
 * an array of &lt;struct&gt; elements, one without attr a struct.
 */
public class PackUtil {

	public static CompositeData unpack(byte[] bytes) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(bytes)).getDocumentElement();
			return toStruct(root);
		} catch (Exception e) {
			throw new IllegalArgumentException("not an ESB message", e);
		}
	}

	private static CompositeData toStruct(Element element) {
		CompositeData cd = new CompositeData();
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (!(node instanceof Element)) {
				continue;
			}
			Element child = (Element) node;
			String attr = child.getAttribute("attr");
			if (attr.isEmpty()) {
				cd.addStruct(child.getTagName(), toStruct(child));
			} else if ("array".equals(attr)) {
				Array array = new Array();
				for (Node item = child.getFirstChild(); item != null; item = item.getNextSibling()) {
					if (item instanceof Element) {
						array.addStruct(toStruct((Element) item));
					}
				}
				cd.addArray(child.getTagName(), array);
			} else {
				String[] typeLength = attr.split(",");
				int length = typeLength.length > 1 ? Integer.parseInt(typeLength[1].trim()) : 0;
				Field field = new Field(new FieldAttr(FieldType.FIELD_STRING, length, 0));
				field.setValue(child.getTextContent());
				cd.addField(child.getTagName(), field);
			}
		}
		return cd;
	}

	public static byte[] pack(CompositeData cd) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><service>");
		write(cd, sb);
		return sb.append("</service>").toString().getBytes(StandardCharsets.UTF_8);
	}

	private static void write(CompositeData cd, StringBuilder sb) {
		for (Iterator<String> it = cd.iterator(); it.hasNext();) {
			String name = it.next();
			Object item = cd.getObject(name);
			if (item instanceof Field) {
				Field field = (Field) item;
				sb.append('<').append(name).append(" attr=\"s,").append(field.getAttr().getLength()).append("\">")
						.append(escape(field.strValue()));
			} else if (item instanceof Array) {
				sb.append('<').append(name).append(" attr=\"array\">");
				for (CompositeData struct : ((Array) item).getStructs()) {
					sb.append("<struct>");
					write(struct, sb);
					sb.append("</struct>");
				}
			} else {
				sb.append('<').append(name).append('>');
				if (item != null) {
					write((CompositeData) item, sb);
				}
			}
			sb.append("</").append(name).append('>');
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
