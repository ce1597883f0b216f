/*
 * Runs the ending sequence: Start opens a page and begins a white fade, then update and paint
 * advance and draw it frame by frame until a short countdown ends. After that the game goes back
 * to the title, or, with a high enough score, shows a name-entry form. The form's text field and
 * two buttons are created once, added to the Game container and hidden. StartEntry shows them, and
 * action submits the name through main.sl. mode selects the branch that update and paint follow,
 * and both read the shared ctrFadeout.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.TextField;
import java.net.URL;

//====================================================
//						エンディングクラス
//---フェードアウト->名前入力->タイトルに戻る
//====================================================
public class Ending{
//============================================
//						定数
//============================================
	//フェードアウト速度
	private static final int TIME_END = 16;
	//難易度関連
	private static final int SUU_RANKC=0;
	private static final int SUU_RANKB=120;
	private static final int SUU_RANKA=170;
	//メッセージ
	private String URL_RANKC;
	private static final String URL_RANKB = "PQEprincess.html";
	private static final String URL_RANKA = "PQEprince.html";
	private static final String strComplete = "Congraturations!";
	private static final String STR_LANKING = "";
	private static final String STR_NAMEIN  = "Please input your name.";
	//リザルト用変数
	private String strLank;
	private String strNameIn;
	private String strName;
	
//============================================
//						変数
//============================================
	private int ctrFadeout;	//フェードアウトカウンタ
	private int ctrEnd;		//エンディングカウンタ
	
	//スコア表示用座標
	private int lankX, lankY;
	private int nameX, nameY;
	
	//スコア表示用
	private int lank;
	
	//エンディングモード
	private int mode;
	private static final int MODE_END=0;
	private static final int MODE_LIST=1;
//============================================
//						クラスインスタンス
//============================================
	private Game main;
	private TextField txtName;
	private Button btnOk;
	private Button btnCancel;
	private boolean sended;

//============================================
//						初期化
//============================================
	//-------------------------
	//コンストラクタ
	//-------------------------
	public Ending(Game g,String rankCURL){
		this.main = g;
		URL_RANKC = rankCURL;
		main.setLayout(new FlowLayout(FlowLayout.CENTER,10,main.height/2));
		txtName   = new TextField(16);
		btnOk     = new Button("OK");
		btnCancel = new Button("Cancel");
		main.add(txtName);
		main.add(btnOk);
		main.add(btnCancel);
		btnOk.addActionListener(main);
		btnCancel.addActionListener(main);

		// Components start hidden until StartEntry. strName starts empty so the first form opens
		// blank; after that it keeps the last name typed.
		StopEntry();
		strName   = "";
	}

	//============================================
	//--------------------------
	//			Start
	//--------------------------
	public void Start(){
		mode	 = MODE_END;
		ctrEnd	 = TIME_END;
		// The fade starts at 0xff and drops by TIME_END per update (255, 239 … 15), then clamps to
		// 0 on the 16th step, after which ctrEnd counts down 16 more frames.
		ctrFadeout = 0xff;

		try{
			// The page name is resolved against the document base and shown in the frame named
			// "ending". Any failure is only logged and shown in the status bar, so the fade still
			// runs.
			URL url = new URL(main.getDocumentBase() , URL_RANKC);
			main.getAppletContext().showDocument(url , "ending");
		}catch(Exception e){
			System.out.println("Ending: " + e);
			main.showStatus("Ending: " + e);
		}

	}
	
	//-------------------------
	//      StartEntry
	//-------------------------
	public void StartEntry(){
		mode = MODE_LIST;
		//文字座標初期化
		strLank = "";
		strNameIn = STR_NAMEIN;

		// Centres text horizontally: with width 400 and a 120-pixel string, x is (400-120)/2 =
		// 140.
		lankX = (main.width  - main.mediumFm.stringWidth(strLank)) / 2;
		lankY =  main.height / 2 - main.mediumFm.getHeight() * 2;
		nameX = (main.width  - main.mediumFm.stringWidth(strNameIn)) / 2;
		nameY =  main.height / 2 - main.mediumFm.getHeight();

		//テキストフィールド表示
		txtName.setText(strName);
		txtName.setBackground(Color.white);
		txtName.setForeground(Color.black);
		btnOk.setBackground(Color.gray);
		btnOk.setForeground(Color.black);
		btnCancel.setBackground(Color.gray);
		btnCancel.setForeground(Color.black);
		// The field spans the middle half: for width 400 it starts at 100 and is 200 wide. The
		// buttons below are a quarter width, centred the same way.
		txtName.setBounds(main.width / 2 - main.width / 4,main.height / 2 + main.scoreHeight ,main.width / 2,main.height *3 / 32);
		txtName.setVisible(true);
		txtName.setEnabled(true);
		btnOk.setBounds(main.width / 2 - main.width / 8,main.height / 2  + main.height / 8 + main.scoreHeight,main.width / 4,main.height / 16);
		btnOk.setVisible(true);
		btnOk.setEnabled(true);
		btnCancel.setBounds(main.width / 2 - main.width / 8,main.height / 2 +  main.height / 4 + main.scoreHeight,main.width / 4,main.height / 16);
		// action treats every label other than OK's as cancel, so relabelling this button needs no
		// matching check.
		btnCancel.setLabel("やめる");
		btnCancel.setVisible(true);
		btnCancel.setEnabled(true);
		txtName.requestFocus();
		// sended stays false until a score is accepted, which keeps endEntry from leaving the
		// form.
		sended = false;
	}
	
	//-------------------------
	//      StopEntry
	//-------------------------
	public void StopEntry(){
		//テキストフィールド非表示
		txtName.setVisible(false);
		btnOk.setVisible(false);
		btnCancel.setVisible(false);
		main.sumiRequest = false;
	}
	
//============================================
//					エンディング処理関数
//============================================
	//-------------------------
	//すすむボタン
	//-------------------------
	public void susumu(){
		// Cuts the post-fade countdown short. If pressed during the fade, ctrEnd later becomes -1,
		// which still passes the <= 0 test.
		if(mode != MODE_LIST){
			ctrEnd = 0;
		}
	}

//============================================
//						描画
//============================================
	public void paint(Graphics g){
		switch(mode){
		case MODE_END:
			//白フェードアウト
			if(ctrFadeout > 0){//ctrFadeoutが0より大きい間だけ白を表示
				g.setColor(main.gcol_white.getColor(ctrFadeout));
				g.fillRect(0, 0, main.width, main.height);
			}else{//ctrFadeoutが0になったら黒く塗りつぶす
				g.setColor(Color.black);
				g.fillRect(0, 0, main.width, main.height);
			}
			break;
		case MODE_LIST:
			// In entry mode ctrFadeout climbs from 0 by 16, so the fade is drawn for 15 frames (0
			// to 224) before the results appear at 240.
			if(ctrFadeout < 0xf0){//ctrFadeoutが0xf0未満の間はフェード表示
				g.setColor(main.gcol_white.getColor(ctrFadeout));
				g.fillRect(0, 0, main.width, main.height);
			}else{//フェード完了後は背景色で塗りつぶす
				g.setColor(main.colBack);
				g.fillRect(0, 0, main.width, main.height);
				//リザルト表示
				g.setFont(main.mediumFont);
				g.setColor(main.col_darkGreen);
				g.drawString(strLank,lankX,lankY);
				g.drawString(strNameIn,nameX,nameY);
			}
			break;
		default:
			break;
		}
	}
//============================================
//						更新
//============================================
	public void update(){
		switch(mode){
		case MODE_END:
			//白フェードアウト
			if(ctrFadeout > 0){//ctrFadeoutが0より大きい間だけ白を表示
				ctrFadeout -= TIME_END;
				if(ctrFadeout < 0){
					ctrFadeout = 0;
				}
			}else{ //フェードアウト後にカウントダウン
				ctrEnd--;
				if(ctrEnd <= 0){
					// Only scores at or above LIMIT_SCORE reach name entry; StartEntry changes
					// mode, so this branch runs once.
					if(main.score >= main.LIMIT_SCORE){
						StartEntry();
					}else{
						//タイトルへ
						main.startTitle();
					}
				}
			}
		break;
		case MODE_LIST:
			if(ctrFadeout < 0xf0){
				ctrFadeout += TIME_END;
			}
			break;
		default:
			break;
		}
	}
	
	//ランキング入力完了
	public void endEntry(){
		if(mode == MODE_LIST){
			if(sended){
				StopEntry();
				//タイトルへ
				main.startTitle();
			}
		}
	}

	//ボタン押下時の処理
	public boolean action(String label){
		if(label.equals(btnOk.getLabel())){
			//名前をチェックする
			strName = txtName.getText();
			// A negative status means checkName rejected the name; its message is still shown and
			// the form stays active.
			int st = main.sl.checkName(strName);
			setMessage(st);
			if(st < 0){//エラー表示の場合
				//フォーカスを残す
				txtName.requestFocus();
				return true;
			}
			//disable状態にする
			txtName.setEnabled(false);
			btnOk.setEnabled(false);
			btnCancel.setEnabled(false);
			main.repaint();
			
			st = main.sl.AddScore(main.score, strName, main.stage, main.getLeaf());
			setMessage(st);
			// On a failed send only the buttons are re-enabled, so OK retries with the same locked
			// name.
			if(main.sl.errorTrans(st)){
				btnOk.setEnabled(true);
				btnCancel.setEnabled(true);
				btnOk.requestFocus();//フォーカスを強調するため残す
			}else{
				// Success only sets a flag; returning to the title happens later through endEntry.
				sended = true;
			}
		}else{//ok以外はキャンセル
			StopEntry();
			main.startTitle();
		}
		return true;
	}
	//メッセージと表示位置を設定
	private void setMessage(int st){
		// Both messages come from main.sl for status st and are re-centred; lankY and nameY keep
		// the values set in StartEntry.
		strNameIn = main.sl.getMessage2(st);
		nameX = (main.width  - main.mediumFm.stringWidth(strNameIn)) / 2;
		strLank = main.sl.getMessage1(st);
		lankX = (main.width  - main.mediumFm.stringWidth(strLank)) / 2;
	}
}
