/*
 * Base of the ER models. It keeps a name and an ordered list of related objects, and fires
 * property changes for subclasses through one PropertyChangeSupport. It stores both through DOM
 * methods that subclasses extend, calling super after handling their own attributes. Callers keep
 * relationships in both directions; this class does not.
 */
package ch.teltalia.cm.simulation;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jhotdraw.xml.DOMInput;
import org.jhotdraw.xml.DOMOutput;

/**
 * A named object of a simulation, related to other objects. Every setter fires a property change.
 */
public abstract class SimulatedElement implements SimulatedObject, Cloneable
{

    private String name;
    /**
     * The list is handed out as is, so callers add and remove directly and no change event fires
     * for it.
     */
    private ArrayList<SimulatedObject> relationships = new ArrayList<SimulatedObject>();
    private PropertyChangeSupport propertySupport = new PropertyChangeSupport(this);

    public String getName()
    {
        return name;
    }

    public void setName(String newValue)
    {
        String oldValue = name;
        name = newValue;
        firePropertyChange("name", oldValue, newValue);
    }

    /**
     * The objects at the other ends of this element's connections, in the order they were related.
     * The list is live: relating two elements adds each to the other's list.
     */
    public List<SimulatedObject> getRelationships()
    {
        return relationships;
    }

    public void addPropertyChangeListener(PropertyChangeListener l)
    {
        propertySupport.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l)
    {
        propertySupport.removePropertyChangeListener(l);
    }

    protected void firePropertyChange(String property, Object oldValue, Object newValue)
    {
        propertySupport.firePropertyChange(property, oldValue, newValue);
    }

    /**
     * The copy has its own listener support and its own list of the same relationships.
     */
    @Override
    public SimulatedElement clone()
    {
        try
        {
            // Object.clone alone would share the list and the listener support with the original,
            // so both are replaced; the copy starts with no listeners.
            SimulatedElement that = (SimulatedElement) super.clone();
            that.relationships = new ArrayList<SimulatedObject>(relationships);
            that.propertySupport = new PropertyChangeSupport(that);
            return that;
        }
        catch (CloneNotSupportedException e)
        {
            // Unreachable, since the class implements Cloneable.
            throw new InternalError(e);
        }
    }

    public void read(DOMInput in) throws IOException
    {
        // name is null when the attribute is absent.
        name = in.getAttribute("name", (String) null);
        for (int i = 0; i < in.getElementCount(); i++)
        {
            // Each nested element is appended as a related object in stored order; the round-trip
            // test expects these to come back as the same instances the simulation holds.
            relationships.add((SimulatedObject) in.readObject(i));
        }
    }

    public void write(DOMOutput out) throws IOException
    {
        out.addAttribute("name", name);
        for (SimulatedObject o : relationships)
        {
            out.writeObject(o);
        }
    }
}
