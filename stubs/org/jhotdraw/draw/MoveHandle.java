/* Stand-in for JHotDraw 7: holds only what this project calls. */
package org.jhotdraw.draw;

/**
 * A handle that moves its owner; it holds the owner and where it sits.
 */
public class MoveHandle implements Handle
{

    private Figure owner;
    private RelativeDecoratorLocator locator;

    public MoveHandle(Figure owner, RelativeDecoratorLocator locator)
    {
        this.owner = owner;
        this.locator = locator;
    }
}
