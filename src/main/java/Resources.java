/*
 * Loads resources stored at the jar root under numeric names: raw bytes, images cached after their
 * first decode, UTF-8 text lines, and strings chosen by language. Ids marked with require are read
 * into held by loadRequired and dropped again by release; bytes serves held data or reads the jar
 * at once. loadStrings fills the id-to-text table or, while stringTable is set, its rows.
 * setLanguage must run before loadStrings for the language folder to be used.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Resources {
	/**
	 * While not null, loadStrings fills its rows with the tab-separated fields of each line.
	 */
	public static String[][] stringTable;
	private static int language;
	/**
	 * Keeps the order of require calls and never holds an id twice.
	 */
	private static final Vector required;
	private static final Hashtable held;
	private static final Hashtable images;
	private static final Hashtable strings;

	static {
		Resources.stringTable = null;
		Resources.language = -1;
		required = new Vector();
		held = new Hashtable();
		images = new Hashtable();
		strings = new Hashtable();
	}

	public static void require(final int id) {
		final Integer key = new Integer(id);
		if (!Resources.required.contains(key)) {
			Resources.required.addElement(key);
		}
	}

	/**
	 * Ids already held are not read again.
	 */
	public static void loadRequired() {
		for (int i = 0; i < Resources.required.size(); ++i) {
			final Object key = Resources.required.elementAt(i);
			if (!Resources.held.containsKey(key)) {
				Resources.held.put(key, read(key.toString()));
			}
		}
	}

	/**
	 * Drops the id from all three tables, so its next use reads and decodes it again.
	 */
	public static void release(final int id) {
		final Integer key = new Integer(id);
		Resources.required.removeElement(key);
		Resources.held.remove(key);
		Resources.images.remove(key);
	}

	// The held bytes of resource id, else read from the jar at once.
	public static byte[] bytes(final int id) {
		final byte[] data = (byte[]) Resources.held.get(new Integer(id));
		return (data != null) ? data : read(String.valueOf(id));
	}

	private static byte[] read(final String name) {
		final InputStream in = Resources.class.getResourceAsStream("/" + name);
		if (in == null) {
			return null;
		}
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final byte[] buffer = new byte[1024];
		try {
			// Reads 1 KB at a time until read returns 0 or -1.
			for (int count; (count = in.read(buffer)) > 0;) {
				out.write(buffer, 0, count);
			}
			in.close();
		} catch (Exception ex) {
			// A read error gives null, just as a missing resource does.
			return null;
		}
		return out.toByteArray();
	}

	/**
	 * Each image is decoded once and kept until release.
	 */
	private static Image image(final int id) {
		final Integer key = new Integer(id);
		Image image = (Image) Resources.images.get(key);
		if (image == null) {
			final byte[] data = bytes(id);
			image = Image.createImage(data, 0, data.length);
			Resources.images.put(key, image);
		}
		return image;
	}

	public static int imageSize(final int id, final int axis) {
		return (axis == 0) ? image(id).getWidth() : image(id).getHeight();
	}

	public static void drawImage(final int x, final int y, final int id, final Graphics graphics) {
		graphics.drawImage(image(id), x, y, Graphics.TOP | Graphics.LEFT);
	}

	public static void setLanguage(final int language) {
		Resources.language = language;
	}

	public static String[] lines(final int id) {
		return text(bytes(id));
	}

	// Lines of UTF-8 text.
	private static String[] text(final byte[] data) {
		try {
			return split(new String(data, "UTF-8"), '\n');
		} catch (Exception ex) {
			return new String[0];
		}
	}

	/**
	 * Example: "a,,b," split on ',' gives "a", "" and "b"; the trailing empty part is dropped
	 * because start already equals the length, and an empty text gives no parts.
	 */
	public static String[] split(final String text, final char separator) {
		final Vector parts = new Vector();
		int start = 0;
		for (int end; (end = text.indexOf(separator, start)) >= 0; start = end + 1) {
			parts.addElement(text.substring(start, end));
		}
		if (start < text.length()) {
			parts.addElement(text.substring(start));
		}
		final String[] array = new String[parts.size()];
		parts.copyInto(array);
		return array;
	}

	// From the chosen language's folder langL when it holds file id, else from file id.
	public static void loadStrings(final int id) {
		byte[] data = read("lang" + Resources.language + "/" + id);
		if (data == null) {
			data = read(String.valueOf(id));
		}
		final String[] lines = text(data);
		// Each line holds a numeric id, a tab and the text; in stringTable the row index is the
		// line index, so the table needs a row for every line.
		for (int i = 0; i < lines.length; ++i) {
			final String[] fields = split(lines[i], '\t');
			if (Resources.stringTable != null) {
				Resources.stringTable[i] = fields;
			} else {
				Resources.strings.put(Integer.valueOf(fields[0]), fields[1]);
			}
		}
	}

	/**
	 * Null for an id that no loaded line defined.
	 */
	public static String getString(final int id) {
		return (String) Resources.strings.get(new Integer(id));
	}

	/**
	 * Each k replaces only the first "{k}", e.g. "Total {0}" with the argument "6700" gives "Total
	 * 6700".
	 */
	public static String format(final int id, final String[] args) {
		String text = getString(id);
		for (int k = 0; k < args.length; ++k) {
			final String mark = "{" + k + "}";
			final int at = text.indexOf(mark);
			if (at >= 0) {
				text = text.substring(0, at) + args[k] + text.substring(at + mark.length());
			}
		}
		return text;
	}
}
