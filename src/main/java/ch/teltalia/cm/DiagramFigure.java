package ch.teltalia.cm;

import ch.teltalia.cm.simulation.SimulatedObject;

import org.jhotdraw.draw.Figure;

/**
 * Interface for a figure that represents a synchronized model element
 * on the diagram and gives access to that element.
 */

public interface DiagramFigure extends Figure
{

    /**
     * Model element this figure stands for.
     */
    SimulatedObject getModel();
}
