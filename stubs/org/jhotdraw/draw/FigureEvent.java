/* Stand-in for JHotDraw 7: holds only what this project calls. */
package org.jhotdraw.draw;

import java.util.EventObject;

/**
 * The change of one attribute of a figure.
 */
public class FigureEvent extends EventObject
{

    private AttributeKey attribute;
    private Object oldValue;
    private Object newValue;

    public FigureEvent(Figure source, AttributeKey attribute, Object oldValue, Object newValue)
    {
        super(source);
        this.attribute = attribute;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public AttributeKey getAttribute()
    {
        return attribute;
    }

    public Object getOldValue()
    {
        return oldValue;
    }

    public Object getNewValue()
    {
        return newValue;
    }
}
