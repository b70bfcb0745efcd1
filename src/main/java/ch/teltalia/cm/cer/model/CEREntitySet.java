/*
 * Keeps an entity set's type as a plain int that fires a property change when set and is stored as
 * the type attribute.
 */
package ch.teltalia.cm.cer.model;

import ch.teltalia.cm.simulation.SimulatedElement;

import java.io.IOException;

import org.jhotdraw.xml.DOMInput;
import org.jhotdraw.xml.DOMOutput;

/**
 * An entity set of Chen's ER notation. Type 0 is strong, 1 is weak.
 */
public class CEREntitySet extends SimulatedElement
{

    private int type;

    public int getType()
    {
        return type;
    }

    /**
     * No range check: any int is kept, and Example.describe shows every non-zero value as weak.
     */
    public void setType(int newValue)
    {
        int oldValue = type;
        type = newValue;
        firePropertyChange("type", oldValue, newValue);
    }

    @Override
    public CEREntitySet clone()
    {
        return (CEREntitySet) super.clone();
    }

    @Override
    public void read(DOMInput in) throws IOException
    {
        // A missing type attribute reads as 0, a strong entity set.
        type = in.getAttribute("type", 0);
        super.read(in);
    }

    @Override
    public void write(DOMOutput out) throws IOException
    {
        out.addAttribute("type", type);
        super.write(out);
    }
}
