package ch.teltalia.cm.simulation;

import org.jhotdraw.xml.DOMStorable;

/**
 * Anything that lives in a Simulation. A simulation is stored with its objects, so each of them
 * is storable.
 */
public interface SimulatedObject extends DOMStorable
{
}
