/*
 * Attaches connections to the outline of the owner's decorator instead of its own bounds, and both
 * constructors set this through init.
 */
package ch.teltalia.cm.cer.diagram;

import org.jhotdraw.draw.ChopDiamondConnector;
import org.jhotdraw.draw.Figure;

public class CERRelationshipSetConnector extends ChopDiamondConnector
{
	public CERRelationshipSetConnector()
	{
		init();
	}
	
	public CERRelationshipSetConnector(Figure owner)
	{
		super(owner);
		init();
	}
	
	private void init()
	{
		setConnectToDecorator(true);
	}
}
