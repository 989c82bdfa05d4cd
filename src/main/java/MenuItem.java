/*
 * Holds one menu row for Menu to draw and act on: a label centred across the screen width, an
 * enabled flag, what FIRE does, and a number read from the menu file. Engine.engine must exist
 * before a row is built, since the label width comes from it.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MenuItem {
	public TextLine label;
	public Menu menu;
	/**
	 * 2: one choice of a list, drawn with a mark.
	 */
	public int style;
	public boolean enabled;
	/**
	 * Posted when chosen, or -1; else the menu shown when chosen, or -1.
	 */
	public int event;
	public int target;
	/**
	 * The menu file's optional fourth field, 0 when absent.
	 */
	public int value;

	public MenuItem(final String text, final int event, final Menu menu) {
		this.label = new TextLine(text, Graphics.TOP | Graphics.HCENTER, Engine.engine.getWidth(), Font.getDefaultFont());
		this.event = event;
		this.menu = menu;
		this.enabled = true;
		this.target = -1;
	}

	public void setText(final String text, final Font font) {
		this.label.text = text;
		this.label.font = font;
	}
}
