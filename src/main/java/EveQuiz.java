/*
 * A quiz gate. While the quiz is unsolved it turns the floor's MAS_SPACE1 tiles into MAS_BRAKABLE,
 * and touching it starts the quiz scene. Its endScene callback then chains the adventure scenes:
 * the opening choice, the question number, a random unasked question, the answer check, then the
 * next question or the finish. Correct answers are counted in cntQuiz against suuQuestion, and on
 * completion the tiles are turned back to MAS_SPACE1.
 */
import java.applet.Applet;
import java.awt.Image;

public class EveQuiz extends IWorldChar implements EveListener{
	private static final int	NX				= 900;
	private static final int	NY				= 900;
	//----------------------------------------------------------------------------

	public EveQuiz( Image[] img, int[] table, int[] wait, Applet app ){
		super( img, table, wait, NX, NY, app );
		flgAtariCheck	= false;
	}

	public void init( int px, int py ){
		super.init( px, py );
		SetWidthHeight();
		setPaintPos();
		if( !main.getFlg( Game.FLG_QUIZ_OK )){
			main.floor.changeFloorChar( Floor.MAS_SPACE1, Floor.MAS_BRAKABLE );
		}
	}

	public void update(){
		super.update();

		if( enabled ){
			// Fires on every update while the player overlaps and FLG_QUIZ_OK is unset. The
			// endScene of scene 19 sets that flag, which stops it from firing again.
			if( main.player.atariHantei( this ) && !main.getFlg( Game.FLG_QUIZ_OK )){
				if( !main.player.modeNormal() ) main.player.toNormal();
				if( !main.getFlg( Game.FLG_END_BOSS )){
					suuQuestion		= SUU_QUESTION;
				}else{
					// After the boss is beaten the quiz asks every question in the table, 17 of
					// them, instead of 3.
					suuQuestion	= CORRECT_ANSWER.length;
				}
				main.adv.setSerifOrg( " "+suuQuestion+" もん", 2 );
				main.adv.start( Adventure.SCENE_QUIZ, this, this );
			}
			setPaintPos();

		}//enabled;
	}
	//--------------------------------------------------------------
	public int getFukiNy(){
		return -96;
	}

	protected void setPaintPos(){
		super.setPaintPos();
		paintx -= 22;
		painty -= 22;
	}
	//--------------------------------------------------------------
	private static final int[]	CORRECT_ANSWER	= { 1, 1, 0, 1, 0, 1, 1, 2, 1, 1, 0, 1, 2, 1, 2, 1, 1 };
	public static final int SUU_QUIZ		= CORRECT_ANSWER.length;
	public static final int SUU_QUESTION	= 3;
	private boolean[] sumiQuiz	= new boolean[ SUU_QUIZ ];
	private int cntQuiz;
	private int suuQuestion;

	private void next(){
		main.adv.setSerifOrg("だい "+(cntQuiz+1)+" もん",1);
		main.adv.start( 20, this, this );
	}
	public void endScene( int scene ){
		int i;
		switch( scene ){
		case 19:
			if( main.adv.getSelected() == 0 ){
				for( i = 0; i < SUU_QUIZ; i++ ) sumiQuiz[ i ] = false;
				cntQuiz = 0;
				next();
			}
			// Set whatever the choice was, so touching no longer restarts the quiz. The blocking
			// tiles stay until scene 25 runs.
			main.setFlg( Game.FLG_QUIZ_OK, true );
			break;

		case 20:
			// pick a random question that has not been asked yet
			int q = (int)(Math.random() *SUU_QUIZ);
			// Linear probe to the next unasked index, wrapping from 16 to 0. For example, a draw
			// of 16 with 16 and 0 already used lands on 1. It ends because at most suuQuestion ≤
			// SUU_QUIZ questions are drawn between resets.
			while( sumiQuiz[ q ]){ q++; if( q >= SUU_QUIZ ) q = 0; }
			sumiQuiz[ q ] = true;
			main.adv.start( Adventure.SCENE_QUIZ_QUESTION +q, this, this );
			break;

		case 23:
			// Reached only through a correct answer. Scene 24, the wrong-answer scene, falls to
			// default, so no further question is chained.
			cntQuiz++;
			if( cntQuiz >= suuQuestion ){
				main.adv.start( 25, this, this );
				if( main.getFlg( Game.FLG_END_BOSS )) main.setFlg( Game.FLG_END_QUIZ, true );
			}else next();
			break;

		case 25:
			main.floor.changeFloorChar( Floor.MAS_BRAKABLE, Floor.MAS_SPACE1 );
			break;

		case 26: case 27: case 28: case 29: case 30: case 31: case 32: case 33: case 34: case 35:
		case 36: case 37: case 38: case 39: case 40: case 41: case 42: case 43: case 44:
			// Maps the scene back to its question index. For example, question 2 expects choice 0.
			if( main.adv.getSelected() == CORRECT_ANSWER[ scene -Adventure.SCENE_QUIZ_QUESTION ] ){
				main.adv.start( 23, this, this );
			}else{
				main.adv.start( 24, this, this );
			}
			break;

		default:
			break;
		}//switch;
	}
}
