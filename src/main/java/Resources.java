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

	public static void require(final int n) {
		final Integer key = new Integer(n);
		if (!Resources.required.contains(key)) {
			Resources.required.addElement(key);
		}
	}

	public static void loadRequired() {
		for (int i = 0; i < Resources.required.size(); ++i) {
			final Object key = Resources.required.elementAt(i);
			if (!Resources.held.containsKey(key)) {
				Resources.held.put(key, read(key.toString()));
			}
		}
	}

	public static void release(final int n) {
		final Integer key = new Integer(n);
		Resources.required.removeElement(key);
		Resources.held.remove(key);
		Resources.images.remove(key);
	}

	// The held bytes of resource n, else read from the jar at once.
	public static byte[] bytes(final int n) {
		final byte[] data = (byte[]) Resources.held.get(new Integer(n));
		return (data != null) ? data : read(String.valueOf(n));
	}

	private static byte[] read(final String name) {
		final InputStream in = Resources.class.getResourceAsStream("/" + name);
		if (in == null) {
			return null;
		}
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final byte[] buffer = new byte[1024];
		try {
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
		} catch (Exception ex) {
			return null;
		}
		return out.toByteArray();
	}

	private static Image image(final int n) {
		final Integer key = new Integer(n);
		Image image = (Image) Resources.images.get(key);
		if (image == null) {
			final byte[] data = bytes(n);
			image = Image.createImage(data, 0, data.length);
			Resources.images.put(key, image);
		}
		return image;
	}

	public static int imageSize(final int n, final int axis) {
		return (axis == 0) ? image(n).getWidth() : image(n).getHeight();
	}

	public static void drawImage(final int x, final int y, final int n, final Graphics graphics) {
		graphics.drawImage(image(n), x, y, Graphics.TOP | Graphics.LEFT);
	}

	public static void setLanguage(final int n) {
		Resources.language = n;
	}

	public static String[] lines(final int n) {
		return text(bytes(n));
	}

	// Lines of UTF-8 text.
	private static String[] text(final byte[] data) {
		try {
			return split(new String(data, "UTF-8"), '\n');
		} catch (Exception ex) {
			return new String[0];
		}
	}

	public static String[] split(final String text, final char c) {
		final Vector parts = new Vector();
		int start = 0;
		for (int end; (end = text.indexOf(c, start)) >= 0; start = end + 1) {
			parts.addElement(text.substring(start, end));
		}
		if (start < text.length()) {
			parts.addElement(text.substring(start));
		}
		final String[] array = new String[parts.size()];
		parts.copyInto(array);
		return array;
	}

	// From the chosen language's folder langL when it holds file n, else from file n.
	public static void loadStrings(final int n) {
		byte[] data = read("lang" + Resources.language + "/" + n);
		if (data == null) {
			data = read(String.valueOf(n));
		}
		final String[] lines = text(data);
		for (int i = 0; i < lines.length; ++i) {
			final String[] fields = split(lines[i], '\t');
			if (Resources.stringTable != null) {
				Resources.stringTable[i] = fields;
			} else {
				Resources.strings.put(Integer.valueOf(fields[0]), fields[1]);
			}
		}
	}

	public static String getString(final int i) {
		return (String) Resources.strings.get(new Integer(i));
	}

	public static String format(final int i, final String[] args) {
		String text = getString(i);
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
