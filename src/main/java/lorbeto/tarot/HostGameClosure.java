package lorbeto.tarot;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * The key listener of the host's bid buttons: a typed key chooses the bid.
 */
public class HostGameClosure extends KeyAdapter {

	private HostGame game;

	public HostGameClosure(HostGame game) {
		this.game = game;
	}

	/**
	 * As on the board's first bid button, digits 0 to 4 choose an enabled bid.
	 */
	public void keyTyped(KeyEvent e) {
		game.setBidSelected(e.getKeyChar());
	}
}
