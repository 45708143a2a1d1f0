/*
 * Swing window of the player, with a user box, two password fields, five buttons, a log area and a
 * status line. Clicks on every button go to actionPerformed, which calls PlayerServer to log in
 * and start the server, change the password or stop the server, and reports the result on the
 * status line. Setters that other threads call pass through later, which queues them on the event
 * thread once the window is displayable. Closing the window goes through exit, which shuts the
 * server down for a logged-in user and ends the process only in standalone mode.
 */
package com.ralnono.edoceo.player;

import com.ralnono.edoceo.application.AppException;
import com.ralnono.edoceo.utils.LogConsole;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Okno playeru: vyber nebo zadani uzivatele a hesla, prihlaseni (spusteni serveru), zmena hesla,
 * zastaveni serveru, ukonceni, stav, log a otevreni prohlizece na adrese playeru.
 * Z autorskeho nastroje (standalone = false) se okno nezobrazuje.
 */
public class Console extends JFrame implements LogConsole, ActionListener
{
	/**
	 * Decides whether the window is shown at all and whether exit also ends the process.
	 */
	private boolean _standalone;

	JComboBox _user = new JComboBox();
	JPasswordField _password = new JPasswordField(12);
	JPasswordField _newPassword = new JPasswordField(12);
	JButton _login = new JButton();
	JButton _change = new JButton();
	JButton _stop = new JButton();
	JButton _browser = new JButton();
	JButton _exit = new JButton();
	JLabel _status = new JLabel(" ");
	private JLabel _userLabel = new JLabel();
	private JLabel _passwordLabel = new JLabel();
	private JLabel _newPasswordLabel = new JLabel();
	private JTextArea _log = new JTextArea(12, 60);
	private JScrollPane _logPane = new JScrollPane(_log);

	public Console(boolean standalone)
	{
		_standalone = standalone;
		// An editable box lets a user name be typed that is not among the listed ones.
		_user.setEditable(true);
		_log.setEditable(false);

		// Zero rows with two columns lets the grid grow by row, so each label sits left of its
		// field.
		JPanel form = new JPanel(new GridLayout(0, 2, 4, 4));
		form.add(_userLabel);
		form.add(_user);
		form.add(_passwordLabel);
		form.add(_password);
		form.add(_newPasswordLabel);
		form.add(_newPassword);

		JPanel buttons = new JPanel(new FlowLayout());
		// One listener serves all five buttons; actionPerformed tells them apart by the event
		// source.
		JButton[] all = {_login, _change, _stop, _browser, _exit};
		for (int i = 0; i < all.length; i++) {
			all[i].addActionListener(this);
			buttons.add(all[i]);
		}

		JPanel top = new JPanel(new BorderLayout());
		top.add(form, BorderLayout.CENTER);
		top.add(buttons, BorderLayout.SOUTH);
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(_logPane, BorderLayout.CENTER);
		getContentPane().add(_status, BorderLayout.SOUTH);

		// Doing nothing on close and handling windowClosing instead routes the close box through
		// exit, so the server is shut down first.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exit();
			}
		});
		// The window is not displayable yet, so later returns false and the texts are set on this
		// thread.
		updateLanguage();
		if (_standalone) setVisible(true);
	}

	/** Nastavi texty podle jazyka a zobrazeni logu podle player.xml. */
	public void updateLanguage()
	{
		if (later(new Runnable() { public void run() { updateLanguage(); } }))
			return;
		setTitle(Resources.getText("console.title"));
		_userLabel.setText(Resources.getText("console.user"));
		_passwordLabel.setText(Resources.getText("console.password"));
		_newPasswordLabel.setText(Resources.getText("console.new.password"));
		_login.setText(Resources.getText("console.login"));
		_change.setText(Resources.getText("console.change.password"));
		_stop.setText(Resources.getText("console.stop"));
		_browser.setText(Resources.getText("console.browser"));
		_exit.setText(Resources.getText("console.exit"));
		// The log is shown only once player.xml has been read (getIniFile is not null) and it asks
		// for the log area.
		_logPane.setVisible(PlayerServer.getIniFile() != null && PlayerServer.showLogArea());
		// Packing again fits the window to the new texts.
		pack();
	}

	public void setUserNames(final String[] names)
	{
		if (later(new Runnable() { public void run() { setUserNames(names); } }))
			return;
		// Clearing first makes each call replace the list instead of adding to it.
		_user.removeAllItems();
		for (int i = 0; i < names.length; i++)
			_user.addItem(names[i]);
	}

	public void setStatus(final String text)
	{
		if (later(new Runnable() { public void run() { setStatus(text); } }))
			return;
		_status.setText(text);
	}

	/** Zobrazene okno se meni jen v event threadu: z jineho vlakna se uloha zaradi do fronty (vraci true). */
	private boolean later(Runnable job)
	{
		// Before the window is displayable it may be changed from any thread, so the caller does
		// the work itself.
		if (SwingUtilities.isEventDispatchThread() || !isDisplayable())
			return false;
		SwingUtilities.invokeLater(job);
		return true;
	}

	public void appendLog(final String text)
	{
		// Always queued, even on the event thread, so lines are appended in the order of the
		// calls.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				_log.append(text);
			}
		});
	}

	/** Spusti prohlizec z player.xml (browser_location) na zadane adrese. */
	public static Process openExplorer(String url) throws IOException
	{
		String browser = PlayerServer.getBrowserLocation();
		// With no browser set, a backslash separator picks explorer (Windows), any other picks
		// xdg-open.
		if (browser.length() == 0)
			browser = (File.separatorChar == '\\') ? "explorer" : "xdg-open";
		// The array form passes the address as one argument without splitting it on spaces.
		return Runtime.getRuntime().exec(new String[] {browser, url});
	}

	public void actionPerformed(ActionEvent e)
	{
		String user = String.valueOf(_user.getSelectedItem()).trim();
		String password = new String(_password.getPassword());
		// Built on each click, so it follows the port PlayerServer reports at that moment.
		String address = "http://localhost:" + PlayerServer.getPort() + "/";
		try {
			if (e.getSource() == _login) {
				PlayerServer.startServer(user, password);
				setStatus(Resources.getText("console.running", new String[] {user, address}));
			}
			else if (e.getSource() == _change) {
				PlayerServer.changePassword(user, password, new String(_newPassword.getPassword()));
				setStatus(Resources.getText("console.password.changed"));
			}
			else if (e.getSource() == _stop) {
				PlayerServer.stopServer();
				setStatus(Resources.getText("server.stopped"));
			}
			else if (e.getSource() == _browser)
				openExplorer(address);
			else if (e.getSource() == _exit)
				exit();
		}
		catch (AppException ex) {
			// A wrong password gets its own text; any other reason shows the exception's message.
			setStatus(ex.getReason() == AppException.BAD_PASSWORD ? Resources.getText("console.wrong.password") : ex.getMessage());
		}
		catch (IOException ex) {
			setStatus(Resources.getText("console.failed", new String[] {ex.getMessage()}));
		}
	}

	/** Ulozi vysledky prihlaseneho uzivatele a zavre okno (samostatny player ukonci). */
	void exit()
	{
		// Shutdown runs only while a user is logged in, that is, while a player profile exists.
		if (PlayerServer.getPlayerProfile() != null)
			PlayerServer.shutdown();
		dispose();
		// Opened from the authoring tool, the window is only disposed and that tool keeps running.
		if (_standalone)
			System.exit(0);
	}

}
