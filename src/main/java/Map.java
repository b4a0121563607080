/*
 * Holds an editable grid of 32-pixel tile images taken from a shared TextureSet, plus a list of
 * placed map objects, and moves both to and from a directory that holds map.txt and tile.png. The
 * constructor and newMap fill a 12 by 12 grid with the first texture of default.png. setTile,
 * expandTiles and replaceTexture edit the grid, and drawTileMap and drawObjects paint it. save
 * runs verify first, then writes each cell as a texture index and each object kind in its own
 * braced section, and writes the texture sheet last. load and importOld rebuild the texture set
 * from tile.png before reading indices, because indices resolve against that set's order.
 */
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

public class Map {
	Vector<MapObject> objects = new Vector<MapObject>();
	/**
	 * Indexed [column][row]; cells hold images from texSet or null, and checkTileUsed and
	 * replaceTexture match them by reference.
	 */
	Image[][] tiles = new Image[12][12];
	TextureSet texSet = new TextureSet();
	
	public Map() {
		// addTexturesFrom waits until loading finishes, so elementAt(0) below sees the first cut
		// tile.
		texSet.addTexturesFrom("default.png", null);
		for(int y = 0; y < tiles[0].length; y++)
			for(int x = 0; x < tiles.length; x++)
				tiles[x][y] = texSet.elementAt(0);
	}
	
	public Vector<MapObject> getObjects() {
		return objects;
	}
	
	/**
	 * Width is the column count and height the row count, matching the [x][y] layout.
	 */
	public Dimension getTileMapSize() {
		return new Dimension(tiles.length, tiles[0].length);
	}
	
	/**
	 * tex is a position in texSet, the same index save writes to map.txt.
	 */
	public void setTile(int x, int y, int tex) {
		tiles[x][y] = texSet.elementAt(tex);
	}

	public void setTile(int x, int y, Image tex) {
		tiles[x][y] = tex;
	}
	
	public TextureSet getTexSet() {
		return texSet;
	}
	
	/**
	 * Renders at 32 pixels per cell, so a 12 by 12 grid gives a 384 by 384 image; objects paint
	 * through drawScreenshot, which does nothing unless a subclass overrides it.
	 */
	public void drawScreenshot(String file) {
		BufferedImage img = new BufferedImage(tiles.length*32, tiles[0].length*32, BufferedImage.TYPE_INT_ARGB);
		Graphics g = img.getGraphics();
		drawTileMap(g);
		for(MapObject o : objects)
			o.drawScreenshot(g);
		// A name such as "shot" becomes "shot.png"; "shot.PNG" is kept as is.
		if((!file.endsWith(".png")) && (!file.endsWith(".PNG")))
			file += ".png";
		try {
			ImageIO.write(img, "png", new File(file));
		} catch(IOException e) {
			JOptionPane.showMessageDialog(null, "Error saving image.", "Take Screenshot", JOptionPane.ERROR_MESSAGE);
		}
	}

	public void drawTileMap(Graphics g) {
		for(int x = 0; x < tiles.length; x++)
			for(int y = 0; y < tiles[0].length; y++)
				g.drawImage(tiles[x][y], x*32, y*32, null);
	}

	/**
	 * Selected objects are painted in a second pass so they land on top of unselected ones.
	 */
	public void drawObjects(Graphics g) {
		for(MapObject o : objects)
			if(!o.getSelected())
				o.draw(g);
		for(MapObject o : objects)
			if(o.getSelected())
				o.draw(g);
	}

	/**
	 * Keeps the top-left overlap of the old grid: going from 12 by 12 to 8 by 20 copies columns 0
	 * to 7 and rows 0 to 11, and the new cells stay null. A width or height of zero or less leaves
	 * the grid untouched.
	 */
	public void expandTiles(int width, int height) {
		if((width > 0) && (height > 0)) {
			Image[][] oldTiles = tiles;
			tiles = new Image[width][height];
			for(int x = 0; x < oldTiles.length; x++) {
				if(x >= width)
					break;
				int rows = ((oldTiles[0].length < height) ? oldTiles[0].length : height);
				System.arraycopy(oldTiles[x], 0, tiles[x], 0, rows);
			}
		}
	}

	public boolean checkTileUsed(Image tex) {
		for(Image[] column : tiles)
			for(Image tile : column)
				if(tile == tex)
					return true;
		return false;
	}

	public void replaceTexture(Image replaced, Image replacer) {
		for(int y = 0; y < tiles[0].length; y++)
			for(int x = 0; x < tiles.length; x++)
				if(tiles[x][y] == replaced)
					tiles[x][y] = replacer;
	}
	
	/**
	 * file names a directory. Cells print texSet.indexOf, so a null cell or an image missing from
	 * the set is written as -1.
	 */
	public void save(String file) throws FileNotFoundException, InvalidMapException {
		if(!verify())
			throw new InvalidMapException();
		PrintStream out = new PrintStream(new FileOutputStream(file + "/map.txt"));
		out.println("tiles {");
		for(int y = 0; y < tiles[0].length; y++) {
			for(int x = 0; x < tiles.length; x++) {
				out.print(texSet.indexOf(tiles[x][y]));
				if(x != tiles.length-1)
					out.print(",");
			}
			out.println();
		}
		out.println("}");
		out.println();
		// Collision polygons are written one per line, each in Polygon.toString form.
		out.println("collision {");
		for(MapObject o : objects)
			if(o instanceof CollisionPolygon)
				out.println(o);
		out.println("}");
		out.println();
		int pcps = 0;
		for(MapObject o : objects)
			if(o instanceof PlayerCollisionPolygon)
				pcps++;
		// The collisionPeople section is written only when at least one such polygon exists; load
		// accepts it being absent.
		if(pcps >= 1) {
			out.println("collisionPeople {");
			for(MapObject o : objects)
				if(o instanceof PlayerCollisionPolygon)
					out.println(o);
			out.println("}");
			out.println();
		}
		out.println("spawns {");
		// Spawns, waypoints and guns are each joined with ';' on a single line, and the trailing
		// ';' is cut off; an empty group leaves the braces with nothing between them.
		StringBuffer sb = new StringBuffer();
		for(MapObject o : objects)
			if(o instanceof SpawnPoint)
				sb.append(o).append(";");
		if(sb.length() > 0)
			out.println(sb.substring(0, sb.length()-1));
		out.println("}");
		out.println();
		out.println("waypoints {");
		sb = new StringBuffer();
		for(MapObject o : objects)
			if(o instanceof Waypoint)
				sb.append(o).append(";");
		if(sb.length() > 0)
			out.println(sb.substring(0, sb.length()-1));
		out.println("}");
		out.println();
		out.println("guns {");
		sb = new StringBuffer();
		for(MapObject o : objects)
			if(o instanceof Weapon)
				sb.append(o).append(";");
		if(sb.length() != 0)
			out.println(sb.substring(0, sb.length()-1));
		out.println("}");
		out.close();
		// The sheet keeps texSet's order, so the indices just written still point at the right
		// tiles when tile.png is cut again on load.
		texSet.save(file + "/tile.png");
	}
	
	/**
	 * Reads map.txt twice: the first pass only sizes the grid, and the second fills it.
	 */
	public void load(String file) throws FileNotFoundException, IOException {
		if(!(new File(file + "/tile.png")).exists())
			throw new FileNotFoundException();
		// State is reset before parsing, and the textures are loaded first, because every cell
		// index refers to them.
		objects = new Vector<MapObject>();
		tiles = new Image[12][12];
		texSet.clear();
		texSet.addTexturesFrom(file + "/tile.png", null);
		BufferedReader in = new BufferedReader(new FileReader(file+"/map.txt"));
		String line;
		do {
			line = in.readLine();
		} while(!line.equals("tiles {"));
		int width = -1, height = 0;
		// Width comes from the first row's comma-separated count. The loop also counts the closing
		// "}" line, so three rows of "0,0,1" followed by "}" give width 3 and height 4, which the
		// decrement turns into 3.
		do {
			line = in.readLine();
			if(width == -1) {
				String[] split = line.split(",");
				width = split.length;
			}
			height++;
		} while(!line.equals("}"));
		height--;
		expandTiles(width, height);
		in.close();
		in = new BufferedReader(new FileReader(file+"/map.txt"));
		do {
			line = in.readLine();
		} while(!line.equals("tiles {"));
		for(int y = 0; y < tiles[0].length; y++) {
			line = in.readLine();
			String[] split = line.split(",");
			// -1, which save writes for a null cell, reads back as null.
			for(int x = 0; x < split.length; x++)
				tiles[x][y] = split[x].equals("-1") ? null : texSet.elementAt(Integer.parseInt(split[x]));
		}
		// After the grid, skips forward to the next line containing "{" and dispatches on its
		// header. Each section then reads lines up to "}", splitting them on ';', so sections may
		// come in any order.
		while(in.ready()) {
			do {
				line = in.readLine();
			} while(line.lastIndexOf("{") == -1);
			if(line.equals("collision {")) {
				line = in.readLine();
				while(!line.equals("}")) {
					String[] split = line.split(";");
					for(String s : split)
						objects.add(new CollisionPolygon(s));
					line = in.readLine();
				}
			}
			if(line.equals("collisionPeople {")) {
				line = in.readLine();
				while(!line.equals("}")) {
					String[] split = line.split(";");
					for(String s : split)
						objects.add(new PlayerCollisionPolygon(s));
					line = in.readLine();
				}
			}
			if(line.equals("spawns {")) {
				line = in.readLine();
				while(!line.equals("}")) {
					String[] split = line.split(";");
					for(String s : split)
						objects.add(new SpawnPoint(s));
					line = in.readLine();
				}
			}
			if(line.equals("waypoints {")) {
				line = in.readLine();
				while(!line.equals("}")) {
					String[] split = line.split(";");
					for(String s : split)
						objects.add(new Waypoint(s));
					line = in.readLine();
				}
			}
			if(line.equals("guns {")) {
				line = in.readLine();
				while(!line.equals("}")) {
					String[] split = line.split(";");
					for(String s : split)
						objects.add(new Weapon(s));
					line = in.readLine();
				}
			}
		}
		in.close();
	}
	
	/**
	 * Shows a warning for the first rule that fails and returns false. The rules are: at least one
	 * Polygon of either kind, a type 0 and a type 1 spawn point, at least one waypoint, and no
	 * more than 512 textures.
	 */
	protected boolean verify() {
		int num = 0;
		for(MapObject o : objects)
			if(o instanceof Polygon)
				num++;
		if(num == 0) {
			JOptionPane.showMessageDialog(null, "Your map must contain at least one polygon.", "Warning", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		num = 0;
		// spawn type 0 is CT
		for(MapObject o : objects)
			if((o instanceof SpawnPoint) && (((SpawnPoint)o).getType() == 0))
				num++;
		if(num == 0) {
			JOptionPane.showMessageDialog(null, "Your map must contain at least one CT spawn point.", "Warning", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		num = 0;
		// spawn type 1 is terrorist
		for(MapObject o : objects)
			if((o instanceof SpawnPoint) && (((SpawnPoint)o).getType() == 1))
				num++;
		if(num == 0) {
			JOptionPane.showMessageDialog(null, "Your map must contain at least one terrorist spawn point.", "Warning", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		num = 0;
		for(MapObject o : objects)
			if(o instanceof Waypoint)
				num++;
		if(num == 0) {
			JOptionPane.showMessageDialog(null, "Your map must contain at least one waypoint to work in single player.", "Warning", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		if(texSet.size() > 512) {
			JOptionPane.showMessageDialog(null, "Your map cannot have more than 512 textures.", "Warning", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Reads the older layout. Its first line is "width,height", followed by one line of indices
	 * per row, then one line each for collision polygons, type 0 spawns, type 1 spawns, waypoints
	 * and weapons.
	 */
	public void importOld(String file) throws FileNotFoundException, IOException {
		if(!(new File(file + "/tile.png")).exists())
			throw new FileNotFoundException();
		objects = new Vector<MapObject>();
		tiles = new Image[12][12];
		texSet.clear();
		texSet.addTexturesFrom(file + "/tile.png", null);
		String line;
		BufferedReader in = new BufferedReader(new FileReader(file+"/map.txt"));
		line = in.readLine();
		expandTiles(Integer.parseInt(line.split(",")[0]), Integer.parseInt(line.split(",")[1]));
		for(int y = 0; y < tiles[0].length; y++) {
			line = in.readLine();
			String[] split = line.split(",");
			for(int x = 0; x < split.length; x++)
				tiles[x][y] = texSet.elementAt(Integer.parseInt(split[x]));
		}
		line = in.readLine();
		// As a regular expression, the parentheses here form a group, so the split matches the
		// text -1,-1 and any surrounding brackets stay in the pieces passed to parseOld.
		for(String s : line.split("(-1,-1)"))
			objects.add(CollisionPolygon.parseOld(s));
		line = in.readLine();
		for(String s : line.split("\\),\\("))
			objects.add(SpawnPoint.parseOld(0, s));
		line = in.readLine();
		for(String s : line.split("\\),\\("))
			objects.add(SpawnPoint.parseOld(1, s));
		line = in.readLine();
		for(String s : line.split("\\),\\("))
			objects.add(Waypoint.parseOld(s));
		line = in.readLine();
		for(String s : line.split("\\),"))
			objects.add(Weapon.parseOld(s));
		in.close();
	}

	public void newMap() {
		// Clears the existing vector in place, unlike load, which replaces it, so a list obtained
		// from getObjects earlier stays current.
		objects.clear();
		tiles = new Image[12][12];
		texSet.clear();
		texSet.addTexturesFrom("default.png", null);
		for(int y = 0; y < tiles[0].length; y++)
			for(int x = 0; x < tiles.length; x++)
				tiles[x][y] = texSet.elementAt(0);
	}
}
