/* Stand-in for JHotDraw 7: holds only what this project calls. */
package org.jhotdraw.xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Reads DOMStorable objects from an XML document written by DOMOutput. An element is read into a
 * new instance of the class it is named after; a reference gives back the object read before.
 */
public class DOMInput
{

    private Element current;
    private HashMap<String, Object> objects = new HashMap<String, Object>();

    public DOMInput(InputStream in) throws IOException
    {
        try
        {
            current = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getDocumentElement();
        }
        catch (ParserConfigurationException | SAXException e)
        {
            throw new IOException(e);
        }
    }

    public String getAttribute(String name, String defaultValue)
    {
        return current.hasAttribute(name) ? current.getAttribute(name) : defaultValue;
    }

    public double getAttribute(String name, double defaultValue)
    {
        return current.hasAttribute(name) ? Double.parseDouble(current.getAttribute(name)) : defaultValue;
    }

    public int getAttribute(String name, int defaultValue)
    {
        return current.hasAttribute(name) ? Integer.parseInt(current.getAttribute(name)) : defaultValue;
    }

    public boolean getAttribute(String name, boolean defaultValue)
    {
        return current.hasAttribute(name) ? Boolean.parseBoolean(current.getAttribute(name)) : defaultValue;
    }

    /**
     * Child elements of the current element with the given name, or all of them for null.
     */
    private List<Element> getElements(String name)
    {
        List<Element> elements = new ArrayList<Element>();
        for (Node n = current.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (n instanceof Element && (name == null || name.equals(n.getNodeName())))
            {
                elements.add((Element) n);
            }
        }
        return elements;
    }

    public int getElementCount()
    {
        return getElements(null).size();
    }

    public int getElementCount(String name)
    {
        return getElements(name).size();
    }

    /**
     * Makes the first child element with the given name the current element.
     */
    public void openElement(String name) throws IOException
    {
        List<Element> elements = getElements(name);
        if (elements.isEmpty())
        {
            throw new IOException("Element " + name + " not found in " + current.getNodeName());
        }
        current = elements.get(0);
    }

    public void closeElement()
    {
        current = (Element) current.getParentNode();
    }

    /**
     * Reads the object of the index-th child element. Its id is known before its read runs, so
     * objects that refer back to it get this same object.
     */
    public Object readObject(int index) throws IOException
    {
        Element element = getElements(null).get(index);
        if (element.hasAttribute("ref"))
        {
            return objects.get(element.getAttribute("ref"));
        }
        DOMStorable o;
        try
        {
            // Unlike JHotDraw, which asks a DOMFactory to create the object, this stub takes the
            // element name as a fully qualified class name and needs a no-argument constructor
            // that it can reach.
            o = (DOMStorable) Class.forName(element.getNodeName()).getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException e)
        {
            throw new IOException(e);
        }
        objects.put(element.getAttribute("id"), o);
        Element parent = current;
        current = element;
        o.read(this);
        current = parent;
        return o;
    }
}
