/*
 * Builds the main editor window: a toolbar of mode radio buttons, grid buttons and a snap
 * checkbox, the scrollable edit canvas, the active mode's sidebar on the east edge, and File, Map
 * and Help menus. Each button and menu item sends its label as its action command, and
 * actionPerformed dispatches by comparing those strings. The three modes share the one Map created
 * here. After New, Load or Import, each mode gets mapChanged, the layout is revalidated and
 * repainted, and the texture set fires an event. Closing the window or choosing Exit goes through
 * a save prompt first.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.FileNotFoundException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class EditorFrame extends JFrame implements WindowListener, ActionListener {
	JScrollPane areaScroll;
	
	EditArea area;
	/**
	 * Indices line up with modeButtons, and actionPerformed relies on that to map the clicked
	 * button to its mode.
	 */
	Mode[] modes;
	Mode activeMode;
	JRadioButton[] modeButtons;
	JCheckBox gridSnap;
	
	JPanel tools;
	
	JMenuBar menuBar;
	
	Map map;
	JFileChooser fc;
	
	static final String ABOUT_TEXT = 
		"Unofficial CSPSP Editor v1.56\n" +
		"by mapmaker42\n\n" +
		"Creates maps for CSPSP v1.56\n\n" +
		"This program and CSPSP are in no way affiliated\n" +
		"with Valve.";
	
	static final String HELP_TEXT = "Check the CSPSP forums:\nhttp://forum.example/CSPSP/";
	
	public EditorFrame() {
		super("Unofficial CSPSP Editor");
		map = new Map();
		
		modes = new Mode[3];
		modes[0] = new TileMode(map);
		modes[1] = new VertexMode(map);
		modes[2] = new EntityMode(map);
		// Starts in the first mode, which matches the radio button selected further down.
		activeMode = modes[0];
		
		tools = new JPanel(new FlowLayout(FlowLayout.LEADING));
		
		// Create mode buttons
		ButtonGroup modeButtonGroup = new ButtonGroup();
		modeButtons = new JRadioButton[modes.length];
		for (int i=0; i<modes.length; i++) {
			JRadioButton b = new JRadioButton(modes[i].getName());
			modeButtons[i] = b;
			// All mode buttons share one command, so actionPerformed tells them apart by event
			// source.
			b.setActionCommand("mode change");
			b.addActionListener(this);
			modeButtonGroup.add(b);
			tools.add(b);
		}
		
		tools.add(createButton("Increase Grid"));
		tools.add(createButton("Decrease Grid"));
		
		// Checked at startup, so snapping is on by default.
		gridSnap = new JCheckBox("Grid Snap", true);
		tools.add(gridSnap);
		
		this.getContentPane().add(tools, BorderLayout.NORTH);
		
		area = new EditArea(this);
		areaScroll = new JScrollPane(area);
		
		this.getContentPane().add(areaScroll, BorderLayout.CENTER);
		
		// Set the canvas of all editing modes 
		for (Mode m : modes) {
			// This must come after the canvas is built; every mode gets the same canvas.
			m.setArea(area);
		}
		
		// Only the active mode's sidebar is ever in the content pane, and modeChange swaps it out.
		this.getContentPane().add(activeMode.getSidebar(), BorderLayout.EAST);
		
		modeButtons[0].setSelected(true);
		
		menuBar = new JMenuBar();
		menuBar.add(createMenu("File", 
				"New", "Load", "Save", "--", "Import v1.01 map", "--", "Exit"
		));
		menuBar.add(createMenu("Map",  
				"Resize Tilemap", "Take Screenshot"
		));
		menuBar.add(createMenu("Help", "Help", "About"));
		
		this.setJMenuBar(menuBar);
		
		// The window does not close on its own; windowClosing decides, so cancelling the save
		// prompt keeps the editor open.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(this);
		
		setIconImage(Toolkit.getDefaultToolkit().createImage(EditorFrame.class.getResource("icon.png")));
		
		// Packing before showing sizes the window to its parts' preferred sizes, including the
		// canvas's tile-based size.
		pack();
		setVisible(true);
		
		// One chooser is shared by every file dialog, starting in the working directory. Each use
		// sets its selection mode again because screenshots pick files while maps pick
		// directories.
		fc = new JFileChooser(".");
	}
	
	public Mode getActiveMode() {
		return activeMode;
	}
	
	public Map getMap() {
		return map;
	}
	
	public boolean gridSnapOn() {
		return gridSnap.isSelected();
	}
	
	public void windowDeactivated(WindowEvent e) {}
	public void windowActivated(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {} 
	public void windowIconified(WindowEvent e) {}
	public void windowOpened(WindowEvent e) {}
	public void windowClosed(WindowEvent e) {}

	/**
	 * Exit also calls this with null; the event is not used.
	 */
	public void windowClosing(WindowEvent e) {
		if (saveConfirm())
			System.exit(0);
	}
	
	/**
	 * The command checks are separate ifs, but the command strings differ, so at most one branch
	 * runs per event.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("mode change")) {
			Object source = e.getSource();
			for (int i=0; i<modeButtons.length; i++) {
				if (modeButtons[i] == source) {
					modeChange(modes[i]);
				}
			}
		}
		
		if (e.getActionCommand().equals("Increase Grid")) {
			area.increaseGrid();
			area.repaint();
		}
		if (e.getActionCommand().equals("Decrease Grid")) {
			area.decreaseGrid();
			area.repaint();
		}
		
		if (e.getActionCommand().equals("Exit")) {
			windowClosing(null);
		}
		
		if (e.getActionCommand().equals("Resize Tilemap")) {
			int newWidth, newHeight;
			
			try {
				// Cancelling returns null, and Integer.parseInt(null) throws
				// NumberFormatException, so cancelling or entering a non-number on either prompt
				// aborts the resize.
				newWidth = Integer.parseInt(JOptionPane.showInputDialog(this, "Enter new width (in tiles):", "Resize Tilemap", JOptionPane.QUESTION_MESSAGE));
				newHeight = Integer.parseInt(JOptionPane.showInputDialog(this, "Enter new height (in tiles):", "Resize Tilemap", JOptionPane.QUESTION_MESSAGE));
			} catch (NumberFormatException ex) {
				return;
			}
			
			map.expandTiles(newWidth, newHeight);
			// Revalidating lets the scroll pane pick up the canvas's new preferred size.
			validate();
			repaint();
		}
		
		if (e.getActionCommand().equals("Save") ) {
			// The map is saved to a chosen directory path, not to a single file.
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (fc.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
				try {
					map.save(fc.getSelectedFile().getPath());
				} catch (FileNotFoundException ex){
					JOptionPane.showMessageDialog(this, "Error saving map.", "Save Map", JOptionPane.ERROR_MESSAGE);
				} catch (InvalidMapException ex) {
				}
			}
		}
		
		if (e.getActionCommand().equals("Load")) {
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
				try {
					map.load(fc.getSelectedFile().getPath());
					// After a successful load, every mode is told first, then the layout, painting
					// and texture set event follow.
					for (Mode m : modes)
						m.mapChanged();
					validate();
					repaint();
					map.getTexSet().fireEvent(this);
				} catch (FileNotFoundException ex) {
					JOptionPane.showMessageDialog(this, "File not found.", "Load Map", JOptionPane.ERROR_MESSAGE);
				} catch (Exception ex) {
					// On any failure other than a missing file, a fresh map replaces the current
					// one and the same refresh steps run as after a load.
					JOptionPane.showMessageDialog(this, 
							"An error occurred.\n" + 
							"If this is an old map, use Import v1.01 map.", "Load Map", JOptionPane.ERROR_MESSAGE
					);
					map.newMap();
					for (Mode m : modes)
						m.mapChanged();
					validate();
					repaint();
					map.getTexSet().fireEvent(this);
				}
			}
		}
		
		if (e.getActionCommand().equals("Import v1.01 map")) {
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
				try {
					map.importOld(fc.getSelectedFile().getPath());
					for (Mode m : modes)
						m.mapChanged();
					validate();
					repaint();
					map.getTexSet().fireEvent(this);
				} catch (FileNotFoundException ex) {
					JOptionPane.showMessageDialog(this, "File not found.", "Load Map", JOptionPane.ERROR_MESSAGE);
				} catch (Exception ex) {
					JOptionPane.showMessageDialog(this, 
							"An error occurred.\n" +
							"If this is a new map, use Load.", "Load Map", JOptionPane.ERROR_MESSAGE
					);
					map.newMap();
					for (Mode m : modes)
						m.mapChanged();
					validate();
					repaint();
					map.getTexSet().fireEvent(this);
				}
			}
		}
		
		// Because && short-circuits, the save prompt appears only for New, and the map is reset
		// only if the prompt allows it.
		if (e.getActionCommand().equals("New") && saveConfirm()) {
			map.newMap();
			for (Mode m : modes)
				m.mapChanged();
			validate();
			repaint();
			map.getTexSet().fireEvent(this);
		}
		
		if (e.getActionCommand().equals("Take Screenshot")) {
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			if (fc.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
				map.drawScreenshot(fc.getSelectedFile().getPath());
			}
		}
		
		if (e.getActionCommand().equals("Help"))
			JOptionPane.showMessageDialog(this, HELP_TEXT, "Help", JOptionPane.INFORMATION_MESSAGE);
		
		if (e.getActionCommand().equals("About"))
			JOptionPane.showMessageDialog(this, ABOUT_TEXT, "About UCSPSPE", JOptionPane.PLAIN_MESSAGE);
	}
	
	/**
	 * Call this whenever the user tried to switch modes.
	 */
	protected void modeChange(Mode newMode) {
		// The outgoing mode is notified before its sidebar is removed, and validate is needed for
		// the added and removed sidebars to lay out.
		activeMode.modeDisabled();
		
		getContentPane().remove(activeMode.getSidebar());
		
		activeMode = newMode;
		
		getContentPane().add(activeMode.getSidebar(), BorderLayout.EAST);
		
		this.validate();
		this.repaint();
	}
	
	protected JButton createButton(String name) {
		JButton ret = new JButton(name);
		ret.setActionCommand(name);
		ret.addActionListener(this);
		return ret;
	}
	
	protected JMenuItem createMenuItem(String name) {
		JMenuItem ret = new JMenuItem(name);
		ret.setActionCommand(name);
		ret.addActionListener(this);
		return ret;
	}
	
	protected JMenu createMenu(String name, String... items) {
		JMenu ret = new JMenu(name);
		for (String s : items) {
			// A "--" entry becomes a menu separator instead of an item.
			if (s.equals("--")) ret.addSeparator();
			else ret.add(createMenuItem(s));
		}
		return ret;
	}
	
	protected boolean saveConfirm() {
		// Returns true when the caller may discard the map: the user chose No, or chose Yes and
		// the save went through. Cancel, a dismissed chooser or a failed save returns false.
		int ret = JOptionPane.showInternalConfirmDialog(
				this.getContentPane(),
				"Do you want to save first?",
				"UCSPSPE",
				JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE
		);
		if (ret == JOptionPane.NO_OPTION)
			return true;
		else if (ret == JOptionPane.CANCEL_OPTION)
			return false;
		else if (ret == JOptionPane.YES_OPTION) {
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (fc.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
				try {
					map.save(fc.getSelectedFile().getPath());
					return true;
				} catch (FileNotFoundException ex){
					JOptionPane.showMessageDialog(this, "Error saving map.", "Save Map", JOptionPane.ERROR_MESSAGE);
					return false;
				} catch (InvalidMapException ex) {
					return false;
				}
			} else {
				return false;
			}
		} else {
			// Any other result, such as closing the dialog, lands here. The assert fires only when
			// assertions are enabled; otherwise false keeps the current map.
			assert(false);
			return false;
		}
	}
	
	public static void main(String[] args) {
		// The system look and feel is used unless the only argument is -LnF. If setting it fails,
		// the default look is kept silently.
		if (args.length != 1 || !args[0].equals("-LnF")) {
			try {
	        	UIManager.setLookAndFeel( 
	        		UIManager.getSystemLookAndFeelClassName() 
	        	);
	        } catch (Exception ex) {
	        }
		}
		
        // The frame is built on the event dispatch thread, as Swing components need.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
            	new EditorFrame();
            }
        });
	}
}
