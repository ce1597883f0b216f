/**
 * Callback interface with one method, which implementers receive with an int argument.
 */
public interface FukiListener{
	void	endFuki( int nfuki );		//インデックスのみで、うんぬんしたらだめよ
}
