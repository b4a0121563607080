/*
 * Drives a map editor's tile, vertex and entity modes against one shared Map by feeding synthetic
 * AWT mouse, key and action events straight into each mode's handlers. setUp builds a fresh Map
 * and three modes on it before every test, so edits made in one mode are visible to the others and
 * nothing carries between tests. Helpers build events, write 32-pixel colour sheets into a
 * temporary folder and load them as textures. Those textures then feed painting, saving, loading,
 * old-format import and screenshot checks.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * One map shared by the three modes, as EditorFrame joins them, driven through the modes' own
 * input handlers and action commands. Runs headless: no window and no dialog.
 */
public class EditorJobsTest {
	/**
	 * Gives each test a fresh folder that is deleted afterwards; sheets, saved maps and
	 * screenshots all go there.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	
	/**
	 * A never-shown panel used only as the source of every synthetic event.
	 */
	static final JPanel SOURCE = new JPanel();
	
	Map map;
	TileMode tileMode;
	VertexMode vertexMode;
	EntityMode entityMode;
	
	@Before
	public void setUp() {
		map = new Map();
		tileMode = new TileMode(map);
		vertexMode = new VertexMode(map);
		entityMode = new EntityMode(map);
	}
	
	static MouseEvent mouse(int id, int button, int x, int y) {
		// Modifiers and time are zero, the click count is one and there is no popup trigger; the
		// same coordinates are also passed to the handlers as separate arguments.
		return new MouseEvent(SOURCE, id, 0, 0, x, y, 1, false, button);
	}
	
	static boolean press(Mode m, int button, int x, int y) {
		// Returns the handler's result, which the tests read as whether the press took effect,
		// e.g. false outside the tile map.
		return m.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, button, x, y), x, y);
	}
	
	static boolean drag(Mode m, int x, int y) {
		// The event carries NOBUTTON, so a drag only paints with the right texture if the mode
		// remembers the button from the last press.
		return m.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, MouseEvent.NOBUTTON, x, y), x, y);
	}
	
	static boolean delete(Mode m) {
		// A key-pressed event for Delete carries no character, hence CHAR_UNDEFINED.
		return m.keyPressed(new KeyEvent(SOURCE, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
	}
	
	void command(String command) {
		// Every command goes to tileMode, the only mode whose command strings these tests use.
		tileMode.actionPerformed(new ActionEvent(SOURCE, ActionEvent.ACTION_PERFORMED, command));
	}
	
	/** Writes an image of 32-pixel cells, each cell filled with the next colour given. */
	File sheet(String name, int columns, int rows, Color... cells) throws Exception {
		// Example: 2 columns, 2 rows gives a 64x64 image, and cell 2 lands at (2 % 2 * 32, 2 / 2 *
		// 32) = (0, 32); cells with no colour given stay fully transparent.
		BufferedImage img = new BufferedImage(columns * 32, rows * 32, BufferedImage.TYPE_INT_ARGB);
		Graphics g = img.getGraphics();
		for(int i = 0; i < cells.length; i++) {
			g.setColor(cells[i]);
			g.fillRect(i % columns * 32, i / columns * 32, 32, 32);
		}
		// A name such as "old/tile.png" writes into a subfolder, which must already exist.
		File f = new File(tmp.getRoot(), name);
		ImageIO.write(img, "png", f);
		return f;
	}
	
	/** Adds textures the way the Add Textures button does, with the texture list as source. */
	void addTextures(Color... cells) throws Exception {
		// One row with one cell per colour; the file name is fixed, so each call overwrites the
		// previous sheet.
		map.getTexSet().addTexturesFrom(sheet("add.png", cells.length, 1, cells).getPath(), tileMode.texList);
	}
	
	/** Each object's class and text, sorted, since save groups the objects by section. */
	static List<String> describe(Map m) {
		List<String> ret = new ArrayList<String>();
		// The class name is prepended so two objects that print the same text but differ in kind
		// still compare unequal.
		for(MapObject o : m.getObjects())
			ret.add(o.getClass().getName() + o);
		Collections.sort(ret);
		return ret;
	}
	
	int tileIndex(Map m, int x, int y) {
		// Maps a cell's image back to its position in the texture set, so tiles can be compared by
		// index across maps.
		return m.getTexSet().indexOf(m.tiles[x][y]);
	}
	
	// Tile Mode
	
	@Test
	public void paintsForegroundWithLeftButtonBackgroundOtherwiseAndDragKeepsTheButton() throws Exception {
		// The set already holds one texture, so red becomes index 1 and green index 2.
		addTextures(Color.red, Color.green);
		tileMode.texList.setSelectedIndex(1);
		command("foreground");
		tileMode.texList.setSelectedIndex(2);
		command("background");
		
		// Pixel (70, 33) falls in tile (70 / 32, 33 / 32) = (2, 1); the drag to x 100 reaches tile
		// 3.
		assertTrue(press(tileMode, MouseEvent.BUTTON1, 70, 33));
		assertEquals(1, tileIndex(map, 2, 1));
		assertTrue(drag(tileMode, 100, 33));
		assertEquals(1, tileIndex(map, 3, 1));
		assertTrue(press(tileMode, MouseEvent.BUTTON3, 5, 5));
		assertEquals(2, tileIndex(map, 0, 0));
		assertTrue(drag(tileMode, 40, 5));
		assertEquals(2, tileIndex(map, 1, 0));
		// Outside the tile map nothing is painted; pixel 0 lies in tile 0.
		assertFalse(press(tileMode, MouseEvent.BUTTON1, 12 * 32, 5));
		assertTrue(press(tileMode, MouseEvent.BUTTON1, 0, 5));
	}
	
	@Test
	public void choosingWithNoTextureSelectedKeepsTheBrush() throws Exception {
		addTextures(Color.red);
		// Compares by reference: the brush must be the very same image object.
		Image before = tileMode.foregroundTexture;
		tileMode.texList.clearSelection();
		command("foreground");
		assertSame(before, tileMode.foregroundTexture);
	}
	
	/**
	 * The timeout turns a hang on the missing file into a failure.
	 */
	@Test(timeout = 10000)
	public void addTexturesSlicesMultiplesOf32AndSkipsMagentaCells() throws Exception {
		// Magenta is skipped, so the existing texture plus red, green and blue give four, with
		// green at index 2.
		File sliced = sheet("sliced.png", 2, 2, Color.red, Color.magenta, Color.green, Color.blue);
		map.getTexSet().addTexturesFrom(sliced.getPath(), tileMode.texList);
		assertEquals(4, tileMode.texList.getModel().getSize());
		assertEquals(Color.green.getRGB(), ((BufferedImage) map.getTexSet().elementAt(2)).getRGB(0, 0));
		
		// A width of 40 is not a multiple of 32, so this sheet adds nothing.
		BufferedImage odd = new BufferedImage(40, 32, BufferedImage.TYPE_INT_ARGB);
		File oddFile = new File(tmp.getRoot(), "odd.png");
		ImageIO.write(odd, "png", oddFile);
		map.getTexSet().addTexturesFrom(oddFile.getPath(), tileMode.texList);
		assertEquals(4, map.getTexSet().size());
		
		// A missing file adds nothing and returns instead of waiting forever.
		map.getTexSet().addTexturesFrom(new File(tmp.getRoot(), "missing.png").getPath(), tileMode.texList);
		assertEquals(4, map.getTexSet().size());
	}
	
	@Test
	public void removeUnusedTextureFallsTheBrushBackToTheFirst() throws Exception {
		addTextures(Color.red);
		tileMode.texList.setSelectedIndex(1);
		command("foreground");
		// The removed texture was selected but never painted, so removal goes ahead and the brush
		// falls back to index 0.
		command("remove texture");
		assertEquals(1, map.getTexSet().size());
		assertSame(map.getTexSet().elementAt(0), tileMode.foregroundTexture);
	}
	
	@Test
	public void replaceTextureAndResizeTilemap() throws Exception {
		addTextures(Color.red);
		Image red = map.getTexSet().elementAt(1);
		map.setTile(3, 4, 1);
		// Every cell using red now uses texture 0, leaving red unused.
		map.replaceTexture(red, map.getTexSet().elementAt(0));
		assertFalse(map.checkTileUsed(red));
		
		map.setTile(11, 2, 1);
		// The map grows from 12 to 20 columns but shrinks from 12 to 8 rows; cell (11, 2) survives
		// and new column 12 is empty.
		map.expandTiles(20, 8);
		assertEquals(20, map.getTileMapSize().width);
		assertEquals(8, map.getTileMapSize().height);
		assertSame(red, map.tiles[11][2]);
		assertNull(map.tiles[12][0]);
		// A zero or negative dimension leaves the size unchanged.
		map.expandTiles(0, 5);
		map.expandTiles(5, -1);
		assertEquals(20, map.getTileMapSize().width);
		assertEquals(8, map.getTileMapSize().height);
	}
	
	// Vertex Mode
	
	@Test
	public void vertexModeBuildsSelectsMovesAndDeletesPolygons() {
		// With nothing selected, a right press starts a new polygon whose kind defaults to plain
		// collision; the next right press adds a second vertex.
		assertTrue(press(vertexMode, MouseEvent.BUTTON3, 32, 32));
		assertTrue(press(vertexMode, MouseEvent.BUTTON3, 96, 32));
		Polygon p = (Polygon) map.getObjects().elementAt(0);
		assertTrue(p instanceof CollisionPolygon);
		assertEquals(2, p.getVertices().size());
		
		// A left press away from every vertex deselects, so the next right press starts a polygon
		// of the kind the sidebar chooses.
		press(vertexMode, MouseEvent.BUTTON1, 200, 200);
		vertexMode.playerCollisionButton.setSelected(true);
		press(vertexMode, MouseEvent.BUTTON3, 200, 200);
		assertTrue(map.getObjects().elementAt(1) instanceof PlayerCollisionPolygon);
		
		// (33, 31) is close enough to vertex (32, 32) to select it and its polygon.
		press(vertexMode, MouseEvent.BUTTON1, 33, 31);
		assertTrue(p.getSelected());
		assertTrue(drag(vertexMode, 64, 64));
		assertEquals(64, p.selectedVertex().x);
		assertEquals(64, p.selectedVertex().y);
		
		// The first Delete removes the selected vertex and selects the remaining one; the second
		// removes the one-vertex polygon; the third has nothing selected and returns false.
		assertTrue(delete(vertexMode));
		assertEquals(1, p.getVertices().size());
		assertTrue(p.getVertices().elementAt(0).selected);
		assertTrue(delete(vertexMode));
		assertFalse(map.getObjects().contains(p));
		assertFalse(delete(vertexMode));
	}
	
	// Entity Mode
	
	@Test
	public void entityModePlacesEachKindSelectsDragsAndDeletes() {
		// Places list items 0, 1, 3 and the last at x = 64, 128, 192 and 256, all at y = 64.
		int[] items = {0, 1, 3, entityMode.listItems.length - 1};
		for(int i = 0; i < items.length; i++) {
			entityMode.list.setSelectedIndex(items[i]);
			assertTrue(press(entityMode, MouseEvent.BUTTON3, 64 * (i + 1), 64));
		}
		assertEquals(1, ((SpawnPoint) map.getObjects().elementAt(0)).getType());
		assertEquals(0, ((SpawnPoint) map.getObjects().elementAt(1)).getType());
		// The weapon at (192, 64) prints in the spawn point's "(type,x,y)" form.
		assertEquals("(1,192,64)", map.getObjects().elementAt(2).toString());
		assertTrue(map.getObjects().elementAt(3) instanceof Waypoint);
		
		Entity weapon = (Entity) map.getObjects().elementAt(2);
		// (200, 70) is near the weapon at (192, 64), so the press selects it.
		press(entityMode, MouseEvent.BUTTON1, 200, 70);
		assertTrue(weapon.getSelected());
		assertTrue(drag(entityMode, 320, 320));
		assertEquals(320, weapon.x);
		assertTrue(delete(entityMode));
		assertFalse(map.getObjects().contains(weapon));
		
		// A left press on nothing leaves nothing selected, so drag and Delete do nothing.
		press(entityMode, MouseEvent.BUTTON1, 300, 10);
		assertFalse(drag(entityMode, 10, 10));
		assertFalse(delete(entityMode));
		entityMode.list.clearSelection();
		// With no list item chosen, a right press places nothing.
		assertFalse(press(entityMode, MouseEvent.BUTTON3, 10, 10));
	}
	
	// Grid
	
	@Test
	public void gridStaysBetween4And128() {
		// Five steps one way end clamped at 4 and seven steps the other end clamped at 128.
		EditArea area = new EditArea(null);
		for(int i = 0; i < 5; i++)
			area.increaseGrid();
		assertEquals(4, area.gridSize);
		for(int i = 0; i < 7; i++)
			area.decreaseGrid();
		assertEquals(128, area.gridSize);
	}
	
	// Map files
	
	@Test
	public void saveThenLoadBringsBackTheWholeMap() throws Exception {
		// Eighteen textures more than fill tile.png's first row of sixteen.
		Color[] colours = new Color[18];
		for(int i = 0; i < colours.length; i++)
			colours[i] = new Color(i * 10, 100, 200);
		// Eighteen added textures plus the existing one make nineteen; index 18 holds colours[17].
		addTextures(colours);
		map.setTile(5, 6, 18);
		map.setTile(0, 11, 3);
		
		press(vertexMode, MouseEvent.BUTTON3, 32, 32);
		press(vertexMode, MouseEvent.BUTTON3, 96, 32);
		press(vertexMode, MouseEvent.BUTTON3, 96, 96);
		// This left press deselects, so the next right press starts a second, player-collision
		// polygon.
		press(vertexMode, MouseEvent.BUTTON1, 300, 300);
		vertexMode.playerCollisionButton.setSelected(true);
		press(vertexMode, MouseEvent.BUTTON3, 160, 160);
		press(vertexMode, MouseEvent.BUTTON3, 192, 160);
		// Places one entity of every list kind along y = 300, at x = 32 * i.
		for(int i = 0; i < entityMode.listItems.length; i++) {
			entityMode.list.setSelectedIndex(i);
			press(entityMode, MouseEvent.BUTTON3, 32 * i, 300);
		}
		// Resize Tilemap leaves the new column empty; save writes its cells as -1.
		map.expandTiles(13, 12);
		String dir = tmp.newFolder("saved").getPath();
		map.save(dir);
		
		Map loaded = new Map();
		loaded.load(dir);
		// Sorted descriptions compare the objects without depending on the order the save writes
		// them in.
		assertEquals(describe(map), describe(loaded));
		assertEquals(19, loaded.getTexSet().size());
		assertNull(loaded.tiles[12][0]);
		for(int x = 0; x < 13; x++)
			for(int y = 0; y < 12; y++)
				assertEquals(tileIndex(map, x, y), tileIndex(loaded, x, y));
		assertEquals(colours[17].getRGB(), ((BufferedImage) loaded.tiles[5][6]).getRGB(0, 0));
	}
	
	@Test
	public void anEmptyTextureSetSavesABlankTilePngThatLoadsEmpty() throws Exception {
		File file = new File(tmp.getRoot(), "tile.png");
		// An empty set still writes tile.png, and reading it back with no list to update adds no
		// texture.
		new TextureSet().save(file.getPath());
		TextureSet loaded = new TextureSet();
		loaded.addTexturesFrom(file.getPath(), null);
		assertEquals(0, loaded.size());
	}
	
	@Test(expected = FileNotFoundException.class)
	public void loadWithoutTilePngIsFileNotFound() throws Exception {
		map.load(tmp.newFolder("empty").getPath());
	}
	
	@Test
	public void importOldMapReadsTilesPolygonsSpawnsWaypointsAndWeapons() throws Exception {
		File dir = tmp.newFolder("old");
		sheet("old/tile.png", 2, 1, Color.red, Color.green);
		PrintStream out = new PrintStream(new File(dir, "map.txt"));
		// Line one gives width and height; the next two lines are rows of tile indices, so "1,0,0"
		// puts index 1 at x 0, y 1.
		out.println("3,2");
		out.println("0,1,1");
		out.println("1,0,0");
		// (-1,-1) separates the two polygons' vertex lists.
		out.println("(0,0),(64,0),(64,64),(0,0),(-1,-1),(10,10),(20,10),(20,20),(10,10)");
		out.println("(16,16),(48,16)");
		out.println("(32,48)");
		out.println("(40,40),(50,50)");
		out.println("1:(30,30),0:(20,20)");
		out.close();
		
		map.importOld(dir.getPath());
		assertEquals(3, map.getTileMapSize().width);
		assertEquals(2, map.getTileMapSize().height);
		assertEquals(1, tileIndex(map, 0, 1));
		assertEquals("[(0,0),(64,0),(64,64),(0,0), (10,10),(20,10),(20,20),(10,10), "
				+ "(0,16,16), (0,48,16), (1,32,48), (40,40), (50,50), (2,30,30), (0,20,20)]",
				map.getObjects().toString());
		assertTrue(map.getObjects().elementAt(0) instanceof CollisionPolygon);
	}
	
	@Test
	public void newMapClearsObjectsInPlaceAndResetsTheGrid() throws Exception {
		// Holds the vector itself, so the test proves newMap empties that same vector rather than
		// replacing it.
		Vector<MapObject> objects = map.getObjects();
		entityMode.list.setSelectedIndex(0);
		press(entityMode, MouseEvent.BUTTON3, 10, 10);
		addTextures(Color.red);
		map.setTile(1, 1, 1);
		map.expandTiles(3, 3);
		
		map.newMap();
		assertTrue(objects.isEmpty());
		assertEquals(1, map.getTexSet().size());
		assertEquals(12, map.getTileMapSize().width);
		assertEquals(12, map.getTileMapSize().height);
		// No cell is left empty after the reset.
		assertFalse(map.checkTileUsed(null));
	}
	
	@Test
	public void screenshotIsAPngOfTheTileMapSize() throws Exception {
		// Five by three tiles of 32 pixels give a 160x96 image.
		map.expandTiles(5, 3);
		File shot = new File(tmp.getRoot(), "shot");
		// A path with no extension gets ".png" appended, while "named.PNG" is written under its
		// own name.
		map.drawScreenshot(shot.getPath());
		BufferedImage img = ImageIO.read(new File(shot.getPath() + ".png"));
		assertEquals(160, img.getWidth());
		assertEquals(96, img.getHeight());
		
		File named = new File(tmp.getRoot(), "named.PNG");
		map.drawScreenshot(named.getPath());
		assertTrue(named.exists());
	}
}
