package lorbeto.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.swing.JOptionPane;

import lorbeto.LorbeTo;
import lorbeto.tarot.ClientGame;
import lorbeto.tux.menu.GameClientSetup;

/**
 * A new multiplayer game client instance.
 */
public class Client extends Thread {
	/**
	 * The constructor does the handshake on the caller's thread. run then reads server commands
	 * until the host closes the connection.
	 */
	private Socket socket;
	private String name, gameName;
	private int num;
	private BufferedReader in;
	private PrintWriter out;

	private GameClientSetup gameSetup;
	private ClientGame game;

	/**
	 * Creates the client.
	 * 
	 * @param ip Server IP.
	 * @param name Player's name.
	 * @param gameSetup The game setup.
	 */
	public Client(String ip, String name, GameClientSetup gameSetup) {
		try {
			// Port 2000 is fixed. Both a failed connect and any other I/O error leave num at -1
			// and the socket null.
			this.socket = new Socket(ip, 2000);
		}
		// An unknown host fails as a refused connection does.
		catch (UnknownHostException | ConnectException connectEx) {
			JOptionPane.showMessageDialog(
					gameSetup.getMainFrame(),
					LorbeTo.getMessage("Multi.failed1")
							+ " \"" + ip + "\""
							+ LorbeTo.getMessage("Multi.failed2"),
					LorbeTo.getMessage("Multi.networkError"),
					JOptionPane.ERROR_MESSAGE);
			// getNum reports -1 here, the same value the server sends when no seat is free, so
			// callers check one value for both failures.
			this.num = -1;
			return;
		}
		catch (IOException ioEx) {
			ioEx.printStackTrace();
			this.num = -1;
			return;
		}
		this.name = name;

		this.gameSetup = gameSetup;
		try {
			this.in = new BufferedReader(new InputStreamReader(this.socket.getInputStream()));
			this.out = new PrintWriter(this.socket.getOutputStream());
			// Get the player number :
			this.num = Integer.parseInt(in.readLine());
			// The server sends -1 as the player number when every seat is taken, then closes its
			// streams.
			if (this.num == -1) {
				JOptionPane.showMessageDialog(gameSetup.getMainFrame(),
						LorbeTo.getMessage("Multi.noPlaceAvailable"),
						LorbeTo.getMessage("Multi.networkError"),
						JOptionPane.ERROR_MESSAGE);
				close();
				return;
			}
			// Get the game name from server :
			this.gameName = in.readLine();
			// Send the player name to server :
			this.out.println(name);
			// The writer does not flush by itself and the server blocks reading this line, so
			// every message is flushed.
			this.out.flush();
			// Get a feedback from server :
			String res = in.readLine();
			// Any answer other than OK is taken as the name the server kept, for instance after a
			// duplicate name.
			if (res.compareTo("OK") != 0) {
				// If name has been changed by server :
				name = res;
				// Update setup panel :
				gameSetup.setName(res);
			}
		}
		catch (IOException ioEx) {
			ioEx.printStackTrace();
		}
	}

	/**
	 * The main client task. Communicates with server.
	 */
	public void run() {
		// Taken before the loop because START clears gameSetup, and the cleanup after the loop
		// still needs the frame.
		LorbeTo mainFrame = this.gameSetup.getMainFrame();
		try {
			// Get other players informations :
			int nb = Integer.parseInt(in.readLine());
			String playerName = null, avatar = null, type = null;
			Boolean ready = null;
			for (int i = 0; i < nb; i++) {
				// Each block starts with a "PLAYER n" line. It is skipped and the seat comes from
				// the loop index, so blocks must arrive in seat order 0, 1, 2, 3.
				in.readLine();
				playerName = in.readLine();
				avatar = in.readLine();
				type = in.readLine();
				ready = Boolean.valueOf(in.readLine());
				// Update graphical elements
				this.gameSetup.setPlayerInfos(i, playerName, avatar, type, ready.booleanValue());
			}
			// Wait for server commands :
			while (this.socket != null) {
				String line = null;
				if ((line = this.in.readLine()) != null) {

					// Update setup panel with players informations :
					if (line.startsWith("PLAYER")) {
						// "PLAYER 2" gives seat 2.
						int num = Integer.parseInt(line.substring(line.indexOf(' ') + 1));
						this.name = this.in.readLine();
						avatar = this.in.readLine();
						type = this.in.readLine();
						ready = Boolean.valueOf(this.in.readLine());
						this.gameSetup.setPlayerInfos(num, this.name, avatar, type, ready.booleanValue());
					}
					// Update the game name and set it to label :
					else if (line.startsWith("GAMENAME")) {
						this.gameSetup.setGameName(line.substring(line.indexOf(' ') + 1));
					}
					// Start the game :
					else if (line.compareTo("START") == 0) {
						// STARTED ends the server's setup listener, so afterwards only the
						// server's request/reply calls read this client's answers.
						this.out.println("STARTED");
						this.out.flush();
						this.gameSetup.clearPanel();

						this.gameSetup = null;

						this.game = new ClientGame(mainFrame);
					}
					// Initialize graphical elements of the game :
					else if (line.compareTo("INIT") == 0) {
						this.game.initGraphicalElements();
					}
					// Initialize game
					else if (line.compareTo("INIT GAME") == 0) {
						this.game.initGame();
					}
					// Display players :
					else if (line.compareTo("GAME INFOS") == 0) {
						int playersCount = Integer.parseInt(this.in.readLine());
						String[] names = new String[playersCount];
						int[] orientations = new int[playersCount];
						int[] turns = new int[playersCount];
						String[] avatars = new String[playersCount];
						for (int i = 0; i < playersCount; i++) {
							names[i] = this.in.readLine();
							orientations[i] = Integer.parseInt(this.in.readLine());
							turns[i] = Integer.parseInt(this.in.readLine());
							avatars[i] = this.in.readLine();
						}
						this.game.initPlayers(names, orientations, turns, avatars, this.num);
						// Display players :
						this.game.displayPlayers();
					}
					// Display player's hand :
					else if (line.compareTo("HAND") == 0) {
						int nbCards = Integer.parseInt(this.in.readLine());
						int[] colors = new int[nbCards];
						int[] values = new int[nbCards];
						for (int i = 0; i < nbCards; i++) {
							colors[i] = Integer.parseInt(this.in.readLine());
							values[i] = Integer.parseInt(this.in.readLine());
						}
						this.game.setHand(colors, values);
						// Display hand :
						this.game.displayPlayerHand();
					}
					// Hide player's hand :
					else if (line.compareTo("HIDE HAND") == 0) {
						this.game.undisplayHand();
					}
					// Display arrow :
					else if (line.startsWith("ARROW")) {
						String player = line.substring(line.indexOf(' ') + 1);
						// Display arrow :
						this.game.displayArrow(player);
					}
					// Display bid frame :
					else if (line.compareTo("BID") == 0) {
						// Blocks until the player chooses. The answer is one line holding the bid.
						int bid = this.game.chooseBid();
						this.out.println(bid);
						this.out.flush();
					}
					// Set a bid :
					else if (line.startsWith("SET BID")) {
						// The first 'D' ends "SET BID", and the name runs to the last space, so it
						// may hold spaces: "SET BID Ann Lee 2" gives "Ann Lee" and 2.
						int secondSpace = line.indexOf('D') + 1;
						int lastSpace = line.lastIndexOf(' ');
						String player = line.substring(secondSpace + 1, lastSpace);
						int bid = Integer.parseInt(line.substring(lastSpace + 1));
						this.game.setBid(player, bid);
					}
					// Post bid :
					else if (line.compareTo("POSTBID") == 0) {
						this.game.postBid();
					}
					// Display chien
					else if (line.compareTo("CHIEN") == 0) {
						int nbCards = Integer.parseInt(this.in.readLine());
						int[] colors = new int[nbCards];
						int[] values = new int[nbCards];
						for (int i = 0; i < nbCards; i++) {
							colors[i] = Integer.parseInt(this.in.readLine());
							values[i] = Integer.parseInt(this.in.readLine());
						}
						this.game.setChien(colors, values);
						// Display chien :
						this.game.displayChienFrame();
					}
					// Manage the chien and return card to dog
					else if (line.compareTo("MANAGE CHIEN") == 0) {
						String[] cards = this.game.manageChien();
						// The count goes first. The server stops reading early if the stream ends.
						this.out.println(cards.length);
						this.out.flush();
						for (int i = 0; i < cards.length; i++) {
							this.out.println(cards[i]);
							this.out.flush();
						}
					}
					// Re-Display arrow :
					else if (line.compareTo("REDISPLAY ARROW") == 0) {
						this.game.redisplayArrow();
					}
					// Display card backs :
					else if (line.compareTo("DISPLAY CARDS BACKS") == 0) {
						this.game.displayCardsBacks();
					}
					// Play a card :
					else if (line.startsWith("PLAY")) {
						// "PLAYER" also starts with "PLAY" and is handled above, so that test must
						// stay first. "PLAY 3 1" gives trick 3 and order 1. The reply line is the
						// chosen card.
						int firstSpace = line.indexOf(' ');
						int secondSpace = line.substring(firstSpace + 1).indexOf(' ') + firstSpace + 1;
						int trick = Integer.parseInt(line.substring(firstSpace + 1, secondSpace));
						int order = Integer.parseInt(line.substring(secondSpace + 1));
						this.out.println(this.game.playCard(trick, order));
						this.out.flush();
					}
					// Display taker defence scores :
					else if (line.compareTo("DISPLAY SCORES") == 0) {
						this.game.displayTakerDefenceScores();
					}
					// Display score frame at the end of a round :
					else if (line.compareTo("DISPLAY SCORE FRAME") == 0) {
						int takerContract = Integer.parseInt(this.in.readLine());
						String takerName = this.in.readLine();
						int takerBoutsCount = Integer.parseInt(this.in.readLine());
						int takerPointsNeeded = Integer.parseInt(this.in.readLine());
						float takerPoints = Float.parseFloat(this.in.readLine());

						boolean won = Boolean.valueOf(this.in.readLine()).booleanValue();
						int gain = Integer.parseInt(this.in.readLine());
						int petitLast = Integer.parseInt(this.in.readLine());
						int poignee = Integer.parseInt(this.in.readLine());
						int chelem = Integer.parseInt(this.in.readLine());
						String scoreMsg = this.in.readLine();
						int points = Integer.parseInt(this.in.readLine());

						this.game.displayScoreFrame(
								takerContract, takerName,
								takerBoutsCount, takerPointsNeeded, takerPoints,
								won, gain, petitLast, poignee, chelem,
								scoreMsg, points);
					}
					// Display final scores :
					else if (line.compareTo("DISPLAY END SCORES") == 0) {
						int nbScores = Integer.parseInt(this.in.readLine());
						String[] names = new String[nbScores];
						int[] points = new int[nbScores];
						for (int i = 0; i < nbScores; i++) {
							names[i] = this.in.readLine();
							points[i] = Integer.parseInt(this.in.readLine());
						}
						this.game.displayScores(names, points);
					}
					// Display a played card :
					else if (line.startsWith("DISPLAY")) {
						// Any DISPLAY line not matched exactly above is a played card. "DISPLAY 2
						// 1 14 Bob" gives trick 2, color 1, value 14, and the player is the rest
						// of the line.
						int firstSpace = line.indexOf(' ');
						int secondSpace = line.substring(firstSpace + 1).indexOf(' ') + firstSpace + 1;
						int thirdSpace = line.substring(secondSpace + 1).indexOf(' ') + secondSpace + 1;
						int lastSpace = line.substring(thirdSpace + 1).indexOf(' ') + thirdSpace + 1;
						int trick = Integer.parseInt(line.substring(firstSpace + 1, secondSpace));
						int color = Integer.parseInt(line.substring(secondSpace + 1, thirdSpace));
						int value = Integer.parseInt(line.substring(thirdSpace + 1, lastSpace));
						String player = line.substring(lastSpace + 1);

						this.game.displayCard(trick, color, value, player);
					}
					// Undisplay arrow :
					else if (line.compareTo("UNDISPLAY ARROW") == 0) {
						this.game.undisplayArrow();
					}
					// Undisplay card played :
					else if (line.startsWith("UNDISPLAY CARD")) {
						// The word CARD is skipped: "UNDISPLAY CARD 1 14" gives color 1 and value
						// 14.
						int firstSpace = line.indexOf(' ');
						int secondSpace = line.substring(firstSpace + 1).indexOf(' ') + firstSpace + 1;
						int lastSpace = line.substring(secondSpace + 1).indexOf(' ') + secondSpace + 1;
						int color = Integer.parseInt(line.substring(secondSpace + 1, lastSpace));
						int value = Integer.parseInt(line.substring(lastSpace + 1));
						this.game.undisplayCardPlayed(color, value);
					}
					// Reorganize the players center-right-left :
					else if (line.startsWith("REORGANIZE")) {
						int turnToPlay = Integer.parseInt(line.substring(line.indexOf(' ') + 1));
						this.game.reorganizePlayers(turnToPlay);
					}
					// Update taker and defence scores :
					else if (line.startsWith("UPDATE SCORES")) {
						// "UPDATE SCORES 5 23.5 12.0" gives trick 5, taker 23.5 and defence 12.0.
						int firstSpace = line.indexOf(' ');
						int secondSpace = line.substring(firstSpace + 1).indexOf(' ') + firstSpace + 1;
						int thirdSpace = line.substring(secondSpace + 1).indexOf(' ') + secondSpace + 1;
						int lastSpace = line.substring(thirdSpace + 1).indexOf(' ') + thirdSpace + 1;
						int trickNumber = Integer.parseInt(line.substring(secondSpace + 1, thirdSpace));
						float takerScore = Float.parseFloat(line.substring(thirdSpace + 1, lastSpace));
						float defencePoints = Float.parseFloat(line.substring(lastSpace + 1));

						this.game.updateTakerDefenceScores(trickNumber, takerScore, defencePoints);
					}
					// Undisplay taker and defence scores :
					else if (line.compareTo("UNDISPLAY SCORES") == 0) {
						this.game.undisplayTakerDefenceScores();
					}
					// Undisplay taker frame
					else if (line.compareTo("UNDISPLAY TAKER") == 0) {
						this.game.undisplayTaker();
					}
					else if(line.compareTo("RESET TRICKS") == 0){
						this.game.resetTricks();
					}
				}
				// The host has closed the connection.
				else break;
			} // while
		}
		catch (IOException ioEx) {
			// A read error falls through to the same cleanup as a closed connection.
			ioEx.printStackTrace();
		}
		// The host has ended the game: the board gives way to the menu.
		if (this.game != null) {
			this.game.undisplayGameFrame();
			mainFrame.displayMenu();
		}
	}

	/**
	 * Closes client.
	 */
	public void close() {
		try {
			this.socket.close();
			this.out.close();
			this.in.close();
		}
		catch (IOException ioEx) {
			ioEx.printStackTrace();
		}
	}

	/**
	 * Gets initial game name.
	 * 
	 * @return Initial game name.
	 */
	public String getInitialGameName() {
		return this.gameName;
	}

	/**
	 * @return Player number.
	 */
	public int getNum() {
		return this.num;
	}

	/**
	 * Changes player's name.
	 * 
	 * @param name Name.
	 */
	public void setPlayerName(String name) {
		// Sent as "SET NAME 2 Ann Lee". The server takes everything after the number as the name.
		out.println("SET NAME " + this.num + " " + name);
		out.flush();
	}

	/**
	 * Changes player's ready status.
	 * 
	 * @param ready Ready status.
	 */
	public void setPlayerReady(boolean ready) {
		// The server reads the number as the single character after "SET READY ", so it must be
		// one digit.
		out.println("SET READY " + this.num + " " + ready);
		out.flush();
	}
}
