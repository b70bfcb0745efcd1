/*
 * Callback pair a Simulation calls after each actual add or remove.
 */
package ch.teltalia.cm.simulation;

import java.util.EventListener;

/**
 * Told when objects are added to or removed from a Simulation.
 */
public interface SimulationListener extends EventListener
{

    void objectAdded(SimulationEvent evt);

    void objectRemoved(SimulationEvent evt);
}
