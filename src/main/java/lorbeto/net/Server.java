package lorbeto.net;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import lorbeto.tux.menu.GameHostSetup;

/**
 * Host side of a four-seat game: seat 0 is never assigned to a connection, and up to three remote
 * players are accepted, each given the lowest seat whose type is "Human" and that no remote player
 * holds yet.
 */
public class Server extends Thread {
	
	private GameHostSetup gameSetup;
	private String gameName;
	
	// playerName indexed by seat
	private String[] playerName;
	private String[] avatar;
	private String[] type;
	private boolean[] ready;
	
	// players (connections) indexed by creation order,
	// but game rounds done by seat
	private Connection[] players;
	private int currentPlayer;
	
	private ServerSocket serverSocket;
	
	public Server(GameHostSetup gSetup, String name) {
		gameSetup = gSetup;
		gameName = name;
		
		playerName = new String[4];
		avatar = new String[4];
		type = new String[4];
		ready = new boolean[4];
		
		// Only three slots, filled in accept order; currentPlayer is never decremented, so slots
		// are never reused.
		players = new Connection[3];
		currentPlayer = 0;
		
		try {
			// Fixed port 2000; if binding fails serverSocket stays null and the accept loop in run()
			// will fail on it.
			serverSocket = new ServerSocket(2000);
		} catch(IOException ioEx) {
			ioEx.printStackTrace();
		}
		
		// The accept thread starts inside the constructor, so every field above must be assigned
		// before this call.
		start();
	}
	
	public void run() {
		
		while(true) {
			Socket s;
			try {
				s = serverSocket.accept();
			} catch(IOException ioEx) {
				// close() stops this thread through the closed socket when stop() cannot reach it
				// while it waits in accept.
				ioEx.printStackTrace();
				return;
			}
			
			// first seat reserved for a human player
			int num = -1;
			// Starts at 1, skipping seat 0; type[1..3] must be set through setPlayerInfos before
			// any client connects or compareTo throws on null. A seat already held is skipped.
			for(int i = 1; i < 4; i++) {
				if(type[i].compareTo("Human") == 0 && !isPlayerHuman(i)) {
					num = i;
					break;
				}
			}
			
			// A Connection reporting seat -1 (no Human seat found) is not stored, so a client turned
			// away when all three slots are taken finds no slot to fill; only accepted ones advance
			// currentPlayer.
			Connection connection = new Connection(this, s, num);
			if(connection.getNum() != -1)
				players[currentPlayer ++] = connection;
			
			// sleep between 2 connections
			try {
				// Spaces accepts by one second, so the seat scan for the next client runs after at
				// most one accept per second.
				sleep(1000);
			} catch(InterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}
	
	public void close() {
		// Stops the accept thread first so no new Connection is stored while existing ones are
		// being closed.
		stop();

		for(int i = 0; i < 3; i++)
			if(players[i] != null)
				players[i].close();
		
		try {
			serverSocket.close();
		} catch(IOException ioEx) {
			ioEx.printStackTrace();
		}
	}
	
	public void setGameName(String name) {
		gameName = name;
		
		for(int i = 0; i < 3; i++) {
			if(players[i] != null)
				players[i].setGameName(name);
		}
	}
	public String getGameName() {
		return gameName;
	}

	public void setPlayerInfos(int num, String pName, String pAvatar, String pType, boolean pReady) {
		playerName[num] = pName;
		avatar[num] = pAvatar;
		type[num] = pType;
		ready[num] = pReady;
		
		// Forwards to every live connection not at that seat.
		for(int i = 0; i < 3; i++) {
			if(players[i] != null && players[i].isAlive() && players[i].getNum() != num) {
				players[i].setPlayerInfos(num, pName, pAvatar, pType, pReady);
			}
		}
	}
	public String getPlayerName(int num) {
		return playerName[num];
	}
	
	// appends the seat number until the name is unique, null if it already is
	private String generateName(int num, String pName) {
		
		String uniqueName = null;
		
		for(int i = 0; i < 4; i++) {
			if(i == num || playerName[i].compareTo(pName) != 0)
				continue;
			
			uniqueName = pName + num;
			break;
		}

		if(uniqueName != null) {
			String longerName = null;
			// Stops when a pass finds no clash and returns null, leaving uniqueName as the last
			// unique name.
			while((longerName = generateName(num, uniqueName)) != null)
				uniqueName = longerName;
		}
		
		return uniqueName;
	}
	public String setPlayerName(int num, String pName) {
		// The returned value is the name actually stored, which may differ from the requested one.
		// A renamed player gets the generated unique name; otherwise pName is kept unchanged.
		for(int i = 0; i < 4; i++) {
			if(i == num || playerName[i].compareTo(pName) != 0)
				continue;
			
			pName = generateName(num, pName);
			break;
		}
		
		playerName[num] = pName;
		gameSetup.setPlayerName(num, pName);
		
		// Every other connection is told, as with player infos, in the form the clients read.
		for(int i = 0; i < 3; i++) {
			if(players[i] != null && players[i].getNum() != num) {
				players[i].setPlayerInfos(num, pName, avatar[num], type[num], ready[num]);
			}
		}
		
		return pName;
	}
	
	public String getPlayerAvatar(int num) {
		return avatar[num];
	}
	public String getPlayerType(int num) {
		return type[num];
	}

	public boolean getPlayerReady(int num) {
		return ready[num];
	}
	public void setPlayerReady(int num, boolean rdy) {
		ready[num] = rdy;
		gameSetup.setReady(num, rdy);

		for(int i = 0; i < 3; i++) {
			if(players[i] != null && players[i].getNum() != num) {
				players[i].setPlayerInfos(num, playerName[num], avatar[num], type[num], rdy);
			}
		}
		
	}
	
	// true if a connected player sits at this seat
	public boolean isPlayerHuman(int num) {
		for(int i = 0; i < 3; i++) {
			if(players[i] != null && players[i].getNum() == num)
				return true;
		}
		
		return false;
	}

	/**
	 * Matches on the connection's own name, not on the seat arrays.
	 */
	public boolean isHuman(String pName) {
		for(int i = 0; i < 3; i++) {
			if(players[i] != null && players[i].getPlayerName().compareTo(pName) == 0)
				return true;
		}
		return false;
	}

	public void startPlayersGame() {
		for(int i = 0; i < 3; i++)
			if(players[i] != null)
				players[i].startGame();
	}

	public void initPlayersGraphicalElements() {
		for(int i = 0; i < 3; i++) {
			if(players[i] != null) {
				players[i].initGraphicalElements();
			}
		}
	}
	
	public void displayPlayers(String[] names, int[] orientations, int[] turns, String[] avatars) {
		for(int i = 0; i < 3; i++) {
			if(players[i] != null) {
				players[i].displayPlayers(names, orientations, turns, avatars);
			}
		}
	}
	
	public void displayPlayerHand(String pName, int[] colors, int[] values) {
		for(int i = 0; i < 3; i++) {
			if(players[i] != null && players[i].getPlayerName().compareTo(pName) == 0) {
				players[i].displayHand(colors, values);
				break;
			}
		}
	}
	
	public void undisplayPlayerHand(String pName) {
		for(int i = 0; i < 3; i++) {
			if(players[i] != null && players[i].getPlayerName().compareTo(pName) == 0) {
				players[i].undisplayHand();
				break;
			}
		}
	}
	
	public void displayArrow(String pName) {
		for(int i = 0; i < 3; i++)
			if(players[i] != null)
				players[i].displayArrow(pName);
	}
	
	/**
	 * -1 when no connection has this name.
	 */
	public int chooseBid(String pName) {
		for(int i = 0; i < 3; i++) {
			if(players[i] != null && players[i].getPlayerName().compareTo(pName) == 0)
				return players[i].chooseBid();
		}
		return -1;
	}
	
	public void setBid(String pName, int bid) {
		for(int i = 0; i < 3; i++)
			if(players[i] != null)
				players[i].setBid(pName, bid);
	}
	
	public void postBid() {
		for(int i = 0; i < 3; i++)
			if(players[i] != null)
				players[i].postBid();
	}

	public void displayChien(int[] colors, int[] values) {
		for(int i = 0; i < 3; i++)
			if(players[i] != null)
				players[i].displayChien(colors, values);
	}
	
	/**
	 * null when no connection has this name.
	 */
	public String[] manageChien(String pName) {
		for(int i = 0; i < 3; i++) {
			if(players[i] != null && players[i].getPlayerName().compareTo(pName) == 0)
				return players[i].manageChien();
		}
		return null;
	}
	
	public void redisplayArrow() {
		for(int i = 0; i < 3; i++)
			if(players[i] != null)
				players[i].redisplayArrow();
	}
	
	public void displayCardsBacks() {
		for(int i = 0; i < 3; i++)
			if(players[i] != null)
				players[i].displayCardsBacks();
	}
	
	/**
	 * null when no connection has this name.
	 */
	public String playCard(String pName, int trick, int order) {
		for(int i = 0; i < 3; i++) {
			if(players[i] != null && players[i].getPlayerName().compareTo(pName) == 0)
				return players[i].playCard(trick, order);
		}
		return null;
	}
	
	public void displayCard(int trick, int color, int value, String pName) {
		for(int i = 0; i < 3; i++)
			if(players[i] != null)
				players[i].displayCard(trick, color, value, pName);
	}
	
	public void undisplayArrow() {
		for(int i = 0; i < 3; i++) 
			if(players[i] != null) 
				players[i].undisplayArrow();
	}
	
	public void undisplayCardPlayed(String pName, int color, int value) {
		for(int i = 0; i < 3; i++) {
			if(players[i] != null && players[i].getPlayerName().compareTo(pName) == 0) {
				players[i].undisplayCardPlayed(color, value);
				break;
			}
		}
	}
	
	public void reorganizePlayers(int turnToPlay) {
		for(int i = 0; i < 3; i++)
			if(players[i] != null)
				players[i].reorganizePlayers(turnToPlay);
	}
	
	public void displayTakerDefenceScores() {
		for(int i = 0; i < 3; i++)
			if(players[i] != null)
				players[i].displayTakerDefenceScores();
	}
	
	public void updateTakerDefenceScores(int trickNumber, float takerScore, float defencePoints) {
		for(int i = 0; i < 3; i++)
			if(players[i] != null)
				players[i].updateTakerDefenceScores(trickNumber, takerScore, defencePoints);
	}
	
	public void displayScoreFrame(int takerContract, String takerName, int takerBoutsCount, int takerPointsNeeded, float takerPoints, boolean won, int gain, int petitLast, int poignee, int chelem, String scoreMsg, int points) {

		for(int i = 0; i < 3; i++)
			if(players[i] != null)
				players[i].displayScoreFrame(takerContract, takerName, takerBoutsCount, takerPointsNeeded, takerPoints, won, gain, petitLast, poignee, chelem, scoreMsg, points);
	}
	
	public void undisplayTakerDefenceScores() {
		for(int i = 0; i < 3; i++)
			if(players[i] != null)
				players[i].undisplayTakerDefenceScores();
	}
	
	public void undisplayTaker() {
		for(int i = 0; i < 3; i++)
			if(players[i] != null)
				players[i].undisplayTaker();
	}
	
	public void displayScores(String[] playerName, int[] points) {
		for(int i = 0; i < 3; i++)
			if(players[i] != null)
				players[i].displayScores(playerName, points);
	}
	
	public void resetTricks() {
		for(int i = 0; i < 3; i++)
			if(players[i] != null)
				players[i].resetTricks();
	}
	
	public void initGame() {		
		for(int i = 0; i < 3; i++)
			if(players[i] != null)
				players[i].initGame();
	}
}
