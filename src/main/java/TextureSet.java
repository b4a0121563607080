/*
 * Ordered list of 32 by 32 texture tiles that also serves as a Swing ListModel. addTexturesFrom
 * loads an image file, cuts it into 32-pixel tiles row by row, drops tiles that are entirely
 * magenta, and appends the rest. save packs the tiles 16 per row onto a magenta sheet. Map stores
 * positions in this list, so the order here links save and reload.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class TextureSet extends Vector<Image> implements ListModel {
	static final Color TEX_BG_COLOUR = Color.magenta;
	
	/**
	 * Notified only through fireEvent, which addTextures calls only when a source component is
	 * passed.
	 */
	Vector<ListDataListener> listeners = new Vector<ListDataListener>();
	
	public void removeListDataListener(ListDataListener l) {
		listeners.remove(l);
	}
	
	public void addListDataListener(ListDataListener l) {
		listeners.add(l);
	}
	
	/**
	 * Wraps each tile in an ImageIcon so a list can display it.
	 */
	public Object getElementAt(int i) {
		return new ImageIcon(elementAt(i));
	}
	
	public int getSize() {
		return super.size();
	}
	
	public synchronized void addTexturesFrom(String fileName, final Component source) {
		// Names without one of these extensions return at once, adding nothing and never waiting.
		if((!fileName.endsWith(".png")) && (!fileName.endsWith(".PNG")) && (!fileName.endsWith(".gif")) && (!fileName.endsWith(".GIF")) && (!fileName.endsWith(".jpg")) && (!fileName.endsWith(".JPG")) && (!fileName.endsWith(".jpeg")) && (!fileName.endsWith(".JPEG")))
			return;
		ImageObserver obs = new ImageObserver() {
			public boolean imageUpdate(Image img, int infoFlags, int x, int y, int width, int height) {
				if((infoFlags & (ALLBITS | ERROR | ABORT)) == 0)
					return true;
				addTextures(img, source);
				return false;
			}
		};
		Image img = Toolkit.getDefaultToolkit().createImage(fileName);
		// Starts loading; the observer calls addTextures once ALLBITS, ERROR or ABORT arrives and
		// returns false to stop further updates. A failed image's width of -1 adds nothing.
		img.getWidth(obs);
		// blocks until addTextures has run for the fully loaded or failed image
		try {
			wait();
		} catch(InterruptedException e) {}
	}

	protected synchronized void addTextures(Image img, Component source) {
		// An image whose size is not a multiple of 32 adds nothing but still calls notify, so the
		// caller blocked in wait wakes. A 64 by 32 image yields the tiles at (0,0) and (32,0).
		if(((img.getWidth(null) % 32) == 0) && ((img.getHeight(null) % 32) == 0)) {
			for(int y = 0; y < img.getHeight(null); y += 32) {
				for(int x = 0; x < img.getWidth(null); x += 32) {
					BufferedImage bImg = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
					bImg.getGraphics().drawImage(img, -x, -y, null);
					boolean allBackground = true;
					for(int x2 = 0; x2 < 32; x2++) {
						for(int y2 = 0; y2 < 32; y2++) {
							// Color(int) ignores the alpha byte, so only the red, green and blue
							// values decide whether a pixel counts as background.
							Color colour = new Color(bImg.getRGB(x2, y2));
							if(!colour.equals(TEX_BG_COLOUR))
								allBackground = false;
						}
					}
					if(!allBackground)
						add(bImg);
				}
			}
			if(source != null)
				fireEvent(source);
			notify();
		} else
			notify();
	}

	public synchronized void fireEvent(Component source) {
		for(ListDataListener l : listeners)
			l.contentsChanged(new ListDataEvent(source, ListDataEvent.CONTENTS_CHANGED, 0, 0));
	}
	
	public void save(String file) {
		// Five textures give a 160 by 32 sheet. Sixteen give 512 by 64, and the extra row is all
		// magenta, so reloading drops it. An empty set gives a single magenta 32 by 32 tile.
		int width = (size() >= 16) ? (512) : (Math.max(size(), 1) * 32);
		BufferedImage img = new BufferedImage(width, 32 * ((size() / 16) + 1), BufferedImage.TYPE_INT_ARGB);
		Graphics g = img.getGraphics();
		g.setColor(TEX_BG_COLOUR);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		int x = 0, y = 0;
		for(int i = 0; i < size(); i++) {
			g.drawImage(elementAt(i), x, y, null);
			x += 32;
			// Wraps after 16 tiles, so tile i sits at column i mod 16 and row i / 16.
			if(x >= 512) {
				x = 0;
				y += 32;
			}
		}
		try {
			ImageIO.write(img, "png", new File(file));
		} catch(IOException e) {
			e.printStackTrace();
		}
	}
}
