/*
 * Carries the simulation as the event source and the single object that was added or removed; both
 * are fixed at construction.
 */
package ch.teltalia.cm.simulation;

import java.util.EventObject;

/**
 * An object that was added to or removed from the Simulation that is the source.
 */
public class SimulationEvent extends EventObject
{

    private SimulatedObject object;

    public SimulationEvent(Simulation source, SimulatedObject object)
    {
        super(source);
        this.object = object;
    }

    public SimulatedObject getObject()
    {
        return object;
    }
}
