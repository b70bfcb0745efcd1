/* Stand-in for JHotDraw 7: holds only what this project calls. */
package org.jhotdraw.draw;

/**
 * A point given relative to a figure's decorator: 0 is its left or top side, 1 its right or bottom
 * side.
 */
public class RelativeDecoratorLocator
{

    private double relativeX;
    private double relativeY;
    private boolean isQuadratic;

    public RelativeDecoratorLocator(double relativeX, double relativeY, boolean isQuadratic)
    {
        this.relativeX = relativeX;
        this.relativeY = relativeY;
        this.isQuadratic = isQuadratic;
    }

    public static RelativeDecoratorLocator northEast()
    {
        return new RelativeDecoratorLocator(1, 0, false);
    }

    public static RelativeDecoratorLocator northWest()
    {
        return new RelativeDecoratorLocator(0, 0, false);
    }

    public static RelativeDecoratorLocator southEast()
    {
        return new RelativeDecoratorLocator(1, 1, false);
    }

    public static RelativeDecoratorLocator southWest()
    {
        return new RelativeDecoratorLocator(0, 1, false);
    }
}
