/**
 * Single-method callback type whose implementers handle endScene, which receives one int command.
 */
public interface EveListener {

		public abstract void endScene(int command);

}
