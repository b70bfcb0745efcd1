/*
 * Holds the four yes-or-no properties of an ER attribute and announces every change through the
 * inherited property change support. The figure tests show the attribute figure's look following
 * these flags. The flags are stored as XML attributes beside the name and related objects.
 */
package ch.teltalia.cm.cer.model;

import ch.teltalia.cm.simulation.SimulatedElement;

import java.io.IOException;

import org.jhotdraw.xml.DOMInput;
import org.jhotdraw.xml.DOMOutput;

/**
 * An attribute of Chen's ER notation, with its four flags.
 */
public class CERAttribute extends SimulatedElement
{

    private boolean primaryKey;
    private boolean discriminating;
    private boolean multivalued;
    private boolean derived;

    public boolean isPrimaryKey()
    {
        return primaryKey;
    }

    public void setPrimaryKey(boolean newValue)
    {
        boolean oldValue = primaryKey;
        primaryKey = newValue;
        // PropertyChangeSupport sends nothing when old and new values are equal, so setting a flag
        // to its current value is silent.
        firePropertyChange("primaryKey", oldValue, newValue);
    }

    public boolean isDiscriminating()
    {
        return discriminating;
    }

    public void setDiscriminating(boolean newValue)
    {
        boolean oldValue = discriminating;
        discriminating = newValue;
        firePropertyChange("discriminating", oldValue, newValue);
    }

    public boolean isMultivalued()
    {
        return multivalued;
    }

    public void setMultivalued(boolean newValue)
    {
        boolean oldValue = multivalued;
        multivalued = newValue;
        firePropertyChange("multivalued", oldValue, newValue);
    }

    public boolean isDerived()
    {
        return derived;
    }

    public void setDerived(boolean newValue)
    {
        boolean oldValue = derived;
        derived = newValue;
        firePropertyChange("derived", oldValue, newValue);
    }

    /**
     * Object.clone copies the four flags; the superclass gives the copy its own relationship list
     * and listener support.
     */
    @Override
    public CERAttribute clone()
    {
        return (CERAttribute) super.clone();
    }

    @Override
    public void read(DOMInput in) throws IOException
    {
        // A flag missing from the stored element reads as false.
        primaryKey = in.getAttribute("primaryKey", false);
        discriminating = in.getAttribute("discriminating", false);
        multivalued = in.getAttribute("multivalued", false);
        derived = in.getAttribute("derived", false);
        super.read(in);
    }

    @Override
    public void write(DOMOutput out) throws IOException
    {
        // All four flags are always written, even when false, under the same names read expects.
        out.addAttribute("primaryKey", primaryKey);
        out.addAttribute("discriminating", discriminating);
        out.addAttribute("multivalued", multivalued);
        out.addAttribute("derived", derived);
        super.write(out);
    }
}
