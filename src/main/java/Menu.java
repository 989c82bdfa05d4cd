/*
 * Shows a titled list of MenuItem rows plus two soft-key commands, built from a text resource by
 * byId and then adjusted by GameMain.updateMenu for its menu type. FIRE on a row posts the row's
 * event to the engine queue, shows another menu, or acts as the left soft key. UP and DOWN move to
 * the next enabled row without wrapping. All posted events reach the one static listener through
 * Engine.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Menu extends Widget {
	/**
	 * Engine delivers queued events only once this is set.
	 */
	public static GameMain listener;
	/**
	 * Not range-checked; FIRE reads item(selected), so it must index an existing row.
	 */
	public int selected;
	private final Vector items;
	private String title;
	private int titleImage;
	private final int[] commandEvents;
	private final int[] commandTargets;

	public Menu() {
		this.items = new Vector();
		this.titleImage = -1;
		this.commandEvents = new int[] { -1, -1 };
		this.commandTargets = new int[] { -1, -1 };
	}

	/**
	 * Menu file id: "type title", then "key slot label event target" a soft key and "label event
	 * target [value]" an item; labels are string ids, -1 is none.
	 */
	public static Menu byId(final int id) {
		// The first line gives head[0], the menu type passed to updateMenu, and head[1], the title
		// string id; menus built here never get a title image.
		final String[] lines = Resources.lines(id);
		final Menu menu = new Menu();
		final int[] head = numbers(lines[0]);
		menu.setTitle(Resources.getString(head[1]), -1);
		for (int i = 1; i < lines.length; ++i) {
			if (lines[i].startsWith("key ")) {
				final int[] key = numbers(lines[i].substring(4));
				menu.setCommand(key[0], Resources.getString(key[1]), key[2], key[3], true);
			} else {
				final int[] fields = numbers(lines[i]);
				final MenuItem item = new MenuItem(Resources.getString(fields[0]), fields[1], menu);
				item.target = fields[2];
				// A row without a fourth field keeps value 0.
				if (fields.length > 3) {
					item.value = fields[3];
				}
				menu.add(item);
			}
		}
		// Runs after every row and key is in place, so updateMenu can change or disable them.
		GameMain.updateMenu(menu, head[0]);
		return menu;
	}

	/**
	 * Every field must be an integer: two spaces in a row leave an empty field and parseInt
	 * throws.
	 */
	private static int[] numbers(final String line) {
		final String[] fields = Resources.split(line, ' ');
		final int[] values = new int[fields.length];
		for (int i = 0; i < fields.length; ++i) {
			values[i] = Integer.parseInt(fields[i]);
		}
		return values;
	}

	public void setTitle(final String text, final int image) {
		this.title = text;
		this.titleImage = image;
	}

	/**
	 * Soft key slot (0 left, 1 right): an event below -1 posts its negation, else target is shown.
	 */
	public void setCommand(final int slot, final String label, final int event, final int target, final boolean visible) {
		// A hidden command has a null label, which also makes press ignore its slot.
		this.setLabel(visible ? label : null, slot);
		this.commandEvents[slot] = event;
		this.commandTargets[slot] = target;
	}

	public void add(final MenuItem item) {
		this.items.addElement(item);
	}

	public void insert(final MenuItem item, final int i) {
		this.items.insertElementAt(item, i);
	}

	public void remove(final int i) {
		this.items.removeElementAt(i);
	}

	public MenuItem item(final int i) {
		return (MenuItem) this.items.elementAt(i);
	}

	public int size() {
		return this.items.size();
	}

	public void select(final int i) {
		this.selected = i;
	}

	public void selectDefault() {
		for (int i = 0; i < this.size(); ++i) {
			if (this.item(i).enabled) {
				this.selected = i;
				return;
			}
		}
	}

	public int intValue(final int i) {
		return this.item(i).value;
	}

	/**
	 * Example: event -9 posts 9 with this menu as source; events -1 and up are never posted here,
	 * and the slot's target is shown instead unless it is -1.
	 */
	private void press(final int slot) {
		if (this.labels[slot] == null) {
			return;
		}
		if (this.commandEvents[slot] < -1) {
			Engine.post(-this.commandEvents[slot], this);
		} else if (this.commandTargets[slot] != -1) {
			Engine.show(Menu.byId(this.commandTargets[slot]), true);
		}
	}

	public void onKeyPressed(final int keyCode) {
		if (keyCode == -6 || keyCode == -7) {
			// -6 maps to slot 0 and -7 to slot 1.
			this.press(-6 - keyCode);
		}
	}

	public void onAction(final int action) {
		if (action == Canvas.FIRE) {
			final MenuItem item = this.item(this.selected);
			if (item.event != -1) {
				Engine.post(item.event, item);
			} else if (item.target != -1) {
				Engine.show(Menu.byId(item.target), true);
			} else {
				this.press(0);
			}
			return;
		}
		// Other actions give step 0 and end the loop at once; with no enabled row in that
		// direction the selection stays.
		final int step = (action == Canvas.UP) ? -1 : (action == Canvas.DOWN) ? 1 : 0;
		for (int i = this.selected + step; step != 0 && i >= 0 && i < this.size(); i += step) {
			if (this.item(i).enabled) {
				this.selected = i;
				return;
			}
		}
	}

	public void paint(final Graphics graphics) {
		final int width = Engine.engine.getWidth();
		final int height = Engine.engine.getHeight();
		// Image 21 tiles the background.
		GameMain.tileFill(0, 0, width, height, 21, graphics);
		int y = 4;
		if (this.titleImage != -1) {
			Resources.drawImage((width - Resources.imageSize(this.titleImage, 0)) / 2, y, this.titleImage, graphics);
			y += Resources.imageSize(this.titleImage, 1);
		}
		graphics.setColor(0xFFFFFF);
		final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		graphics.setFont(font);
		graphics.drawString(this.title, width / 2, y, Graphics.TOP | Graphics.HCENTER);
		y += font.getHeight() + 6;
		for (int i = 0; i < this.size(); ++i) {
			final MenuItem item = this.item(i);
			// Disabled rows are grey, the selected row yellow, the others white.
			graphics.setColor(!item.enabled ? 0x808080 : (i == this.selected) ? 0xFFFF00 : 0xFFFFFF);
			item.label.draw(graphics, 0, y);
			// A style 2 row gets a box that is filled only on the selected row.
			if (item.style == 2) {
				graphics.drawRect(6, y + 2, 8, 8);
				if (i == this.selected) {
					graphics.fillRect(6, y + 2, 8, 8);
				}
			}
			y += item.label.font.getHeight() + 2;
		}
		graphics.setColor(0xFFFFFF);
		graphics.setFont(Font.getDefaultFont());
		if (this.labels[0] != null) {
			graphics.drawString(this.labels[0], 2, height - 2, Graphics.BOTTOM | Graphics.LEFT);
		}
		if (this.labels[1] != null) {
			graphics.drawString(this.labels[1], width - 2, height - 2, Graphics.BOTTOM | Graphics.RIGHT);
		}
	}
}
