/*
 * Serves as the model store a diagram listens to. add and remove change the ordered object list
 * and then tell each listener. read goes through add, so loading announces every stored object as
 * if it had just been added.
 */
package ch.teltalia.cm.simulation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jhotdraw.xml.DOMInput;
import org.jhotdraw.xml.DOMOutput;
import org.jhotdraw.xml.DOMStorable;

/**
 * Holds its objects in the order they were added and tells its listeners of each object added or
 * removed.
 */
public class Simulation implements DOMStorable
{

    private ArrayList<SimulatedObject> objects = new ArrayList<SimulatedObject>();
    private ArrayList<SimulationListener> listeners = new ArrayList<SimulationListener>();

    public List<SimulatedObject> getObjects()
    {
        // Callers get a read-only view, so every change goes through add or remove and is
        // announced.
        return Collections.unmodifiableList(objects);
    }

    /**
     * An object already here is neither added nor announced again.
     */
    public void add(SimulatedObject object)
    {
        if (!objects.contains(object))
        {
            objects.add(object);
            SimulationEvent evt = new SimulationEvent(this, object);
            // Listeners are copied first, so one that adds or removes listeners while being told
            // does not disturb the loop.
            for (SimulationListener l : new ArrayList<SimulationListener>(listeners))
            {
                l.objectAdded(evt);
            }
        }
    }

    public void remove(SimulatedObject object)
    {
        // Nothing is announced for an object that was not here.
        if (objects.remove(object))
        {
            SimulationEvent evt = new SimulationEvent(this, object);
            for (SimulationListener l : new ArrayList<SimulationListener>(listeners))
            {
                l.objectRemoved(evt);
            }
        }
    }

    public void addSimulationListener(SimulationListener l)
    {
        listeners.add(l);
    }

    public void removeSimulationListener(SimulationListener l)
    {
        listeners.remove(l);
    }

    public void read(DOMInput in) throws IOException
    {
        for (int i = 0; i < in.getElementCount(); i++)
        {
            // Duplicates in the stored list are dropped by add, and objects read are appended to
            // any already present.
            add((SimulatedObject) in.readObject(i));
        }
    }

    public void write(DOMOutput out) throws IOException
    {
        for (SimulatedObject o : objects)
        {
            out.writeObject(o);
        }
    }
}
