/*
 * Base for an editing mode that receives keyboard events, and mouse events with map coordinates,
 * returning a boolean from each handler; subclasses supply a sidebar panel and a name. The Map is
 * fixed at construction, while the EditArea arrives later through setArea. modeDisabled clears the
 * selection on every object; the mouse enter, exit and move handlers return false unless
 * overridden, and mapChanged does nothing by default.
 */
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

public abstract class Mode {
	protected Map map;
	protected EditArea area;
	
	public Mode(Map map) {
		this.map = map;
	}
	
	public abstract JPanel getSidebar();
	
	public abstract String getName();
	
	public void modeDisabled() {
		for(MapObject o : map.getObjects())
			o.setSelected(false);
	}
	
	public void mapChanged() {}

	public void setArea(EditArea area) {
		this.area = area;
	}
	
	public abstract boolean keyTyped(KeyEvent e);

	public abstract boolean keyPressed(KeyEvent e);

	public abstract boolean keyReleased(KeyEvent e);
	
	public boolean mouseEntered(MouseEvent e, int x, int y) {
		return false;
	}
	
	public boolean mouseExited(MouseEvent e, int x, int y) {
		return false;
	}
	
	public abstract boolean mouseClicked(MouseEvent e, int x, int y);
	
	public abstract boolean mousePressed(MouseEvent e, int x, int y);
	
	public abstract boolean mouseReleased(MouseEvent e, int x, int y);
	
	public boolean mouseMoved(MouseEvent e, int x, int y) {
		return false;
	}

	public abstract boolean mouseDragged(MouseEvent e, int x, int y);
}
