/* Stand-in for JHotDraw 7: holds only what this project calls. */
package org.jhotdraw.xml;

import java.io.IOException;

/**
 * An object that writes itself to a DOMOutput and reads itself back from a DOMInput.
 */
public interface DOMStorable
{

    void read(DOMInput in) throws IOException;

    void write(DOMOutput out) throws IOException;
}
