/*
 * EntryApp: a stand-in for the site's ranking entry applet, named "entryApp" on the page below the game.
 * Game (and TestApp) find it with getApplet("entryApp") and drive it through InterEntryApp: init gets the
 * CGI path, the name length, the ranking size, colour, font, lang and debug; the game's values come through
 * readyMakeParam/addMakeParam; startEntry shows a name field, send and cancel, and the ranking labels.
 * Send checks the name, sends the values and the name to the CGI at the document base (RankingCgi here),
 * shows the ranks that come back and reports endOk() with isSended().
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class EntryApp extends Applet implements InterEntryApp, ActionListener {
	String theme;			// CGI
	int nameLen, suuRank, lang;
	boolean debug, kotei, endOk, sended;
	List<String> params = new ArrayList<String>();
	private String cookieName, sentName;
	private boolean[] soush = {};

	TextField txtName;
	Button btnSend, btnCancel;
	Label lblValues, lblMsg;
	Label[] lblRank = new Label[4];

	public void init(String theme, int width, int height, Color bgcol, Font fnt, int tatebetu, boolean soukyoku) {
		this.theme = theme;
		nameLen = width;
		suuRank = height;
		lang = tatebetu;
		debug = soukyoku;
		setBackground(bgcol);
		setFont(fnt);
		if (txtName == null) {
			setLayout(new GridLayout(0, 2));
			txtName = new TextField(width);
			btnSend = new Button(lang == 0 ? "おくる" : "Send");
			btnCancel = new Button(lang == 0 ? "やめる" : "Cancel");
			btnSend.addActionListener(this);
			btnCancel.addActionListener(this);
			lblValues = new Label();
			lblMsg = new Label();
			Panel buttons = new Panel();
			buttons.add(btnSend);
			buttons.add(btnCancel);
			add(txtName);
			add(buttons);
			add(lblValues);
			add(lblMsg);
			for (int i = 0; i < lblRank.length; i++)
				add(lblRank[i] = new Label());
			stopEntry();
		}
		validate();
	}

	public void readyMakeParam() {
		params.clear();
	}

	public void addMakeParam(String field) {
		params.add(field);
	}

	public void koteiName(boolean koteiName) {
		kotei = koteiName && sentName != null;
	}

	public void startEntry(boolean[] soush, String[] param) {
		this.soush = soush;
		for (int i = 0; i < lblRank.length; i++)
			lblRank[i].setText(i < param.length && soush[i] ? param[i] : "");
		lblValues.setText(String.join(" ", params.subList(1, Math.min(6, params.size()))));
		lblMsg.setText("");
		txtName.setText(kotei ? sentName : "");
		txtName.setEditable(!kotei);
		endOk = sended = false;
		for (java.awt.Component c : getComponents()) c.setVisible(true);
		validate();
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == btnCancel) {
			stopEntry();
			endOk = true;
			return;
		}
		String name = txtName.getText().trim();
		if (name.length() == 0 || name.length() > nameLen) {
			lblMsg.setText(name.length() == 0 ? "なまえを入れてね" : nameLen + "文字までね");
			return;
		}
		sentName = name;
		if (soushin()) {
			stopEntry();
			sended = endOk = true;
		}
	}

	// sends the values and the name, and shows the ranks that come back
	public boolean soushin() {
		try {
			String q = "";
			for (String p : params) q += "p=" + URLEncoder.encode(p) + "&";
			URL url = new URL(getDocumentBase(), theme + "?" + q + "name=" + URLEncoder.encode(sentName));
			BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
			for (int i = 0; i < lblRank.length; i++) {
				int rank = Integer.parseInt(in.readLine().trim());
				if (i < soush.length && soush[i])
					lblRank[i].setText(lblRank[i].getText() + ": " + (rank <= suuRank ? rank + "位" : "ランク外"));
			}
			in.close();
			lblMsg.setText("おくったよ");
			return true;
		} catch (Exception e) {
			lblMsg.setText("Data transmitting error");
			return false;
		}
	}

	public void stopEntry() {
		txtName.setVisible(false);
		btnSend.getParent().setVisible(false);
	}

	public boolean endOk() { return endOk; }
	public boolean isSended() { return sended; }
	public void startEntry() {}
	public void setCookieName(String cookieName) { this.cookieName = cookieName; }
	public String getCookieName() { return cookieName; }
}
