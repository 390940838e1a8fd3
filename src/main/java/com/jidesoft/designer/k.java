/*
 * Writes the docking-frame and dockable-bar layout to an XML DOM and reads it back. The save
 * overloads walk the given managers: each manager's introspected bean properties become attributes
 * of a manager element, and that element gets one child per frame or bar holding that object's
 * properties. The file overloads then hand the document to PersistenceUtils. The load overloads
 * parse a stream or file with createParserFactory, find the root by tag name, set each
 * introspected property from the attribute of the same name, and resolve frames and bars through
 * loadFrame and loadBar. The Boolean, boolean, Integer and int converters are unregistered in the
 * global ObjectConverterManager during the save pass and the docking-manager load, then registered
 * again.
 */
package com.jidesoft.designer;

import com.jidesoft.action.CommandBar;
import com.jidesoft.action.DefaultDockableBarManager;
import com.jidesoft.action.DockableBar;
import com.jidesoft.action.DockableBarFactory;
import com.jidesoft.action.DockableBarManager;
import com.jidesoft.converter.ObjectConverter;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.docking.DefaultDockingManager;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.docking.DockableFrameFactory;
import com.jidesoft.docking.DockingManager;
import com.jidesoft.grid.Property;
import com.jidesoft.introspector.BeanIntrospector;
import com.jidesoft.introspector.IntrospectorManager;
import com.jidesoft.swing.PersistenceUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

class k {
	/**
	 * Saves the layout.
	 *
	 * @param obj      you can pass in DockingManager or DockableBarManager or both.
	 * @param filename the filename to save.
	 */
	public static void save(Object[] obj, String filename) throws ParserConfigurationException, IOException {
		// Delegates with PersistenceUtils' default XML encoding, so callers that don't care about
		// encoding get the same output as the three-argument form.
		save(obj, filename, PersistenceUtils.getDefaultXmlEncoding());
	}

	/**
	 * Saves the layout.
	 *
	 * @param obj      you can pass in DockingManager or DockableBarManager or both.
	 * @param filename the filename to save.
	 * @param encoding the encoding.
	 */
	public static void save(Object[] obj, String filename, String encoding) throws ParserConfigurationException, IOException {
		// save(obj) runs before the file call, so a ParserConfigurationException while building
		// the document is thrown before anything is written.
		PersistenceUtils.saveXMLDocumentToFile(save(obj), filename, encoding);
	}

	/**
	 * Builds a document with one root element. Each DockingManager or DockableBarManager in obj
	 * gets its own manager element. Entries of any other type are skipped, and the same manager
	 * listed twice produces two elements. A null array throws NullPointerException from the
	 * for-each.
	 */
	public static Document save(Object[] obj) throws ParserConfigurationException {
		// create the document
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.newDocument();
		Element root = document.createElement(STRINGS[4]);
		document.appendChild(root);

		// Keeps the currently registered boolean and int converters and unregisters them, so
		// ObjectConverterManager.toString doesn't use them while properties are written. The four
		// saved converters are registered again after the loop.
		ObjectConverter booleanConverter1 = removeConverter(Boolean.class);
		ObjectConverter booleanConverter2 = removeConverter(boolean.class);
		ObjectConverter intConverter1 = removeConverter(Integer.class);
		ObjectConverter intConverter2 = removeConverter(int.class);
		for (Object value : obj) {
			if (value instanceof DockingManager) {
				DockingManager dockingManager = (DockingManager) value;
				// A docking manager with zero frames writes no element at all, so a later load
				// finds nothing for it and leaves the target manager's properties untouched.
				if (dockingManager.getAllFrameNames().size() > 0) {
				Element dockingManagerElement = document.createElement(STRINGS[7]);
				root.appendChild(dockingManagerElement);

				// Introspects by the DefaultDockingManager class rather than the runtime type. The
				// load method uses the same class, which keeps attribute names on both sides
				// identical.
				BeanIntrospector dockingManagerIntrospector = IntrospectorManager.getBeanIntrospector(DefaultDockingManager.class);
				for (Property property : dockingManagerIntrospector.createPropertyList(dockingManager)) {
					// Each property becomes an attribute named after the property, and load reads
					// the attribute back by that same name.
					dockingManagerElement.setAttribute(property.getName(), ObjectConverterManager.toString(property.getValue(), property.getType()));
				}
				Element allDockableFramesElement = document.createElement(STRINGS[5]);
				dockingManagerElement.appendChild(allDockableFramesElement);
				// Frames are written in the order getAllFrameNames returns them, and load applies
				// them in that document order.
				for (String dockableFrameName : dockingManager.getAllFrameNames()) {
					DockableFrame dockableFrame = dockingManager.getFrame(dockableFrameName);
					Element dockableFrameElement = document.createElement(STRINGS[6]);
					allDockableFramesElement.appendChild(dockableFrameElement);
					saveFrameProperties(dockableFrameElement, dockableFrame);
				}
				}
			}
			else if (value instanceof DockableBarManager) {
				DockableBarManager dockableBarManager = (DockableBarManager) value;
				if (dockableBarManager.getAllDockableBarNames().size() > 0) {
				Element commandBarManagerElement = document.createElement(STRINGS[1]);
				root.appendChild(commandBarManagerElement);

				// Mirrors the docking-manager branch, using DefaultDockableBarManager for the
				// manager's attributes and saveBarProperties for each bar.
				BeanIntrospector dockableBarManagerIntrospector = IntrospectorManager.getBeanIntrospector(DefaultDockableBarManager.class);
				for (Property property : dockableBarManagerIntrospector.createPropertyList(dockableBarManager)) {
					commandBarManagerElement.setAttribute(property.getName(), ObjectConverterManager.toString(property.getValue(), property.getType()));
				}
				Element allCommandBarsElement = document.createElement(STRINGS[3]);
				commandBarManagerElement.appendChild(allCommandBarsElement);
				for (String dockableBarName : dockableBarManager.getAllDockableBarNames()) {
					DockableBar dockableBar = dockableBarManager.getDockableBar(dockableBarName);
					Element commandBarElement = document.createElement(STRINGS[2]);
					allCommandBarsElement.appendChild(commandBarElement);
					saveBarProperties(commandBarElement, dockableBar);
				}
				}
			}
		}
		// Puts back the converters removed before the loop so the global registry matches what it
		// held when save began.
		restoreConverter(Boolean.class, booleanConverter1);
		restoreConverter(boolean.class, booleanConverter2);
		restoreConverter(Integer.class, intConverter1);
		restoreConverter(int.class, intConverter2);
		return document;
	}

	/**
	 * Counterpart of removeConverter: registers the converter it returned under the same class.
	 */
	private static void restoreConverter(Class c, ObjectConverter oldConverter) {
		ObjectConverterManager.registerConverter(c, oldConverter);
	}

	/**
	 * Returns whatever is registered for c and then unregisters it, so the caller can pass the
	 * result to restoreConverter later.
	 */
	private static ObjectConverter removeConverter(Class c) {
		ObjectConverter oldConverter = ObjectConverterManager.getConverter(c);
		ObjectConverterManager.unregisterConverter(c);
		return oldConverter;
	}

	/**
	 * Writes every property the DockableFrame introspector lists as an attribute on element;
	 * loadFrame reads back the same property set.
	 */
	private static void saveFrameProperties(Element element, DockableFrame dockableFrame) {
		BeanIntrospector dockableFrameIntrospector = IntrospectorManager.getBeanIntrospector(DockableFrame.class);
		for (Property property : dockableFrameIntrospector.createPropertyList(dockableFrame)) {
			element.setAttribute(property.getName(), ObjectConverterManager.toString(property.getValue(), property.getType()));
		}
	}

	/**
	 * Introspects with the CommandBar class for any DockableBar, so the attributes are
	 * CommandBar's properties; loadBar uses the same class to read them.
	 */
	private static void saveBarProperties(Element element, DockableBar dockableBar) {
		BeanIntrospector commandBarIntrospector = IntrospectorManager.getBeanIntrospector(CommandBar.class);
		for (Property property : commandBarIntrospector.createPropertyList(dockableBar)) {
			element.setAttribute(property.getName(), ObjectConverterManager.toString(property.getValue(), property.getType()));
		}
	}

	/**
	 * Creates a factory whose parsers don't resolve external entities or DTDs.
	 */
	private static DocumentBuilderFactory createParserFactory() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// If any setFeature call throws, the block ends there. The features after it keep
			// their defaults, and the factory is still returned.
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		}
		catch (ParserConfigurationException e) {
			// the parser doesn't support these features
		}
		return factory;
	}

	/**
	 * Loads the layout into the Docking Manager
	 *
	 * @param dockingManager the Docking Manager to be loaded into.
	 * @param document       the document that contains the layout.
	 */
	public static void load(DockingManager dockingManager, Document document) {
		// Takes the first element with the root tag anywhere in the document. If there is none,
		// item(0) is null and the next line throws NullPointerException.
		Element root = (Element) (document.getElementsByTagName(STRINGS[4]).item(0));
		NodeList childNodes = root.getChildNodes();
		// The converters are removed for the whole load and restored in the finally block, so the
		// registry is put back even when a cast or a property conversion throws.
		ObjectConverter booleanConverter1 = removeConverter(Boolean.class);
		ObjectConverter booleanConverter2 = removeConverter(boolean.class);
		ObjectConverter intConverter1 = removeConverter(Integer.class);
		ObjectConverter intConverter2 = removeConverter(int.class);
		try {
			for (int i = 0; i < childNodes.getLength(); i++) {
				Node childNode = childNodes.item(i);
				// Only the first docking-manager child of the root is applied, because the break
				// skips any later one. Text nodes and other elements are passed over.
				if (STRINGS[7].equals(childNode.getNodeName())) {
					Element dockingManagerElement = (Element) childNode;

					BeanIntrospector dockingManagerIntrospector = IntrospectorManager.getBeanIntrospector(DefaultDockingManager.class);
					for (Property property : dockingManagerIntrospector.createPropertyList(dockingManager)) {
						// Sets each property that DefaultDockingManager introspection lists on the
						// target manager from the attribute save wrote under the property's name.
						property.setValue(ObjectConverterManager.fromString(dockingManagerElement.getAttribute(property.getName()), property.getType()));
					}

					// getElementsByTagName searches all descendants and the first match is used.
					// If the container is missing, the cast yields null and the next line throws
					// NullPointerException.
					Element allDockableFramesElement = (Element) dockingManagerElement.getElementsByTagName(STRINGS[5]).item(0);
					NodeList dockableFramesChildNodes = allDockableFramesElement.getElementsByTagName(STRINGS[6]);
					// Frames are applied in document order, and each goes through loadFrame, which
					// may reuse, create or skip it.
					for (int j = 0; j < dockableFramesChildNodes.getLength(); j++) {
						Element dockableFrameElement = (Element) dockableFramesChildNodes.item(j);
						loadFrame(dockableFrameElement, dockingManager);
					}

					break;
				}
			}
		}
		finally {
			restoreConverter(Boolean.class, booleanConverter1);
			restoreConverter(boolean.class, booleanConverter2);
			restoreConverter(Integer.class, intConverter1);
			restoreConverter(int.class, intConverter2);
		}
	}

	/**
	 * Loads the layout into the Docking Manager.
	 *
	 * @param dockingManager the Docking Manager to be loaded into.
	 * @param inputStream    the input stream that contains the layout.
	 */
	public static void load(DockingManager dockingManager, InputStream inputStream) throws ParserConfigurationException, SAXException, IOException {
		// Parses with the factory from createParserFactory and then delegates to the Document
		// overload, which does all the applying.
		DocumentBuilderFactory factory = createParserFactory();
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.parse(inputStream);
		load(dockingManager, document);
	}

	/**
	 * Loads the layout into the Docking Manager.
	 *
	 * @param dockingManager the Docking Manager to be loaded into.
	 * @param filename       the input file that contains the layout.
	 */
	public static void load(DockingManager dockingManager, String filename) throws ParserConfigurationException, SAXException, IOException {
		// Same as the stream overload, except that the parser reads the named file directly.
		DocumentBuilderFactory factory = createParserFactory();
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.parse(new File(filename));
		load(dockingManager, document);
	}

	/**
	 * Loads the layout into the Dockable Bar Manager.
	 *
	 * @param dockableBarManager the Dockable Bar Manager to be loaded into.
	 * @param document           the document that contains the layout.
	 */
	public static void load(DockableBarManager dockableBarManager, Document document) {
		// Same root lookup as the docking-manager load. This overload does not remove any
		// converters, so values are parsed with whatever converters are registered.
		Element root = (Element) document.getElementsByTagName(STRINGS[4]).item(0);
		NodeList childNodes = root.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node childNode = childNodes.item(i);
			// Only the first bar-manager child is applied; the return ends the method after it.
			if (STRINGS[1].equals(childNode.getNodeName())) {
				Element commandBarManagerElement = (Element) childNode;

				BeanIntrospector commandBarManagerIntrospector = IntrospectorManager.getBeanIntrospector(DefaultDockableBarManager.class);
				for (Property property : commandBarManagerIntrospector.createPropertyList(dockableBarManager)) {
					property.setValue(ObjectConverterManager.fromString(commandBarManagerElement.getAttribute(property.getName()), property.getType()));
				}

				// The first bar container among the descendants is used. If it is missing, the
				// next line throws NullPointerException.
				Element allCommandBarsElement = (Element) commandBarManagerElement.getElementsByTagName(STRINGS[3]).item(0);
				NodeList dockableBarChildNodes = allCommandBarsElement.getElementsByTagName(STRINGS[2]);
				for (int j = 0; j < dockableBarChildNodes.getLength(); j++) {
					Element dockableBarElement = (Element) dockableBarChildNodes.item(j);
					loadBar(dockableBarElement, dockableBarManager);
				}

				return;
			}
		}
	}

	/**
	 * Loads the layout into the Dockable Bar Manager.
	 *
	 * @param dockableBarManager the Dockable Bar Manager to be loaded into.
	 * @param inputStream        the input stream that contains the layout.
	 */
	public static void load(DockableBarManager dockableBarManager, InputStream inputStream) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory factory = createParserFactory();
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.parse(inputStream);
		load(dockableBarManager, document);
	}

	/**
	 * Loads the layout into the Dockable Bar Manager.
	 *
	 * @param dockableBarManager the Dockable Bar Manager to be loaded into.
	 * @param filename           the input file that contains the layout.
	 */
	public static void load(DockableBarManager dockableBarManager, String filename) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory factory = createParserFactory();
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.parse(new File(filename));
		load(dockableBarManager, document);
	}

	/**
	 * Resolves the frame by its name attribute: an existing frame is reused, otherwise the
	 * manager's factory creates one. If there is no factory or it returns null, the element is
	 * ignored. Properties are set before the frame is added, so a new frame joins the manager
	 * already configured.
	 */
	private static void loadFrame(Element element, DockingManager dockingManager) {
		String name = element.getAttribute(STRINGS[0]);
		DockableFrame dockableFrame = dockingManager.getFrame(name);
		if (dockableFrame == null) {
			DockableFrameFactory factory = dockingManager.getDockableFrameFactory();
			if (factory != null) {
				dockableFrame = factory.create(name);
			}
		}

		if (dockableFrame == null) {
			return;
		}

		BeanIntrospector dockableFrameIntrospector = IntrospectorManager.getBeanIntrospector(DockableFrame.class);

		for (Property property : dockableFrameIntrospector.createPropertyList(dockableFrame)) {
			property.setValue(ObjectConverterManager.fromString(element.getAttribute(property.getName()), property.getType()));
		}
		// Checks the name again so a frame that was already registered is not added twice; only a
		// factory-created frame reaches addFrame.
		if (dockingManager.getFrame(name) == null) {
			dockingManager.addFrame(dockableFrame);
		}
	}

	/**
	 * Same resolution as loadFrame, applied to bars: reuse by name, else create through the bar
	 * factory, else skip the element, then add only when the bar is not yet registered.
	 */
	private static void loadBar(Element element, DockableBarManager dockableBarManager) {
		String name = element.getAttribute(STRINGS[0]);
		DockableBar dockableBar = dockableBarManager.getDockableBar(name);
		if (dockableBar == null) {
			DockableBarFactory factory = dockableBarManager.getDockableBarFactory();
			if (factory != null) {
				dockableBar = factory.create(name);
			}
		}

		if (dockableBar == null) {
			return;
		}

		BeanIntrospector commandBarIntrospector = IntrospectorManager.getBeanIntrospector(CommandBar.class);

		for (Property property : commandBarIntrospector.createPropertyList(dockableBar)) {
			property.setValue(ObjectConverterManager.fromString(element.getAttribute(property.getName()), property.getType()));
		}
		if (dockableBarManager.getDockableBar(name) == null) {
			dockableBarManager.addDockableBar(dockableBar);
		}
	}

    /**
     * Names shared by save and load. Index 0 is read as the frame or bar name attribute, 4 is the
     * root tag, 7, 5 and 6 are the docking-manager, frame-container and frame tags, and 1, 3 and 2
     * are the bar-manager, bar-container and bar tags.
     */
    private static final String[] STRINGS;
    static{
        int i=0;char[] d;boolean b;int c;int j;d="".toCharArray();b=d.length>(c=i);for(;b;c=i){switch(i%5){case 0:c=50;break;case 1:c=104;break;case 2:c=30;break;case 3:c=51;break;default:c=4;}d[i]^=(char)c;i++;b=d.length>i;}String s0=new String(d).intern();j=i;i=0;
        d="".toCharArray();b=d.length>(c=i);for(;b;c=i){switch(i%5){case 0:c=50;break;case 1:c=104;break;case 2:c=30;break;case 3:c=51;break;default:c=4;}d[i]^=(char)c;i++;b=d.length>i;}String s1=new String(d).intern();j=i;i=0;
        d="".toCharArray();b=d.length>(c=i);for(;b;c=i){switch(i%5){case 0:c=50;break;case 1:c=104;break;case 2:c=30;break;case 3:c=51;break;default:c=4;}d[i]^=(char)c;i++;b=d.length>i;}String s2=new String(d).intern();j=i;i=0;
        d="".toCharArray();b=d.length>(c=i);for(;b;c=i){switch(i%5){case 0:c=50;break;case 1:c=104;break;case 2:c=30;break;case 3:c=51;break;default:c=4;}d[i]^=(char)c;i++;b=d.length>i;}String s3=new String(d).intern();j=i;i=0;
        d="".toCharArray();b=d.length>(c=i);for(;b;c=i){switch(i%5){case 0:c=50;break;case 1:c=104;break;case 2:c=30;break;case 3:c=51;break;default:c=4;}d[i]^=(char)c;i++;b=d.length>i;}String s4=new String(d).intern();j=i;i=0;
        d="".toCharArray();b=d.length>(c=i);for(;b;c=i){switch(i%5){case 0:c=50;break;case 1:c=104;break;case 2:c=30;break;case 3:c=51;break;default:c=4;}d[i]^=(char)c;i++;b=d.length>i;}String s5=new String(d).intern();j=i;i=0;
        d="".toCharArray();b=d.length>(c=i);for(;b;c=i){switch(i%5){case 0:c=50;break;case 1:c=104;break;case 2:c=30;break;case 3:c=51;break;default:c=4;}d[i]^=(char)c;i++;b=d.length>i;}String s6=new String(d).intern();j=i;i=0;
        d="".toCharArray();b=d.length>(c=i);for(;b;c=i){switch(i%5){case 0:c=50;break;case 1:c=104;break;case 2:c=30;break;case 3:c=51;break;default:c=4;}d[i]^=(char)c;i++;b=d.length>i;}String s7=new String(d).intern();j=i;STRINGS=new String[]{s0,s1,s2,s3,s4,s5,s6,s7};
    }
}
