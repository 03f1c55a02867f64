package lorbeto;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;
import java.util.Random;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import lorbeto.tarot.SinglePlayerGame;
import lorbeto.tux.graphics.ImageFrame;
import lorbeto.tux.graphics.LorbeToButton;
import lorbeto.tux.graphics.LorbeToLabel;
import lorbeto.tux.menu.About;
import lorbeto.tux.menu.Help;
import lorbeto.tux.menu.MultiPlayer;
import lorbeto.tux.menu.Options;

public class LorbeTo extends JFrame {
// Constants
	final public static String VERSION = "0.5.1";


	// These constants are used to store information about players/cards/gameStages

	// menu choices
	final public static char SINGLE_PLAYER = 's';
	final public static char MULTIPLAYER = 'n';
	final public static char OPTIONS = 'o';
	final public static char HELP = 'h';
	final public static char EXIT = 'q';
	final public static char ABOUT = 'a';
	// contracts
	final public static int PASS = 0;
	final public static int SMALL = 1;
	final public static int GUARD = 2;
	final public static int GUARD_WITHOUT = 3;
	final public static int GUARD_AGAINST = 4;
	// players
	final public static int SOUTH = 0;
   final public static int EAST = 1;
	final public static int NORTH = 2;
	final public static int WEST = 3;
	final public static int FIRST = 0;
	final public static int SECOND = 1;
	final public static int THIRD = 2;
	final public static int LAST = 3;
	// types of cards
	final public static int CLUB = 0;
	final public static int DIAMOND = 1;
	final public static int SPADE = 2;
	final public static int HEART = 3;
	final public static int TRUMP = 4;
	final public static int EXCUSE = 5;
	final public static int ALL = 6;
	// values of cards
	final public static int ACE = 1;
	final public static int JACK = 11;
	final public static int KNIGHT = 12;
	final public static int QUEEN = 13;
	final public static int KING = 14;
	// usable for cards not played
	final public static int NON_DEALED = 0;
	final public static int IN_HAND = 1;
	final public static int PLAYED = 2;
	final public static int ECARTED = 3;
	final public static int TO_DOG = 4;
	final public static int TRUMPS_AND_POINTS = 0;
   final public static int TRUMPS = 1;
   final public static int POINTS = 2;
   final public static int WEAK = 3;
	final public static int NONE = 0;
	final public static int SIMPLE = 1;
	final public static int DOUBL = 2;
	final public static int TRIPLE = 3;
	// game modes
	final public static int AUTO = 0;
	final public static int NORMAL = 1;
	// default constants
	final public static int MAX_SPEED = 51;
	final public static Color newBlue = new Color(210, 230, 250);
	final public static Color newViolet = new Color(75, 50, 170);
   final public static Color newYellow = new Color(230, 230, 100);
   final public static Color newOrange = new Color(230, 150, 60);
	final public static String iconFile = "/lorbeto/tux/images/iconExcuse.jpg";
	// Variables
	// State


	/** Whether a new game may be started while one is already running. */
	private boolean bigame;


	private static int mode = NORMAL;

	// Display variables

	/** The dimension of the screen. */
	private Dimension screenDimension;


	/** contains the frame ressources/localized strings. */
	private static ResourceBundle messages;
	/** String representing the LorbeTo's Font (if available). */
   private static String font = null;

	private int speed;

	private JPanel imagePanel, gridPanel;

   private SinglePlayerGame game;



	/**
	 * Launches LorbeTo in the default language.
	 * @param args the arguments
	 */
	public static void main(String[] args) {
	   new LorbeTo(getDefaultLanguage());
	}

	static Locale getDefaultLanguage() {
	   Locale language = Locale.getDefault();
	   // Only France and the UK are kept; any other default locale, including plain French or US
	   // English, falls back to Locale.UK.
	   if (!language.equals(Locale.FRANCE) && !language.equals(Locale.UK)) { 
	         language = Locale.UK;
	   }
	   return language;
	}

	/**
	 * Creates a floating frame
	 */
	public LorbeTo() {
		this(getDefaultLanguage());
	}

   /**
	 * Creates a floating frame
    * @param language
	 */
	public LorbeTo(Locale language) {
      speed = 25;
	   String[] array = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
	   for (int i=0; i<array.length ; i++) { 
	      if (array[i].equals("Lucida Sans")) {
	      	font = array[i];
			}
      }
		// When "Lucida Sans" is absent, the family name "Default" is stored instead, so
		// getLorbeToFont() never returns null once a frame has been built.
		if (font == null) {
		   font = "Default";
		}
		// Localization
		this.language = language;
		// messages is static, so loading a bundle here or in setLanguage changes the strings that
		// getMessage returns for every caller, not only for this frame.
		messages = ResourceBundle.getBundle("lorbeto.MsgBundle", language);

		// The window size is fixed at 800x600 before init() reads screenDimension; calling init()
		// first would dereference a null dimension.
		setDimension(800, 600);
		init();
		displayMenu();
	}

	private void init() {
	   game = null;
		bigame = false;
		setSize(screenDimension.width, screenDimension.height);

		// Close the window when the close box is clicked
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				quit();
			}
		});
		// Some icon (for the Window manager)
		Image frameIcon = Toolkit.getDefaultToolkit().getImage(getClass().getResource(iconFile));
		setIconImage(frameIcon);
		
		imagePanel = new ImageFrame(screenDimension, "/lorbeto/tux/images/background.jpg");
		gridPanel = new JPanel(new BorderLayout(6, 10));
		gridPanel.setOpaque(false);
		
		/*****************************************************************************************************
		 * MENU PART
		 *****************************************************************************************************/
		JPanel menuPanel = new JPanel(new GridLayout(6,1,0,10) );
		// The button image folder comes from the bundle, so messages must be loaded before init()
		// or getMessage fails.
		String path = "tux/images/buttons/" + getMessage("LorbeTo.menuDirectory") + "/";
		// The order of these names fixes the indexes used by the listeners below: 0 single player
		// through 5 exit.
		String [] buttonsNames = {"singlePlayer", "multiplayer", "options",   "help",  "about", "exit"};
      Icon [] buttonsIcons = new Icon[6];
      Icon [] pressedButtonsIcons = new Icon[6];
      LorbeToButton [] menuButtons = new LorbeToButton[6];
      // For each name, "name.gif" is the normal image and "name2.gif" the pressed one, for example
      // "options.gif" and "options2.gif".
      for (int i=0 ; i<6 ; i++) {
      	buttonsIcons[i] = new ImageIcon(getClass().getResource(path + buttonsNames[i] + ".gif"));
         pressedButtonsIcons[i] = new ImageIcon(getClass().getResource(path + buttonsNames[i] + "2.gif"));
         menuButtons[i] = new LorbeToButton(buttonsIcons[i], pressedButtonsIcons[i]);
         menuPanel.add(menuButtons[i]);
      }
		menuPanel.setOpaque(false);

      // Version
      LorbeToLabel versionLabel = new LorbeToLabel("Version "+ VERSION);

		Icon titleIcon = new ImageIcon(getClass().getResource("tux/images/title.gif"));
		JLabel titleLabel = new JLabel(titleIcon);
		
		// 2 randomly taken -LorbeTo- characters
		String [] faces = getFaces();
		Icon kingLeftIcon = new ImageIcon(getClass().getResource("tux/images/faces/" + faces[0]));
		JLabel kingLeftLabel = new JLabel(kingLeftIcon);
		Icon kingRightIcon = new ImageIcon(getClass().getResource("tux/images/faces/" + faces[1]));
		JLabel kingRightLabel = new JLabel(kingRightIcon);

		gridPanel.add(titleLabel, BorderLayout.NORTH);
		gridPanel.add(menuPanel, BorderLayout.CENTER);
		gridPanel.add(kingRightLabel, BorderLayout.EAST);
		gridPanel.add(kingLeftLabel, BorderLayout.WEST);
		gridPanel.add(versionLabel, BorderLayout.SOUTH);

		setContentPane(imagePanel);

		// Now, set the listeners
		menuButtons[0].addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				launchChoice(SINGLE_PLAYER);
			}
		});
		menuButtons[1].addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				launchChoice(MULTIPLAYER);
			}
		});
		menuButtons[2].addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				launchChoice(OPTIONS);
			}
		});
		menuButtons[3].addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				launchChoice(HELP);
			}
		});
		menuButtons[4].addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				launchChoice(ABOUT);
			}
		});
		menuButtons[5].addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {	
				launchChoice(EXIT);
			}
		});

		// The frame has to be focusable for keyTyped to reach launchChoice, which lets the menu
		// letters and Enter act as shortcuts.
		setFocusable(true);
		addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {	
				launchChoice(e.getKeyChar());
			}
		});
		setVisible(true);
	}

	/**
	 * Shows the main menu.
	 */

	public void displayMenu(){
		setTitle("LorbeTo");
		imagePanel.add(gridPanel);		
		imagePanel.revalidate();
		imagePanel.repaint();
		// The button that left the previous screen took the focus with it: the keys come back to
		// the frame.
		requestFocus();
		// A null game lets the next single player choice start a new game.
		game = null; // Ensure that player can't play
	}

	/**
	 * Remove menu from panel.
	 */

	public void undisplayMenu(){
		imagePanel.remove(gridPanel);
	}

	final void launchChoice(char choice){
		boolean automode = false;
		// Key chars are lowercased first, so 'S' and 's' both match SINGLE_PLAYER.
		switch (Character.toLowerCase(choice)) {
		case ABOUT:
			undisplayMenu();
			new About(this);
			break;
		case HELP:
			new Help(getDimension());
			break;
		case 'b':
			// Hidden key: allows starting a game while another one is running
			bigame = true;
			System.out.println("Welcome on BIGAME mode!");
			break;
		case 'm':
			// Hidden key: automatic play, then falls through to start the game
			automode = true;
			System.out.println("Welcome on AUTO mode!");
		case SINGLE_PLAYER:
		case '\n':
			// While a game is running, a new one starts only if the 'b' key has set bigame.
			if (game == null || bigame) {
				undisplayMenu();
				Thread gameThread = null;

				// If mode is anything but NORMAL and automode is off, game keeps its old value,
				// which is null when nothing is running.
				if (automode)
					game = new SinglePlayerGame(this, AUTO);
				else
				   if (mode == NORMAL)
						game = new SinglePlayerGame(this, NORMAL);
				gameThread = new Thread(game, "solo");
				gameThread.start();
			}
			break;
      case MULTIPLAYER:
			undisplayMenu();
			new MultiPlayer(this);
         break;
      case OPTIONS:
			undisplayMenu();
			new Options(this);
         break;
		case EXIT:
			quit();
		// EXIT needs no break because quit() ends the JVM.
		default : ;
		}
	}

	/**
	 * Close the application.
	 */

	public void quit(){
		dispose();
		System.exit(0);
	}

	/**
	 * Return an array of Strings containing kings' pictures names, randomly chosen.
	 */

	private String[] getFaces () {
		final int ARRAY_SIZE = 2;
		String[] result = new String[ARRAY_SIZE];
		result[0] = null;
		result[1] = null;
		int face1 = 0;
		int face2 = 0;
		Random generator = new Random();
		// Numbers 0 to 17 are picture indexes; 0 is the excuse and 1 to 17 map to a colour and
		// face through the helpers below.
		face1 = generator.nextInt(18);
		result[0] = getPictureName(face1);
		// A redraw happens until both colour and face differ. For example, 1 (jack_club) and 6
		// (knight_diamond) pass, but 1 and 5 (jack_diamond) share a face and are drawn again.
		do {
			face2 = generator.nextInt(18);
		} while (!isDifferentPicture(face1, face2));
		result[1] = getPictureName(face2);
		return result;
	}

	/**
	 * Check if the two pictures are from a different color, and a different face.
	 */

	private boolean isDifferentPicture (int face1, int face2) {
		if (!getColorPictureName(face1).equals(getColorPictureName(face2)) && !getFacePictureName(face1).equals(getFacePictureName(face2))) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Returns the name of the file storing the image of king.
	 */

	private String getPictureName (int num) {
		if (num == 0) {
			return "excuse.gif";
		}
		else {
			// For example, num 7 gives "queen_diamond.gif".
			return getFacePictureName(num) + "_" + getColorPictureName(num) + ".gif";
		}
	}

	/**
	 * Returns the color of the File storing the king image.
	 */

	private String getColorPictureName (int num) {
		if (num == 0) {
			return "excuse";
		}
		else if (num >= 1 && num <= 4) {
			return "club";
		}
		else if (num >= 5 && num <= 8) {
			return "diamond";
		}
		else if (num >= 9 && num <= 12) {
			return "spade";
		}
		else {
			return "heart";
		}
	}

	/**
	 * Returns the mark of the File storing the king image.
	 */

	private String getFacePictureName (int num) {
		// Faces repeat every 4 numbers: 1 is jack, 2 knight, 3 queen and 4 king; 5 is jack again.
		int modulo = num % 4;
		if (num == 0) {
			return "all";
		}
		
      if (modulo == 1) {
			return "jack";
		}
      if (modulo == 2) {
			return "knight";
		}
      if (modulo == 3) {
			return "queen";
		} 
      
      return "king";
	}

	// ******************************************************
	// Internationalization
	// ******************************************************
	
	private Locale language;
	
	/**
	 * Sets the language and reloads the localized strings.
	 * @param lang
	 */
	public void setLanguage(Locale lang) {
		language = lang;
		// The open menu is not rebuilt here, so the new strings and button images only show up in
		// components created after this call.
		messages = ResourceBundle.getBundle("lorbeto.MsgBundle", language);
	}
	
	/**
	 * @return the language
	 */
	public Locale getLanguage() {
		return language;
	}
	
	/**
	 * @param spd the speed
	 */
	public void setSpeed(int spd) {
		speed = spd;
	}
	
	/**
	 * @return the speed
	 */
	public int getSpeed() {
		return speed;
	}

	// Getter functions

	/**
	 * @return the name of the font used by LorbeTo
	 */
	public static String getLorbeToFont() {
	   return font;
	}
	
	/**
	 * @param key String key
	 * @return Message corresponding to key in selected language
	 */
	public static String getMessage(String key) {
		return messages.getString(key);
	}


   /**
	 * Sets the dimension to the size of the screen (in pixels).
    */
	public void  setDimension(){
	   // The screen size is read at call time; the frame is not resized.
	   screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
	}

   /**
	 * Sets the dimension to the given width and height (in pixels).
    */
	public void  setDimension(int width, int height){
	   screenDimension = new Dimension(width, height);
	}

   /**
	 * Returns the dimension (width and height) of the screen (in pixels).
	 * @return the screen's width and height
    */
	public Dimension getDimension(){
	   return screenDimension;
	}
	
	public JPanel getImagePanel(){
	   return imagePanel;
	}

	
	/**
	 * @param color the int code of the color
	 * @return the color of the carte
	 */
	public static String getColorName(int color) {
		switch (color)
		{
		case CLUB:
			return getMessage("Card.club");
		case DIAMOND:
			return getMessage("Card.diamond");
		case TRUMP:
			return getMessage("Card.trump");
		case SPADE:
			return getMessage("Card.spade");
		case HEART:
			return getMessage("Card.heart");
		// EXCUSE, ALL and any unknown code all give the excuse label.
		default:
			return getMessage("Card.excuse");
		}
	}
	
	/**
	 * @param contract
	 * @return the int scoring coefficient
	 */
	public static int getCoefficient(int contract) {
      // The return values are multipliers: SMALL 1, GUARD 2, GUARD_WITHOUT 4, GUARD_AGAINST 6.
      // PASS and unknown codes give 0.
      switch(contract){ 
      case SMALL:
         return 1;
      case GUARD:
         return 2;
      case GUARD_AGAINST:
         return 6;
      case GUARD_WITHOUT:
         return 4;
      default:
         return 0;
      }
   }

	// ******************************************************
	// ******************************************************
	//                  CONSTRUCTOR TOOLS
	// ******************************************************
	/**
	 * Fills the given GridBagConstraints.
	 * @param gbc the GridBagConstraints
	 * @param gx gridx
	 * @param gy gridy
	 * @param gw gridwidth
	 * @param gh gridheight
	 * @param wx weightx
	 * @param wy weighty
	 */
	public static void buildConstraints(GridBagConstraints gbc, int gx, int gy, int gw, int gh, int wx, int wy) {
      gbc.gridx = gx;
      gbc.gridy = gy;
      gbc.gridwidth = gw;
      gbc.gridheight = gh;
      // The int weights become doubles when stored in the constraints.
      gbc.weightx = wx;
      gbc.weighty = wy;
   }
}
