/*
 * Draws the editable map canvas and passes every key and mouse event to the frame's active mode.
 * It repaints only when that mode's handler returns true. When the frame's snap box is checked,
 * mouse coordinates are first rounded to the current grid spacing. Painting layers a white
 * background, the tiles, a minor and a major grid, the map's objects and a border. The grid
 * spacing only halves or doubles, within 4 to 128 pixels.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;

public class EditArea extends JComponent implements KeyListener, MouseListener, MouseMotionListener {
	EditorFrame frame;
	int gridSize;
	
	static final Color MINOR_GRID_COLOR = new Color(196, 196, 196);
	static final Color MAJOR_GRID_COLOR = new Color(128, 128, 128);
	
	public EditArea(EditorFrame f) {
		frame = f;
		gridSize = 32;
		
		addKeyListener(this);
		addMouseListener(this);
		addMouseMotionListener(this);
	}
	
	public void keyTyped(KeyEvent e) {
		if (frame.getActiveMode().keyTyped(e)) repaint();
	}

	public void keyPressed(KeyEvent e) {
		if (frame.getActiveMode().keyPressed(e)) repaint();
	}

	public void keyReleased(KeyEvent e) {
		if (frame.getActiveMode().keyReleased(e)) repaint();
	}

	public void mouseEntered(MouseEvent e) {
		if (frame.getActiveMode().mouseEntered(e, snapX(e), snapY(e))) repaint();
	}

	public void mouseExited(MouseEvent e) {
		if (frame.getActiveMode().mouseExited (e, snapX(e), snapY(e))) repaint();
	}

	public void mousePressed(MouseEvent e) {
		if (frame.getActiveMode().mousePressed(e, snapX(e), snapY(e))) repaint();
		}

	public void mouseReleased(MouseEvent e) {
		if (frame.getActiveMode().mouseReleased(e, snapX(e), snapY(e))) repaint();
	}

	public void mouseClicked(MouseEvent e) {
		// Clicking takes keyboard focus, so key events such as Delete in entity mode reach this
		// component and its key listeners.
		this.requestFocusInWindow();
		if (frame.getActiveMode().mouseClicked(e, snapX(e), snapY(e))) repaint();
	}
	
	public void mouseMoved(MouseEvent e) {
		if (frame.getActiveMode().mouseMoved (e, snapX(e), snapY(e))) repaint();
	}
	
	public void mouseDragged(MouseEvent e)  {
		if (frame.getActiveMode().mouseDragged (e, snapX(e), snapY(e))) repaint();
	}
	
	public void paint(Graphics g) {
		g.setColor(Color.white);
		g.fillRect(0, 0, getWidth(), getHeight());
		
		frame.getMap().drawTileMap(g);
		
		// Tile counts are turned into pixels at a fixed 32 per tile, whatever the current grid
		// spacing is.
		int width  = frame.getMap().getTileMapSize().width  * 32;
		int height = frame.getMap().getTileMapSize().height * 32;
		
		g.setColor(MINOR_GRID_COLOR);
		for (int i=0; i<width; i+=gridSize)
			g.drawLine(i, 0, i, height);
		for (int i=0; i<height; i+=gridSize)
			g.drawLine(0, i, width, i);
		
		g.setColor(MAJOR_GRID_COLOR);
		// Major lines fall on every fourth minor line and are drawn after them, so they paint over
		// those minor lines in the darker colour.
		for (int i=0; i<width; i+=gridSize*4)
			g.drawLine(i, 0, i, height);
		for (int i=0; i<height; i+=gridSize*4)
			g.drawLine(0, i, width, i);
		
		frame.getMap().drawObjects(g);
		
		g.setColor(MAJOR_GRID_COLOR);
		g.drawRect(0, 0, width, height);
	}
	
	public Dimension getPreferredSize() {
		// The preferred size uses the same 32 pixels per tile as paint, so the scroll pane covers
		// the whole tile map.
		Dimension ret = frame.getMap().getTileMapSize();
		ret.width *= 32;
		ret.height *= 32;
		return ret;
	}
	
	/**
	 * Snap the X coordinate to the grid if Grid Snap is turned on
	 */
	public int snapX(MouseEvent e) {
		if (!frame.gridSnapOn())
			return e.getX();
		else
			return (e.getX() + gridSize/2) / gridSize * gridSize;
	}

	public int snapY(MouseEvent e) {
		if (!frame.gridSnapOn())
			return e.getY();
		else
			return (e.getY() + gridSize/2) / gridSize * gridSize;
	}
	
	public void increaseGrid() {
		// A denser grid means a smaller spacing. From the starting 32 it goes 16, 8, 4 and stops.
		// Because the value only halves or doubles from a power of two, the != checks here and in
		// decreaseGrid are always hit exactly.
		if (gridSize != 4) gridSize /= 2;
	}
	
	public void decreaseGrid() {
		if (gridSize != 128) gridSize *= 2;
	}
}
