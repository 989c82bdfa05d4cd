/*
 * Base for displayable screens: it holds two label slots and offers no-op paint, input and state
 * hooks for subclasses to override.
 */
import javax.microedition.lcdui.Graphics;

public class Widget {
	public static int tileSize;
	public static int tileColor;
	public String[] labels;
	public int focusIndex;

	static {
		Widget.tileSize = 128;
		Widget.tileColor = 0x95;
	}

	public Widget() {
		this.labels = new String[2];
		this.focusIndex = 1;
	}

	/**
	 * Index must be 0 or 1, since labels has two slots.
	 */
	public final void setLabel(final String text, final int index) {
		this.labels[index] = text;
	}

	public void paint(final Graphics graphics) {
	}

	public void onKeyPressed(final int keyCode) {
	}

	public void onAction(final int action) {
	}

	public void onEvent(final int n, final int n2, final char c) {
	}

	public void refresh() {
	}

	public void onStateChange(final int n) {
	}
}
