package lorbeto.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Distant player connection to server.
 */
public class Connection extends Thread {
	/**
	 * Server side of one remote seat: it runs the setup exchange, then serves the game's
	 * request/reply calls.
	 */
	private Server server;
	private Socket socket;
	private int num;

	private BufferedReader in;
	private PrintWriter out;

	private String name;

	private boolean started;

	/**
	 * Creates the connection.
	 * 
	 * @param server Server.
	 * @param socket Client socket.
	 * @param num Client number.
	 */
	public Connection(Server server, Socket socket, int num) {
		this.server = server;
		this.socket = socket;
		this.num = num;
		// run may begin before the constructor returns, so every field it uses is assigned first.
		start();
	}

	/**
	 * Main connection task. Send informations to client and get commands.
	 */
	public void run() {
		try {
			out = new PrintWriter(socket.getOutputStream());
			in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			// Send the player number :
			out.println(num);
			// The number goes first so a client refused with -1 can show its message before the
			// streams close.
			out.flush();

			// If no place is available, end the connection :
			if (num == -1) {
				in.close();
				out.close();
				stop();
			}

			// Send the game name to client :
			out.println(server.getGameName());
			out.flush();
			// Get the player name :
			name = in.readLine();
			// Detect if player name is already used, and keep the name the server stored :
			name = server.setPlayerName(num, name);
			// Send this name to client :
			out.println(name);

			// Send other players informations to client :
			// (client will wait 4 other informations before receiving the start signal)

			out.println(4);
			// This flush also sends the name line above. The client reads this count before any
			// PLAYER block.
			out.flush();

			// Always four seats, in order 0 to 3. The client's first loop relies on that order for
			// seat numbers.
			for (int i = 0; i < 4; i++) {
				setPlayerInfos(
						i,
						server.getPlayerName(i),
						server.getPlayerAvatar(i),
						server.getPlayerType(i),
						server.getPlayerReady(i));
			}

			// Wait for client commands :
			String line = null;
			// startGame sets started from another thread. The loop normally ends on the client's
			// STARTED line instead.
			while (!started) {
				if ((line = in.readLine()) != null) {
					// Set player ready status :
					if (line.startsWith("SET READY")) {
						// For "SET READY 2 true", the seat is the one character two past 'Y' and
						// the status starts four past it. Boolean.valueOf gives false for anything
						// but "true", case ignored.
						server.setPlayerReady(
								Integer.parseInt(line.substring(line.indexOf('Y') + 2, line.indexOf('Y') + 3)),
								Boolean.valueOf(line.substring(line.indexOf('Y') + 4))
								);
					}
					// Change player's name :
					else if (line.startsWith("SET NAME")) {
						int firstSpace = line.indexOf(' ');
						int secondSpace = line.substring(firstSpace + 1).indexOf(' ') + firstSpace + 1;
						int thirdSpace = line.substring(secondSpace + 1).indexOf(' ') + secondSpace + 1;
						// "SET NAME 2 Ann Lee" gives seat 2 and name "Ann Lee". The name the
						// server returns is the one kept.
						int num = Integer.parseInt(line.substring(secondSpace + 1, thirdSpace));
						name = server.setPlayerName(num, line.substring(thirdSpace + 1));
					}
					// The game has been started : stop listening.
					else if (line.startsWith("STARTED")) {
						// After this, the game's request/reply methods are the only readers of in.
						return;
					}
				}
				// The client has closed the connection.
				else break;
			}
		}
		catch (IOException ioEx) {
			ioEx.printStackTrace();
		}
	}

	/**
	 * @return Player's name.
	 */
	public String getPlayerName() {
		return this.name;
	}

	/**
	 * Sets game name.
	 * 
	 * @param name Game name.
	 */
	public void setGameName(String name) {
		this.out.println("GAMENAME " + name);
		this.out.flush();
	}

	/**
	 * Changes player's informations.
	 * 
	 * @param num Player number.
	 * @param name Player name.
	 * @param avatar Player Avatar.
	 * @param type Player Type.
	 * @param ready Player's ready status.
	 */
	public void setPlayerInfos(int num, String name, String avatar, String type, boolean ready) {
		// Five lines, read back in this order by the client's PLAYER handler.
		this.out.println("PLAYER " + num);
		this.out.flush();
		this.out.println(name);
		this.out.flush();
		this.out.println(avatar);
		this.out.flush();
		this.out.println(type);
		this.out.flush();
		this.out.println(ready);
		this.out.flush();
	}

	/**
	 * Changes player's name.
	 * 
	 * @param num Player number.
	 * @param name Name.
	 */
	public void setPlayerName(int num, String name) {
		this.out.println("NAME " + num + " " + name);
		this.out.flush();
	}

	/**
	 * Changes player's ready status.
	 * 
	 * @param num Player number.
	 * @param ready Ready status.
	 */
	public void setPlayerReady(int num, boolean ready) {
		this.out.println("READY " + num + " " + ready);
		this.out.flush();
	}

	/**
	 * Starts the game. Sends the start signal to client.
	 */
	public void startGame() {
		this.started = true;

		// The listener is not stopped from here: it stops by itself on the client's STARTED answer,
		// which comes before any answer the game asks for.
		this.out.println("START");
		this.out.flush();
	}

	/**
	 * Initialize graphical elements of the game client-side.
	 */
	public void initGraphicalElements() {
		this.out.println("INIT");
		this.out.flush();
	}

	/**
	 * Display players on client side.
	 * 
	 * @param names Players names.
	 * @param orientations Players orientations (center-right-left).
	 * @param turns Players turns.
	 * @param avatars Players avatars.
	 */
	public void displayPlayers(String[] names, int[] orientations, int[] turns, String[] avatars) {
		// orientations, turns and avatars must be at least as long as names. Four lines go out per
		// player.
		this.out.println("GAME INFOS");
		this.out.flush();
		this.out.println(names.length);
		this.out.flush();
		for (int i = 0; i < names.length; i++) {
			this.out.println(names[i]);
			this.out.flush();
			this.out.println(orientations[i]);
			this.out.flush();
			this.out.println(turns[i]);
			this.out.flush();
			this.out.println(avatars[i]);
			this.out.flush();
		}
	}

	/**
	 * @return Player number.
	 */
	public int getNum() {
		return this.num;
	}

	/**
	 * Closes connection.
	 */
	public void close() {
		try {
			this.socket.close();
			this.in.close();
			this.out.close();
		}
		catch (IOException ioEx) {
			ioEx.printStackTrace();
		}
	}

	/**
	 * Display the player's hand.
	 * 
	 * @param colors Colors.
	 * @param values Values.
	 */
	public void displayHand(int[] colors, int[] values) {
		// values must be at least as long as colors. Each card is a color line, then a value line.
		this.out.println("HAND");
		this.out.flush();
		this.out.println(colors.length);
		this.out.flush();
		for (int i = 0; i < colors.length; i++) {
			this.out.println(colors[i]);
			this.out.flush();
			this.out.println(values[i]);
			this.out.flush();
		}
	}

	/**
	 * Hides the player's hand.
	 */
	public void undisplayHand() {
		this.out.println("HIDE HAND");
		this.out.flush();
	}

	/**
	 * Displays an arrow indicating who is playing on this client's game.
	 * 
	 * @param name Name of the player to play.
	 */
	public void displayArrow(String name) {
		this.out.println("ARROW " + name);
		this.out.flush();
	}

	/**
	 * Displays bid frame and awaits bid choice from client.
	 * 
	 * @return Bid choosen by client.
	 */
	public int chooseBid() {
		this.out.println("BID");
		this.out.flush();
		int bid = -1;
		try {
			bid = Integer.parseInt(this.in.readLine());
		}
		catch (IOException ioEx) {
			ioEx.printStackTrace();
		}
		// A closed connection or an answer that is no number leaves -1, which the game takes as a pass.
		catch (NumberFormatException formatEx) {
			formatEx.printStackTrace();
		}
		return bid;
	}

	/**
	 * Displays a bid after player's choice has been sent.
	 * 
	 * @param name Player's name.
	 * @param bid Bid choosen by player.
	 */
	public void setBid(String name, int bid) {
		// The bid goes last because the client splits at the last space, so the name may hold
		// spaces.
		this.out.println("SET BID " + name + " " + bid);
		this.out.flush();
	}

	/**
	 * Posts bid.
	 */
	public void postBid() {
		this.out.println("POSTBID");
		this.out.flush();
	}

	public void displayChien(int[] colors, int[] values) {
		this.out.println("CHIEN");
		this.out.flush();
		this.out.println(colors.length);
		this.out.flush();
		for (int i = 0; i < colors.length; i++) {
			this.out.println(colors[i]);
			this.out.flush();
			this.out.println(values[i]);
			this.out.flush();
		}
	}

	/**
	 * Manages the chien frame and selection of cards to return to dog.
	 * 
	 * @return Cards returned to dog.
	 */
	public String[] manageChien() {
		this.out.println("MANAGE CHIEN");
		this.out.flush();
		String[] cards = null;
		try {
			// A missing or non-numeric count throws NumberFormatException to the caller. An I/O
			// error returns null, and a stream that ends early yields only the cards received.
			int nbCards = Integer.parseInt(this.in.readLine());
			List<String> received = new ArrayList<String>();
			for (int i = 0; i < nbCards; i++) {
				String card = this.in.readLine();
				if (card == null)
					break;
				received.add(card);
			}
			cards = received.toArray(new String[received.size()]);
		}
		catch (IOException ioEx) {
			ioEx.printStackTrace();
		}
		return cards;
	}

	/**
	 * Redisplays the arrow on client's screen.
	 */
	public void redisplayArrow() {
		this.out.println("REDISPLAY ARROW");
		this.out.flush();
	}

	/**
	 * Displays card backs on client's screen.
	 */
	public void displayCardsBacks() {
		this.out.println("DISPLAY CARDS BACKS");
		this.out.flush();
	}

	/**
	 * Returns the client's answer line, or null if the stream ended or the read failed.
	 */
	public String playCard(int trick, int order) {
		this.out.println("PLAY " + trick + " " + order);
		this.out.flush();
		String card = null;
		try {
			card = this.in.readLine();
		}
		catch (IOException ioEx) {
			ioEx.printStackTrace();
		}
		return card;
	}

	/**
	 * The name goes last because the client takes the rest of the line after the value.
	 */
	public void displayCard(int trick, int color, int value, String name) {
		this.out.println("DISPLAY " + trick + " "
				+ color + " "
				+ value + " "
				+ name);
		this.out.flush();
	}

	public void undisplayArrow() {
		this.out.println("UNDISPLAY ARROW");
		this.out.flush();
	}

	public void undisplayCardPlayed(int color, int value) {
		this.out.println("UNDISPLAY CARD " + color + " " + value);
		this.out.flush();
	}

	public void reorganizePlayers(int turnToPlay) {
		this.out.println("REORGANIZE " + turnToPlay);
		this.out.flush();
	}

	public void displayTakerDefenceScores() {
		this.out.println("DISPLAY SCORES");
		this.out.flush();
	}

	public void updateTakerDefenceScores(int trickNumber, float takerScore, float defencePoints) {
		// Floats are written with Java's default formatting, for example 23.5, which the client
		// reads back with Float.parseFloat.
		this.out.println("UPDATE SCORES " +
				trickNumber + " " +
				takerScore + " " +
				defencePoints);
		this.out.flush();
	}

	public void displayScoreFrame(int takerContract, String takerName,
			int takerBoutsCount, int takerPointsNeeded, float takerPoints,
			boolean won, int gain, int petitLast, int poignee, int chelem, String scoreMsg, int points) {
		// Twelve lines follow in the order the client reads them, so changing one side means
		// changing the other.
		this.out.println("DISPLAY SCORE FRAME");
		this.out.flush();
		this.out.println(takerContract);
		this.out.flush();
		this.out.println(takerName);
		this.out.flush();
		this.out.println(takerBoutsCount);
		this.out.flush();
		this.out.println(takerPointsNeeded);
		this.out.flush();
		this.out.println(takerPoints);
		this.out.flush();
		this.out.println(won);
		this.out.flush();
		this.out.println(gain);
		this.out.flush();
		this.out.println(petitLast);
		this.out.flush();
		this.out.println(poignee);
		this.out.flush();
		this.out.println(chelem);
		this.out.flush();
		this.out.println(scoreMsg);
		this.out.flush();
		this.out.println(points);
		this.out.flush();
	}

	public void undisplayTakerDefenceScores() {
		this.out.println("UNDISPLAY SCORES");
		this.out.flush();
	}
	
	public void undisplayTaker() {
		this.out.println("UNDISPLAY TAKER");
		this.out.flush();
	}
	
	public void displayScores(String[] names, int[] points) {
		this.out.println("DISPLAY END SCORES");
		this.out.flush();
		this.out.println(names.length);
		this.out.flush();
		for (int i = 0; i < names.length; i++) {
			this.out.println(names[i]);
			this.out.flush();
			this.out.println(points[i]);
			this.out.flush();
		}
	}

	public void resetTricks() {
		this.out.println("RESET TRICKS");
		this.out.flush();
	}

	/**
	 * Initialize the game structure.
	 */
	public void initGame() {
		this.out.println("INIT GAME");
		this.out.flush();
	}
}
