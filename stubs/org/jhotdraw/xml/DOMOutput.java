/* Stand-in for JHotDraw 7: holds only what this project calls. */
package org.jhotdraw.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.util.IdentityHashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes DOMStorable objects into an XML document. Each object is an element named after its
 * class; an object written a second time becomes a reference to the first.
 */
public class DOMOutput
{

    private Document document;
    private Element current;
    private IdentityHashMap<Object, String> ids = new IdentityHashMap<Object, String>();

    public DOMOutput() throws IOException
    {
        try
        {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        }
        catch (ParserConfigurationException e)
        {
            throw new IOException(e);
        }
        current = document.createElement("Document");
        document.appendChild(current);
    }

    /**
     * Adds an attribute to the current element; a null value is left out.
     */
    public void addAttribute(String name, Object value)
    {
        if (value != null)
        {
            current.setAttribute(name, String.valueOf(value));
        }
    }

    public void openElement(String name)
    {
        Element element = document.createElement(name);
        current.appendChild(element);
        current = element;
    }

    public void closeElement()
    {
        current = (Element) current.getParentNode();
    }

    public void writeObject(DOMStorable o) throws IOException
    {
        // Unlike JHotDraw, which asks a DOMFactory for the element name, this stub names the
        // element after the object's fully qualified class.
        openElement(o.getClass().getName());
        String id = ids.get(o);
        if (id != null)
        {
            addAttribute("ref", id);
        }
        else
        {
            id = String.valueOf(ids.size());
            ids.put(o, id);
            addAttribute("id", id);
            o.write(this);
        }
        closeElement();
    }

    public void save(OutputStream out) throws IOException
    {
        try
        {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.transform(new DOMSource(document), new StreamResult(out));
        }
        catch (TransformerException e)
        {
            throw new IOException(e);
        }
    }
}
