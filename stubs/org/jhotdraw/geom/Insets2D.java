/* Stand-in for JHotDraw 7: holds only what this project calls. */
package org.jhotdraw.geom;

/**
 * Insets in double precision.
 */
public class Insets2D
{

    public static class Double
    {

        public double top;
        public double left;
        public double bottom;
        public double right;

        public Double(double top, double left, double bottom, double right)
        {
            this.top = top;
            this.left = left;
            this.bottom = bottom;
            this.right = right;
        }
    }
}
