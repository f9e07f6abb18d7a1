/*
 * Replacement for the Cumulus Java classes' JPack: the data structure that the preferences and the
 * scripting commands rest on. A record pack holds values under int keys made of four characters
 * (buildKey), a list pack holds values by index. Values: int, long, double, boolean, String, GUID,
 * byte[] and nested packs. Round trips: getData() / new JPack(byte[]), toString() / new JPack(String)
 * and getXML() / new JPack(String).
 */
package com.norridex.cumulus.utils;

import com.norridex.cumulus.GUID;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class JPack {

	private static final int TYPE_RECORD = 1;
	private static final int TYPE_LIST = 2;

	/** Thrown when a key or index holds no value of the asked type. */
	public static class NoSuchElementException extends RuntimeException {
		public NoSuchElementException(String message) {
			super(message);
		}
	}

	private final int type;
	private final Map<Integer, Object> record;
	private final List<Object> list;

	private JPack(int type) {
		this.type = type;
		record = type == TYPE_RECORD ? new LinkedHashMap<Integer, Object>() : null;
		list = type == TYPE_LIST ? new ArrayList<Object>() : null;
	}

	public static JPack newRecordPack() {
		return new JPack(TYPE_RECORD);
	}

	public static JPack newListPack() {
		return new JPack(TYPE_LIST);
	}

	/** Reads a pack from the bytes of {@link #getData()}; no data (null) is an empty list pack, a list that holds nothing. */
	public JPack(byte[] data) {
		this(data == null ? newListPack() : readData(data));
	}

	/** Replaces the content of this pack by the pack of the bytes of {@link #getData()}; both must be of one type. */
	public void initializeFromData(byte[] data) {
		JPack source = readData(data);
		if (source.type != type) {
			throw new IllegalArgumentException("not the data of a pack of this type");
		}
		if (record != null) {
			record.clear();
			record.putAll(source.record);
		} else {
			list.clear();
			list.addAll(source.list);
		}
	}

	/** Reads a pack from the text of {@link #toString()} or of {@link #getXML()}. */
	public JPack(String text) {
		this(text.trim().startsWith("<") ? readXML(text) : new TextReader(text).readPack());
	}

	private JPack(JPack source) {
		this(source.type);
		if (record != null) {
			record.putAll(source.record);
		} else {
			list.addAll(source.list);
		}
	}

	public static int buildKey(String key) {
		if (key.length() != 4) {
			throw new IllegalArgumentException("A key has four characters: '" + key + "'");
		}
		return (key.charAt(0) << 24) | (key.charAt(1) << 16) | (key.charAt(2) << 8) | key.charAt(3);
	}

	/** @return the type of the pack: the key "list" for a list pack, "rcrd" for a record pack */
	public int getType() {
		return buildKey(list != null ? "list" : "rcrd");
	}

	public static String keyToString(int key) {
		return new String(new char[] { (char) ((key >>> 24) & 0xff), (char) ((key >>> 16) & 0xff), (char) ((key >>> 8) & 0xff), (char) (key & 0xff) });
	}

	// ---------------------------------------------------------------- record packs

	public boolean hasItem(int key) {
		return record != null && record.containsKey(key);
	}

	public void putInt(int key, int value) {
		put(key, Integer.valueOf(value));
	}

	public void putDouble(int key, double value) {
		put(key, Double.valueOf(value));
	}

	public void putLong(int key, long value) {
		put(key, Long.valueOf(value));
	}

	public void putBoolean(int key, boolean value) {
		put(key, Boolean.valueOf(value));
	}

	public void putString(int key, String value) {
		put(key, value);
	}

	public void putPackage(int key, JPack value) {
		put(key, value);
	}

	public void putBytes(int key, byte[] value) {
		put(key, value);
	}

	public void putGUID(int key, GUID value) {
		put(key, value);
	}

	/**
	 * Puts data of a type that has no put method of its own; the stand-in keeps only bytes ("Byte").
	 *
	 * @param type the type of the data as a key, e.g. buildKey("Byte")
	 */
	public void putItemData(int key, int type, byte[] data) {
		if (type != buildKey("Byte")) {
			throw new IllegalArgumentException("no data of the type '" + keyToString(type) + "'");
		}
		put(key, data);
	}

	private void put(int key, Object value) {
		if (record == null) {
			throw new IllegalStateException("not a record pack");
		}
		if (value == null) {
			record.remove(key);
		} else {
			record.put(key, value);
		}
	}

	public int getInt(int key) {
		return get(key, Integer.class);
	}

	public long getLong(int key) {
		return ((Number) get(key, Number.class)).longValue();
	}

	public double getDouble(int key) {
		return ((Number) get(key, Number.class)).doubleValue();
	}

	public boolean getBoolean(int key) {
		Object value = get(key, Object.class);
		if (value instanceof Integer) {
			return ((Integer) value).intValue() != 0;
		}
		return cast(value, Boolean.class, keyToString(key));
	}

	public String getString(int key) {
		return get(key, String.class);
	}

	public JPack getPackage(int key) {
		return get(key, JPack.class);
	}

	public byte[] getBytes(int key) {
		return get(key, byte[].class);
	}

	/** @return the GUID under the key, also one kept as its text */
	public GUID getGUID(int key) {
		Object value = get(key, Object.class);
		return value instanceof String ? new GUID((String) value) : cast(value, GUID.class, keyToString(key));
	}

	private <T> T get(int key, Class<T> clazz) {
		if (!hasItem(key)) {
			throw new NoSuchElementException("no item '" + keyToString(key) + "'");
		}
		return cast(record.get(key), clazz, keyToString(key));
	}

	private static <T> T cast(Object value, Class<T> clazz, String where) {
		if (!clazz.isInstance(value)) {
			throw new NoSuchElementException("item " + where + " is no " + clazz.getSimpleName());
		}
		return clazz.cast(value);
	}

	// ---------------------------------------------------------------- list packs

	public int countItems() {
		return list != null ? list.size() : record.size();
	}

	public void putStringAt(String value) {
		add(value);
	}

	public void putGUIDAt(GUID value) {
		add(value);
	}

	public void putPackageAt(JPack value) {
		add(value);
	}

	/** Replaces the package at the index, or appends it when the index is the end of the list. */
	public void putPackageAt(int index, JPack value) {
		if (index == countItems()) {
			add(value);
		} else {
			checkIndex(index);
			list.set(index, value);
		}
	}

	public void removeAt(int index) {
		checkIndex(index);
		list.remove(index);
	}

	private void add(Object value) {
		if (list == null) {
			throw new IllegalStateException("not a list pack");
		}
		list.add(value);
	}

	public String getStringAt(int index) {
		return getAt(index, String.class);
	}

	public GUID getGuidAt(int index) {
		Object value = getAt(index, Object.class);
		return value instanceof String ? new GUID((String) value) : cast(value, GUID.class, "#" + index);
	}

	public JPack getPackageAt(int index) {
		return getAt(index, JPack.class);
	}

	private <T> T getAt(int index, Class<T> clazz) {
		checkIndex(index);
		return cast(list.get(index), clazz, "#" + index);
	}

	private void checkIndex(int index) {
		if (list == null || index < 0 || index >= list.size()) {
			throw new NoSuchElementException("no item at index " + index);
		}
	}

	// ---------------------------------------------------------------- binary form

	private static final byte T_RECORD = 'R', T_LIST = 'L', T_INT = 'I', T_LONG = 'J', T_DOUBLE = 'D', T_BOOLEAN = 'Z',
			T_STRING = 'S', T_GUID = 'G', T_BYTES = 'B';

	public byte[] getData() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			writeValue(out, this);
			out.flush();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void writeValue(DataOutputStream out, Object value) throws IOException {
		if (value instanceof JPack) {
			JPack pack = (JPack) value;
			if (pack.record != null) {
				out.writeByte(T_RECORD);
				out.writeInt(pack.record.size());
				for (Map.Entry<Integer, Object> entry : pack.record.entrySet()) {
					out.writeInt(entry.getKey());
					writeValue(out, entry.getValue());
				}
			} else {
				out.writeByte(T_LIST);
				out.writeInt(pack.list.size());
				for (Object item : pack.list) {
					writeValue(out, item);
				}
			}
		} else if (value instanceof Integer) {
			out.writeByte(T_INT);
			out.writeInt((Integer) value);
		} else if (value instanceof Long) {
			out.writeByte(T_LONG);
			out.writeLong((Long) value);
		} else if (value instanceof Double) {
			out.writeByte(T_DOUBLE);
			out.writeDouble((Double) value);
		} else if (value instanceof Boolean) {
			out.writeByte(T_BOOLEAN);
			out.writeBoolean((Boolean) value);
		} else if (value instanceof String) {
			out.writeByte(T_STRING);
			out.writeUTF((String) value);
		} else if (value instanceof GUID) {
			out.writeByte(T_GUID);
			out.writeUTF(value.toString());
		} else {
			byte[] data = (byte[]) value;
			out.writeByte(T_BYTES);
			out.writeInt(data.length);
			out.write(data);
		}
	}

	private static JPack readData(byte[] data) {
		try {
			Object value = readValue(new DataInputStream(new ByteArrayInputStream(data)));
			return cast(value, JPack.class, "data");
		} catch (IOException e) {
			throw new IllegalArgumentException("not the data of a pack", e);
		}
	}

	private static Object readValue(DataInputStream in) throws IOException {
		byte tag = in.readByte();
		switch (tag) {
		case T_RECORD: {
			JPack pack = newRecordPack();
			for (int i = in.readInt(); i > 0; i--) {
				int key = in.readInt();
				pack.record.put(key, readValue(in));
			}
			return pack;
		}
		case T_LIST: {
			JPack pack = newListPack();
			for (int i = in.readInt(); i > 0; i--) {
				pack.list.add(readValue(in));
			}
			return pack;
		}
		case T_INT:
			return in.readInt();
		case T_LONG:
			return in.readLong();
		case T_DOUBLE:
			return in.readDouble();
		case T_BOOLEAN:
			return in.readBoolean();
		case T_STRING:
			return in.readUTF();
		case T_GUID:
			return new GUID(in.readUTF());
		case T_BYTES: {
			byte[] data = new byte[in.readInt()];
			in.readFully(data);
			return data;
		}
		default:
			throw new IOException("unknown tag " + tag);
		}
	}

	// ---------------------------------------------------------------- XML form

	private static final String[] XML_TAGS = { "record", "list", "int", "long", "double", "boolean", "string", "guid", "bytes" };

	/**
	 * The XML form: each value is an element named by its type (record, list, int, long, double,
	 * boolean, string, guid, bytes in hex); the values of a record pack carry their key in the
	 * attribute "key" (its four characters), or "number" (the int) for a key of other characters.
	 */
	public String getXML() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		writeXML(xml, null, this);
		return xml.toString();
	}

	private static void writeXML(StringBuilder xml, Integer key, Object value) {
		String tag = value instanceof JPack ? (((JPack) value).record != null ? "record" : "list")
				: XML_TAGS[2 + Arrays.asList(Integer.class, Long.class, Double.class, Boolean.class, String.class, GUID.class, byte[].class).indexOf(value.getClass())];
		xml.append('<').append(tag);
		if (key != null) {
			String name = keyToString(key);
			xml.append(name.matches("[ -~]{4}") ? " key=\"" + escapeXML(name) : " number=\"" + key).append('"');
		}
		xml.append('>');
		if (value instanceof JPack) {
			JPack pack = (JPack) value;
			if (pack.record != null) {
				for (Map.Entry<Integer, Object> entry : pack.record.entrySet()) {
					writeXML(xml, entry.getKey(), entry.getValue());
				}
			} else {
				for (Object item : pack.list) {
					writeXML(xml, null, item);
				}
			}
		} else if (value instanceof byte[]) {
			xml.append(toHex((byte[]) value));
		} else {
			xml.append(escapeXML(value.toString()));
		}
		xml.append("</").append(tag).append('>');
	}

	private static String escapeXML(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static JPack readXML(String xml) {
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
			return cast(readXMLValue(root), JPack.class, "XML");
		} catch (Exception e) {
			throw new IllegalArgumentException("not the XML of a pack", e);
		}
	}

	private static Object readXMLValue(Element element) {
		String text = element.getTextContent();
		switch (element.getTagName()) {
		case "record":
		case "list": {
			JPack pack = element.getTagName().equals("record") ? newRecordPack() : newListPack();
			for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (child instanceof Element) {
					Object value = readXMLValue((Element) child);
					if (pack.record != null) {
						Element entry = (Element) child;
						pack.record.put(entry.hasAttribute("number") ? Integer.parseInt(entry.getAttribute("number")) : buildKey(entry.getAttribute("key")), value);
					} else {
						pack.list.add(value);
					}
				}
			}
			return pack;
		}
		case "int":
			return Integer.valueOf(text);
		case "long":
			return Long.valueOf(text);
		case "double":
			return Double.valueOf(text);
		case "boolean":
			return Boolean.valueOf(text);
		case "string":
			return text;
		case "guid":
			return new GUID(text);
		case "bytes":
			return fromHex(text);
		default:
			throw new IllegalArgumentException("unknown element " + element.getTagName());
		}
	}

	private static String toHex(byte[] data) {
		StringBuilder hex = new StringBuilder();
		for (byte b : data) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	private static byte[] fromHex(String hex) {
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return data;
	}

	// ---------------------------------------------------------------- text form

	/**
	 * The text form: a record pack is <code>{'Comd'=1, 'Name'="text"}</code>, a list pack
	 * <code>["a", 2]</code>; longs end with L, doubles with D, GUIDs are written &lt;...&gt; and
	 * byte arrays #hex#.
	 */
	@Override
	public String toString() {
		StringBuilder text = new StringBuilder();
		writeText(text, this);
		return text.toString();
	}

	private static void writeText(StringBuilder text, Object value) {
		if (value instanceof JPack) {
			JPack pack = (JPack) value;
			text.append(pack.record != null ? '{' : '[');
			boolean first = true;
			if (pack.record != null) {
				for (Map.Entry<Integer, Object> entry : pack.record.entrySet()) {
					text.append(first ? "" : ", ").append('\'').append(keyToString(entry.getKey())).append("'=");
					writeText(text, entry.getValue());
					first = false;
				}
			} else {
				for (Object item : pack.list) {
					text.append(first ? "" : ", ");
					writeText(text, item);
					first = false;
				}
			}
			text.append(pack.record != null ? '}' : ']');
		} else if (value instanceof String) {
			text.append('"').append(((String) value).replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
		} else if (value instanceof GUID) {
			text.append('<').append(value).append('>');
		} else if (value instanceof Long) {
			text.append(value).append('L');
		} else if (value instanceof Double) {
			text.append(value).append('D');
		} else if (value instanceof byte[]) {
			text.append('#').append(toHex((byte[]) value)).append('#');
		} else {
			text.append(value);
		}
	}

	private static class TextReader {
		private final String text;
		private int pos;

		TextReader(String text) {
			this.text = text;
		}

		JPack readPack() {
			Object value = readValue();
			skipBlanks();
			if (pos != text.length() || !(value instanceof JPack)) {
				throw error("a pack");
			}
			return (JPack) value;
		}

		private Object readValue() {
			skipBlanks();
			if (pos >= text.length()) {
				throw error("a value");
			}
			char c = text.charAt(pos);
			switch (c) {
			case '{': {
				pos++;
				JPack pack = newRecordPack();
				while (!next('}')) {
					expect('\'');
					int key = buildKey(text.substring(pos, pos + 4));
					pos += 4;
					expect('\'');
					expect('=');
					pack.record.put(key, readValue());
					next(',');
				}
				return pack;
			}
			case '[': {
				pos++;
				JPack pack = newListPack();
				while (!next(']')) {
					pack.list.add(readValue());
					next(',');
				}
				return pack;
			}
			case '"': {
				StringBuilder s = new StringBuilder();
				for (pos++; text.charAt(pos) != '"'; pos++) {
					if (text.charAt(pos) == '\\') {
						pos++;
					}
					s.append(text.charAt(pos));
				}
				pos++;
				return s.toString();
			}
			case '<': {
				int end = text.indexOf('>', pos);
				String guid = text.substring(pos + 1, end);
				pos = end + 1;
				return new GUID(guid);
			}
			case '#': {
				int end = text.indexOf('#', pos + 1);
				byte[] data = fromHex(text.substring(pos + 1, end));
				pos = end + 1;
				return data;
			}
			default: {
				int start = pos;
				while (pos < text.length() && ",]} \t\r\n".indexOf(text.charAt(pos)) < 0) {
					pos++;
				}
				String token = text.substring(start, pos);
				if (token.equals("true") || token.equals("false")) {
					return Boolean.valueOf(token);
				}
				try {
					if (token.endsWith("L")) {
						return Long.valueOf(token.substring(0, token.length() - 1));
					}
					if (token.endsWith("D")) {
						return Double.valueOf(token.substring(0, token.length() - 1));
					}
					return Integer.valueOf(token);
				} catch (NumberFormatException e) {
					pos = start;
					throw error("a value");
				}
			}
			}
		}

		private boolean next(char c) {
			skipBlanks();
			if (pos < text.length() && text.charAt(pos) == c) {
				pos++;
				return true;
			}
			return false;
		}

		private void expect(char c) {
			if (!next(c)) {
				throw error("'" + c + "'");
			}
		}

		private void skipBlanks() {
			while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
				pos++;
			}
		}

		private IllegalArgumentException error(String expected) {
			return new IllegalArgumentException("not a pack: " + expected + " expected at " + pos + " in " + text);
		}
	}
}
