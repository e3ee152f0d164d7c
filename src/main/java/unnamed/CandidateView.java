/*
 * Shows a list of selectable items either as a popup box drawn over its parent screen or, when a
 * title is shown, as a full-screen list. Items are appended with their pixel size measured up
 * front. onShow uses those sizes to compute the box geometry (menuX, menuY, menuWidth, menuHeight,
 * bottomMargin), which paint, the pointer handlers and the slide animations all read, so onShow
 * must run before any of them. Key and pointer input move selectedIndex and topIndex, clampScroll
 * keeps the selection in view, and fireSelect hands the selected item's type to the SelectListener
 * while goBack returns to the parent.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import jimm.Jimm;

public class CandidateView extends EditorScreen implements CommandListener {
	private EditorScreen parent;
	/**
	 * Replaced by a new array on every add and on clear, never changed in place.
	 */
	public MenuItem[] items = new MenuItem[0];
	private SelectListener selectListener;
	/**
	 * Shared by all instances; addItem measures with it and paint draws with it, so sizes match
	 * what is drawn.
	 */
	private static final Font font = Font.getFont(Font.FACE_PROPORTIONAL, getFontStyle(), getFontSize());
	private int menuWidth = 0;
	/**
	 * onShow resets this to 1 and then adds each item's height.
	 */
	private int menuHeight = 1;
	private int topIndex = 0;
	private int selectedIndex = 0;
	private int menuY = 0;
	private int menuX;
	private int bottomMargin;
	/**
	 * Negative places the box at the left, positive at the right and zero centres it; see onShow.
	 */
	private byte alignment = -1;
	private int alpha;
	/**
	 * Set only by the alignment constructor, so onShow keeps that alignment instead of taking it
	 * from the parent.
	 */
	private boolean alignmentFixed;
	/**
	 * True selects the full-screen layout with a title bar; false selects the popup layout over
	 * the parent.
	 */
	private boolean hasTitle = false;
	private String title;

	public CandidateView(EditorScreen parent, byte alignment) {
		this(parent);
		// When this setting is on, the menu is centred whatever alignment was passed.
		if(!Settings.getBoolean(191)) {
			this.alignment = alignment;
		} else {
			this.alignment = 0;
		}

		this.alignmentFixed = true;
	}

	public CandidateView(EditorScreen parent, boolean animate) {
		this(parent);
		// The flag is inverted: passing false marks the menu as already animating, so slideOver
		// starts no slide-in and onShow does not lock painting.
		super.animating = !animate;
	}

	public CandidateView(EditorScreen parent) {
		this.parent = parent;
		// commandAction compares incoming commands against these same objects.
		this.setCommand(TextSaver.selectCommand, 1);
		this.setCommand(TextSaver.backCommand, 2);
		this.setCommandListener(this);
	}

	public final void addItem(String title, byte itemType) {
		this.addItem(title, null, itemType);
	}

	public final void addItem(int title, byte itemType) {
		this.addItem(StringTable.get(title), null, itemType);
	}

	public final void addItem(int title, Component icon, byte itemType) {
		this.addItem(StringTable.get(title), itemType, icon == null?null:new Component[]{icon});
	}

	public final void addItem(String title, Component icon, byte itemType) {
		this.addItem(title, itemType, icon == null?null:new Component[]{icon});
	}

	public final void addCloseItem(Component[] icon) {
		this.addItem(StringTable.get(108), (byte)3, icon);
	}

	/**
	 * Width is text width + 2, plus every icon's width + 3 when an icon array is given; height is
	 * the taller of font and icons + 2, floored at Component.minHeight. Example: 40-pixel text
	 * with one 16-pixel icon gives 40 + 2 + 16 + 3 = 61.
	 */
	public final void addItem(String title, byte itemType, Component[] icon) {
		{
			synchronized(this.items) {
				int length = this.items.length;
				MenuItem[] newItems = new MenuItem[length + 1];
				System.arraycopy(this.items, 0, newItems, 0, length);
				newItems[length] = new MenuItem(title, icon, itemType);
				MenuItem item = newItems[length];
				// width: text plus all icons and padding, measured once
				if(item.width < 0) {
					item.width = getStringWidth(font, item.text) + 2;
					if(item.icons != null) {
						for(int i = item.icons.length - 1; i >= 0; --i) {
							if(item.icons[i] != null) {
								item.width += item.icons[i].getWidth();
							}
						}

						item.width += 3;
					}
				}

				// height: tallest of font and icons, measured once
				if(item.height < 0) {
					int iconHeight = 0;
					if(item.icons != null) {
						for(int i = item.icons.length - 1; i >= 0; --i) {
							if(item.icons[i] != null) {
								iconHeight = Math.max(iconHeight, item.icons[i].getHeight());
							}
						}
					}

					item.height = Math.max(iconHeight, getFontHeight(font)) + 2;
					item.height = Math.max(item.height, Component.minHeight);
				}

				this.items = newItems;
			}
		}
	}

	/**
	 * Returns the selected item's text, not the title field, or null when selectedIndex is past
	 * the end, as with an empty list; it also clears the inherited visible flag.
	 */
	public final String getTitle() {
		super.visible = false;
		return this.selectedIndex < this.items.length?this.items[this.selectedIndex].text:null;
	}

	public final void clearItems() {
		this.selectedIndex = 0;
		this.items = new MenuItem[0];
	}

	public final MenuItem[] getItems() {
		return this.items;
	}

	public final void setSelectedIndex(int index) {
		this.selectedIndex = index;
		// With an empty list, min gives -1 and max lifts it to 0.
		this.selectedIndex = Math.max(0, Math.min(index, this.items.length - 1));
	}

	/**
	 * Scans from the end, so when several items share a type the highest index wins; with no match
	 * the selection stays unchanged.
	 */
	public final void selectByType(byte type) {
		for(int i = this.items.length - 1; i >= 0; --i) {
			if(this.items[i].type == type) {
				this.selectedIndex = i;
				break;
			}
		}

	}

	public final int getSelectedIndex() {
		return this.selectedIndex;
	}

	public final void setParent(EditorScreen parent) {
		this.parent = parent;
	}

	public final EditorScreen getParent() {
		return this.parent;
	}

	public final byte getSelectedType() {
		return this.items[this.selectedIndex].type;
	}

	public final void setSelectListener(SelectListener sl) {
		this.selectListener = sl;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final SelectListener getSelectListener() {
		return this.selectListener;
	}

	/**
	 * onShow adds 1 to the result, so this default leaves the margin unchanged; an override can
	 * return a different margin.
	 */
	public int adjustMargin(int bottomMargin, int menuHeight, int menuY, int availableHeight) {
		return bottomMargin - 1;
	}

	/**
	 * Keeps the right edge one pixel inside the screen. Example: screen 240, menu 100, idealX 200
	 * gives 139.
	 */
	protected final void placeMenu(int idealX) {
		this.menuX = Math.min(idealX, Display.getWidth() - this.menuWidth - 1);
	}

	/**
	 * Places the box above the bottom margin and, while it would start above the screen top,
	 * removes the heights of the last items from menuHeight; the items remain and are reached by
	 * scrolling.
	 */
	private void shrinkToFit(int itemsLen) {
		while((this.menuY = Display.getHeight() - this.menuHeight - this.bottomMargin) < 0) {
			this.menuHeight -= this.items[--itemsLen].height;
		}

	}

	protected int getPaddingWidth() {
		// The scrollbar width is zero when every item fits, so only 4 pixels are added then.
		return 4 + this.getScrollbarWidth();
	}

	protected final void onReset() {
		this.startTicker();
	}

	public final void onShow() {
		// Swaps only when the current state differs from the setting, so repeated onShow calls do
		// not swap back and forth.
		if(super.commandsSwapped != Settings.getBoolean(183)) {
			Command left = super.leftCommand;
			super.leftCommand = super.rightCommand;
			super.rightCommand = left;
			super.commandsSwapped = Settings.getBoolean(183);
		}

		this.hasTitle = !Settings.getBoolean(189) && this.title != null;
		// A parent menu is laid out first so the alignment read from it below is current.
		if(this.parent instanceof CandidateView) {
			this.parent.onShow();
		}

		this.menuWidth = 0;
		this.menuHeight = 1;
		this.menuY = 0;
		int availableWidth = Display.getWidth();
		int itemsLen;
		if(!this.alignmentFixed) {
			if(this.parent instanceof ScreenCanvas) {
				this.alignment = ((ScreenCanvas)this.parent).getAlignment();
				availableWidth = ((ScreenCanvas)this.parent).getAvailableWidth();
			} else if(this.parent instanceof CandidateView) {
				this.alignment = ((CandidateView)this.parent).alignment;
				if(this.alignment != 0) {
					this.alignment = (byte)(-this.alignment);
				}
			}
		}

		if(!this.hasTitle) {
			itemsLen = this.items.length;

			for(int i = itemsLen - 1; i >= 0; --i) {
				MenuItem item = this.items[i];
				this.menuWidth = Math.max(this.menuWidth, item.width);
				this.menuHeight += item.height;
			}

			// Clears the soft keys by one pixel, plus any screen height a ScreenCanvas parent
			// leaves unused.
			this.bottomMargin = 1 + this.getSoftKeyHeight();
			int screenHeight = Display.getHeight();
			int availableHeight = screenHeight;
			if(this.parent instanceof ScreenCanvas) {
				availableHeight = ((ScreenCanvas)this.parent).getAvailableHeight();
				this.bottomMargin += screenHeight - availableHeight;
			}

			// adjustMargin may change the margin based on the first fit, so the menu is fitted
			// again. The default returns the margin minus one, and the +1 restores it.
			this.shrinkToFit(itemsLen);
			this.bottomMargin = this.adjustMargin(this.bottomMargin, this.menuHeight, this.menuY, availableHeight) + 1;
			this.shrinkToFit(itemsLen);
			this.menuWidth += this.getPaddingWidth();
			this.menuWidth = Math.min(availableWidth, this.menuWidth);
			// Example with 240 available and menuWidth 100: left gives 0, right gives 139, centred
			// gives 70.
			if(this.alignment < 0) {
				this.menuX = 0;
			} else if(this.alignment > 0) {
				this.menuX = availableWidth - this.menuWidth - 1;
			} else {
				this.menuX = (availableWidth - this.menuWidth) / 2;
			}

			// After capping, a right-aligned menu as wide as the space would get -1; this lifts it
			// to 0.
			this.menuX = Math.max(0, this.menuX);
		} else {
			// Full-screen layout: items start below a title line of font height + 2, and menuY +
			// menuHeight ends exactly at the soft keys because bottomMargin includes menuY.
			this.menuWidth = Display.getWidth();
			this.menuX = 0;
			this.menuY = 0;
			if(this.title != null) {
				this.menuY = getFontHeight(font) + 2;
			}

			this.bottomMargin = super.getSoftKeyHeight() + this.menuY;
			this.menuHeight = Display.getHeight() - this.bottomMargin;
		}

		// Scales the setting by 255/10; a setting of 6 gives 153.
		this.alpha = Settings.getInt(105) * 255 / 10;
		// Run after sizing, because the visible count depends on the final menuHeight.
		this.clampScroll();
		if(Settings.getBoolean(179) && !super.animating) {
			// paint does nothing while locked; slideOver and snapshot unlock.
			this.lock();
		}

	}

	public final void onHide() {
		if(this.parent != null) {
			this.parent.onHide();
		}

	}

	public final void stopAnimation() {
	}

	public final void beginTransition() {
		super.animating = true;
	}

	/**
	 * The first call starts a slide-in from an offset to the box position: dx moves it a full
	 * width toward its side, and dy, used only when centred, moves it down by height plus margin.
	 * Example: alignment -1, width 100 gives dx -100, dy 0. Later calls for a screen other than
	 * the parent reset the flag and defer to the superclass; otherwise true is returned.
	 */
	public final boolean slideOver(EditorScreen w) {
		if(!super.animating) {
			super.animating = true;
			int dx = this.alignment * this.menuWidth;
			int dy = (this.menuHeight + this.bottomMargin) * (1 - Math.abs(this.alignment));
			Jimm.setScreen(new ScrollAnimation(this, this.parent, this, dx, dy, -dx, -dy, this.menuX, this.menuY));
			this.unlock();
			return false;
		} else if(w != null && !w.equals(this.parent)) {
			super.animating = false;
			return super.slideOver(w);
		} else {
			return true;
		}
	}

	protected void startTicker() {
		try {
			// Repaints the parent every second; a scheduling failure, such as on a cancelled
			// Timer, is ignored.
			Jimm.getTimer().schedule(new RepaintTask(this.parent), 1000L, 1000L);
		} catch (Exception e) {
			// ignored
		}

	}

	/**
	 * In popup mode the parent draws the soft keys, so its height is used, or 0 with no parent.
	 */
	public final int getSoftKeyHeight() {
		if(this.hasTitle) {
			return super.getSoftKeyHeight();
		} else {
			return this.parent == null?0:this.parent.getSoftKeyHeight();
		}
	}

	/**
	 * When already animating, the image is only the box plus one pixel, with the graphics
	 * translated so the box sits at the origin; otherwise a full-screen image is made and the menu
	 * is marked as animating. alpha is zeroed so paint takes the opaque gradient branch, then
	 * restored, and painting is locked again.
	 */
	public final Image snapshot() {
		Image img = null;
		if(super.animating) {
			img = Image.createImage(this.menuWidth + 1, this.menuHeight + 1);
		} else {
			super.animating = true;
		}

		Graphics g;
		if(img == null) {
			img = Image.createImage(Display.getWidth(), Display.getHeight());
			g = img.getGraphics();
		} else {
			g = img.getGraphics();
			g.translate(-this.menuX, -this.menuY);
		}

		this.unlock();
		this.alpha = 0;
		this.paint(g);
		this.alpha = Settings.getInt(105) * 255 / 10;
		this.lock();
		return img;
	}

	public final void paint(Graphics g) {
		if(this.isLocked()) {
			return;
		}

		int x = this.menuX;
		int y = this.menuY;
		int height = this.menuHeight;
		int width = this.menuWidth;
		if(this.hasTitle) {
			y = 0;
			x = 0;
			height = Display.getHeight();
			width = Display.getWidth();
		} else if(this.parent != null) {
			this.parent.paint(g);
		}

		if(this.alpha != 0 && !this.hasTitle) {
			fillTranslucentRect(g, getColor(4), x, y, x + width, y + height, 255 - this.alpha);
		} else {
			fillVerticalGradient(g, getColor(4), this.alpha == Settings.getInt(105)?getColor(25):getColor(4), x, y, width, height);
			if(this.hasTitle) {
				g.drawImage(getBackgroundImage(), width / 2, (height + getBackgroundOffset()) / 2, Graphics.HCENTER | Graphics.VCENTER);
			}
		}

		// The scrollbar sits against the right edge inside the box.
		drawScrollBar(g, this.topIndex, this.menuY, this.getVisibleCount(), this.menuX + this.menuWidth - unit, this.menuHeight, this.items.length, true);
		if(!this.hasTitle) {
			g.setColor(getColor(1));
			g.drawRect(this.menuX, this.menuY, this.menuWidth, this.menuHeight);
		}

		// Negative coordinates make paintItems only draw, with no hit test.
		this.paintItems(g, -1, -1);
		if(this.hasTitle) {
			this.drawSoftKeys(g, this.menuHeight + this.bottomMargin, this.menuWidth, 0, -1, -1);
			if(this.title == null || !this.hasTitle) {
				return;
			}

			int titleHeight = getFontHeight(font) + 2;
			// Three title backgrounds: a custom image clipped to the title strip, an opaque
			// gradient with a darker separator line when alphaLevel is 0, or an alpha gradient.
			if(customBackground) {
				int clipX = g.getClipX();
				int clipY = g.getClipY();
				int clipWidth = g.getClipWidth();
				int clipHeight = g.getClipHeight();
				g.setClip(0, 0, this.menuWidth, titleHeight);
				g.drawImage(getBackgroundImage(), this.menuWidth / 2, titleHeight + 1, Graphics.BOTTOM | Graphics.HCENTER);
				g.setClip(clipX, clipY, clipWidth, clipHeight);
			} else if(alphaLevel == 0) {
				drawGradientPanel(g, getColor(0), 0, 0, this.menuWidth, titleHeight);
				g.setColor(adjustColor(getColor(0), -128));
				g.drawLine(0, titleHeight, this.menuWidth, titleHeight);
			} else {
				fillAlphaGradient(g, 0, 0, this.menuWidth, titleHeight, getColor(0), 0, -48, 255 - alphaLevel);
			}

			g.setFont(font);
			g.setColor(getColor(14));
			drawString(g, this.title, this.menuWidth / 2, 1, Graphics.TOP | Graphics.HCENTER);
		}
	}

	/**
	 * Draws rows from topIndex down. Given non-negative pointer coordinates it also hit-tests: the
	 * first row containing the point ends the loop, firing select if that row was already selected
	 * and otherwise only moving the selection; rows above it are still drawn.
	 */
	private void paintItems(Graphics g, int physicalX, int physicalY) {
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		int itemsLen = this.items.length;
		int itemY = this.menuY;
		int bottom = this.menuY + this.menuHeight;
		int fontHeight = getFontHeight(font);
		if(!this.hasTitle) {
			// The clip leaves out the scrollbar so long text cannot draw over it.
			g.setClip(this.menuX, itemY, this.menuWidth - this.getScrollbarWidth(), this.menuHeight);
		}

		g.setFont(font);

		for(int i = this.topIndex; i < itemsLen; ++i) {
			int itemX = this.menuX + 1;
			MenuItem item = this.items[i];
			int itemHeight = item.height;
			int itemWidth = item.width;
			// pointer hit test: select the touched item instead of drawing
			if(physicalX >= 0 && physicalY >= 0 && contains(physicalX, physicalY, this.menuX, itemY, this.menuX + this.menuWidth, itemY + itemHeight)) {
				if(i == this.selectedIndex) {
					this.fireSelect();
				}

				this.selectedIndex = i;
				break;
			}

			int textShift = 0;
			if(i == this.selectedIndex) {
				textShift = super.scrollOffset;
				fillFadeStripes(g, itemX, itemY + 1, this.menuWidth - 1 - this.getScrollbarWidth(), itemHeight - 1, getColor(5));
				g.setColor(getColor(13));
				g.drawRect(itemX, itemY + 1, this.menuWidth - 2 - this.getScrollbarWidth(), itemHeight - 1);
			}

			// Vertical middle of the row: itemY 10 with height 20 gives (20 + 20 + 2) / 2 = 21.
			int iconY = ((itemY << 1) + itemHeight + 2) / 2;
			int iconX = itemX;
			int iconsWidth;
			if(item.icons == null) {
				iconsWidth = 0;
			} else {
				for(int j = 0; j < item.icons.length; ++j) {
					Component icon = item.icons[j];
					if(icon != null) {
						icon.paintIcon(g, iconX + 1, iconY);
						iconX += icon.getWidth();
					}
				}

				iconsWidth = iconX - itemX;
			}

			int textX = itemX + (iconsWidth + 3);
			g.setColor(getColor(26));
			// For the selected row, visible reports whether the scrolled text end is still inside
			// the clip; text that fits drops the shift so it never scrolls.
			if(textShift != 0) {
				int textWidth = getStringWidth(font, item.text);
				super.visible = textWidth + textShift < g.getClipWidth() - textX + this.menuX;
				if(textWidth <= g.getClipWidth() - textX + this.menuX) {
					textShift = 0;
				}
			}

			// Centred menus offset the text by half the spare width; for alignment -1 or 1 the
			// second term equals textX, so text stays left. Example: textX 20, menuWidth 100,
			// itemWidth 60, centred gives max(20, 40) = 40.
			int drawX = textShift + Math.max(textX, ((textX << 1) + (this.menuWidth - itemWidth) * (1 - Math.abs(this.alignment))) / 2);
			if(textShift != 0) {
				// Narrows the clip to the text area while shifted text is drawn, and the original
				// clip is restored below.
				g.setClip(textX, ((itemY << 1) + itemHeight - fontHeight + 2) / 2, g.getClipWidth() - textX, itemHeight);
			}

			drawString(g, item.text, drawX, ((itemY << 1) + itemHeight - fontHeight + 2) / 2, Graphics.TOP | Graphics.LEFT);
			if(textShift != 0) {
				if(!this.hasTitle) {
					g.setClip(this.menuX, itemY, this.menuWidth - this.getScrollbarWidth(), this.menuHeight);
				} else {
					g.setClip(clipX, clipY, clipWidth, clipHeight);
				}
			}

			itemY += itemHeight;
			// The row that crosses the bottom is still drawn, cut by the clip, and then drawing
			// stops.
			if(itemY > bottom) {
				break;
			}
		}

		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	private int getScrollbarWidth() {
		return this.items.length - this.getVisibleCount() == 0?0:1 + unit;
	}

	/**
	 * The first pass counts rows from topIndex that fit, leaving out the last item, and returns as
	 * soon as one overflows. If none overflows, the second pass counts from the last item upward.
	 * Example with 20-pixel rows and menuHeight 61: five items return 3 from the first pass; three
	 * items return 3 from the second.
	 */
	private int getVisibleCount() {
		int itemsLen = this.items.length;
		int count = 0;
		int rowsHeight = 0;
		int row = this.topIndex;
		if(itemsLen == 0) {
			return 0;
		} else {
			if(row < 0) {
				row = 0;
			} else if(row >= itemsLen) {
				row = itemsLen - 1;
			}

			for(int i = row; i < itemsLen - 1; ++i) {
				rowsHeight += this.items[i].height;
				if(rowsHeight > this.menuHeight) {
					return count;
				}

				++count;
			}

			rowsHeight = this.menuHeight;
			count = 0;

			for(row = itemsLen - 1; row >= 0; --row) {
				rowsHeight -= this.items[row].height;
				if(rowsHeight < 0) {
					break;
				}

				++count;
			}

			return count;
		}
	}

	/**
	 * A selection on or past the last visible row becomes the last visible row, and one above the
	 * top becomes the top; then no blank space is left after the last item. Example: visibleCount
	 * 4, selectedIndex 6, topIndex 0 gives topIndex 3.
	 */
	private void clampScroll() {
		int itemsLen = this.items.length;
		int visibleCount = this.getVisibleCount();
		if(itemsLen == 0) {
			this.topIndex = 0;
		} else {
			if(this.selectedIndex >= this.topIndex + visibleCount - 1) {
				this.topIndex = this.selectedIndex - visibleCount + 1;
			} else if(this.selectedIndex < this.topIndex) {
				this.topIndex = this.selectedIndex;
			}

			if(itemsLen - this.topIndex <= visibleCount) {
				this.topIndex = itemsLen > visibleCount?itemsLen - visibleCount:0;
			}

			if(this.topIndex < 0) {
				this.topIndex = 0;
			}
		}

	}

	/**
	 * The reverse of the slide-in: the animation runs from the box position out to the same
	 * offsets slideOver starts from, and the parent becomes the screen.
	 */
	public void goBack() {
		if(Settings.getBoolean(179)) {
			int dx = this.alignment * this.menuWidth;
			int dy = (this.menuHeight + this.bottomMargin) * (1 - Math.abs(this.alignment));
			Jimm.setScreen(new ScrollAnimation(this, this.parent, this.parent, 0, 0, dx, dy, this.menuX, this.menuY));
		} else {
			Jimm.setScreen(this.parent);
		}

	}

	protected void onAlternate() {
	}

	protected void fireSelect() {
		if(this.selectListener != null) {
			this.selectListener.onSelect(this, this.items[this.selectedIndex].type);
		}

	}

	/**
	 * Clearing active marks a fresh press; the y and topIndex used for drag scrolling are recorded
	 * only when a scrollbar is present.
	 */
	public final void onPointerPressed(int physicalX, int physicalY) {
		super.active = false;
		super.lastPointerX = physicalX;
		if(this.getScrollbarWidth() > 0) {
			super.lastPointerY = physicalY;
			super.pressedIndex = this.topIndex;
		}

	}

	public final void onPointerDragged(int physicalX, int physicalY) {
		if(super.pressedIndex != -1) {
			int itemCount = this.items.length;
			int visibleCount = this.getVisibleCount();
			if(itemCount != visibleCount) {
				// Dragging scrolls by twice the visible count per full menu height, measured from
				// the y stored in lastPointerY. Example: 5 visible rows, menuHeight 100, finger
				// moved up 20 gives pressedIndex + 2.
				this.topIndex = super.pressedIndex + (visibleCount << 1) * (-physicalY + super.lastPointerY) / this.menuHeight;
				// Any real scroll sets active, so the release is not treated as a tap.
				super.active |= super.pressedIndex != this.topIndex;
				if(this.topIndex < 0) {
					this.topIndex = 0;
				}

				// Limits scrolling to the last full page.
				if(this.topIndex > itemCount - visibleCount) {
					this.topIndex = itemCount - visibleCount;
				}

				this.requestRepaint();
			}
		}

	}

	public final void onPointerReleased(int physicalX, int physicalY) {
		int previous;
		// Acts only when no drag moved the list. Inside the box the hit test runs on scratch
		// graphics; in popup mode a changed selection fires select at once, so one tap chooses a
		// row. In title mode only a tap on the already selected row selects, inside paintItems.
		if(!super.active && super.lastPointerX >= 0) {
			if(contains(physicalX, physicalY, this.menuX, this.menuY, this.menuX + this.menuWidth, this.menuY + this.menuHeight - 1)) {
				previous = this.selectedIndex;
				this.paintItems(getScratchGraphics(), physicalX, physicalY);
				if(!this.hasTitle) {
					if(previous != this.selectedIndex) {
						this.fireSelect();
					}
				} else {
					this.requestRepaint();
				}

				return;
			}

			// Outside the box, the title layout hit-tests its soft keys and the popup closes.
			if(this.hasTitle) {
				this.drawSoftKeys(getScratchGraphics(), this.menuHeight + this.bottomMargin, this.menuWidth, 1, physicalX, physicalY);
				return;
			}

			this.goBack();
		}

	}

	/**
	 * Navigation is handled first with the scaled code; number keys then act only when actionId is
	 * 1: star copies the selected text, 1 and 7 jump to first and last, 3 and 9 page by the
	 * visible count from topIndex. Example: topIndex 4, visibleCount 5, key 9 selects 9 (capped at
	 * the last index).
	 */
	public void onKeyEvent(int keyCode, int actionId) {
		this.handleKey(scale(keyCode), actionId);
		if(actionId == 1) {
			switch(keyCode) {
			case Canvas.KEY_STAR:
				TextSaver.copyText(this.items[this.selectedIndex].text);
				break;
			case Canvas.KEY_NUM1:
			case Canvas.KEY_NUM7:
				this.selectedIndex = keyCode == Canvas.KEY_NUM1?0:Math.max(0, this.items.length - 1);
				break;
			case Canvas.KEY_NUM3:
			case Canvas.KEY_NUM9:
				int direction = keyCode == Canvas.KEY_NUM3?-1:1;
				this.selectedIndex = Math.min(this.items.length - 1, Math.max(this.topIndex + this.getVisibleCount() * direction, 0));
				break;
			default:
				break;
			}
		}

		this.clampScroll();
		this.requestRepaint();
	}

	public final void handleKey(int keyCode, int actionId) {
		// Events with actionId 3 are ignored entirely; up and down act on every other actionId,
		// while the remaining keys act only when it is 1.
		if(actionId == 3) {
			return;
		}

		switch(keyCode) {
		case Canvas.UP:
			--this.selectedIndex;
			if(this.selectedIndex < 0) {
				// Moving up from the first row wraps to the last.
				this.selectedIndex = this.items.length - 1;
			}
			break;
		case Canvas.LEFT:
		case 0x100003:
			if(actionId == 1) {
				this.goBack();
			}
			break;
		case Canvas.RIGHT:
		case Canvas.FIRE:
			if(actionId == 1) {
				this.fireSelect();
			}
			break;
		case Canvas.DOWN:
			// Wraps to the first row; with no items it stays at 0.
			this.selectedIndex = ++this.selectedIndex % Math.max(this.items.length, 1);
			break;
		case 0x100000:
			if(actionId == 1) {
				this.fireLeftCommand();
			}
			break;
		case 0x100001:
			if(actionId == 1) {
				this.fireRightCommand();
			}
			break;
		case 0x100004:
			if(actionId == 1) {
				this.onAlternate();
			}
			break;
		default:
			break;
		}

		this.clampScroll();
	}

	/**
	 * In popup mode every command closes the menu; in title mode only the select and back commands
	 * act.
	 */
	public void commandAction(Command c, Displayable d) {
		if(!this.hasTitle) {
			this.goBack();
		} else if(c == TextSaver.selectCommand) {
			this.fireSelect();
		} else if(c == TextSaver.backCommand) {
			this.goBack();
		}

	}
}
