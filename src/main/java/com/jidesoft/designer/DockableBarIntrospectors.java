/*
 * Builds two bean introspectors, one for DefaultDockableBarManager and one for CommandBar, from
 * the property-name arrays below. Class initialization wires several of their properties to enum
 * converters, renderers and cell editors, each registered under its own context. It also wires one
 * property to an int converter. initIntrospector only hands the already-built introspectors to
 * IntrospectorManager. Every string comes from the encode-then-decode char transform at the
 * bottom.
 */
package com.jidesoft.designer;

import com.jidesoft.action.CommandBar;
import com.jidesoft.action.DefaultDockableBarManager;
import com.jidesoft.converter.EnumConverter;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.grid.CellEditorFactory;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.CellRendererManager;
import com.jidesoft.grid.ContextSensitiveCellRenderer;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.EnumCellEditor;
import com.jidesoft.grid.TextFieldCellEditor;
import com.jidesoft.introspector.BeanIntrospector;
import com.jidesoft.introspector.BeanProperty;
import com.jidesoft.introspector.IntrospectorManager;

import java.beans.IntrospectionException;

import javax.swing.CellEditor;

class DockableBarIntrospectors {
	/**
	 * Each of these fourteen entries is read by the static block, either as a converter or context
	 * name or as a display label for an enum choice.
	 */
	private static final String[] STRINGS = new String[] { decode(encode("")),
			decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")),
			decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")),
			decode(encode("")), decode(encode("")), decode(encode(""))
	};

	/**
	 * Public list of property names that the manager introspector is constructed with.
	 */
	public static final String[] DOCKABLE_BAR_MANAGER_PROPERTIES = new String[] { decode(encode("")),
			decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")),
			decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")),
			decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")),
			decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")),
			decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode(""))
	};

	public static final String[] DOCKABLE_BAR_PROPERTIES = new String[] { decode(encode("")),
			decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")),
			decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")),
			decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")),
			decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")),
			decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")),
			decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")),
			decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")),
			decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")),
			decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")),
			decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")), decode(encode("")),
			decode(encode("")), decode(encode("")), decode(encode("")), decode(encode(""))
	};

	/**
	 * Both fields stay null until the static block assigns them, and they remain null if
	 * BeanIntrospector construction throws.
	 */
	public static BeanIntrospector DOCKABLE_BAR_MANAGER_INTROSPECTOR = null;
	public static BeanIntrospector DOCKABLE_BAR_INTROSPECTOR = null;

	/**
	 * Class initialization finishes before this body runs, so the fields already hold the built
	 * introspectors, or null after a failure.
	 */
	public static void initIntrospector() {
		IntrospectorManager.registerIntrospector(DefaultDockableBarManager.class, DOCKABLE_BAR_MANAGER_INTROSPECTOR);
		IntrospectorManager.registerIntrospector(CommandBar.class, DOCKABLE_BAR_INTROSPECTOR);
	}

	static {
		// The introspectors must exist before any getProperty call below. An
		// IntrospectionException skips every later registration in this block.
		try {
			DOCKABLE_BAR_MANAGER_INTROSPECTOR = new BeanIntrospector(DefaultDockableBarManager.class, DOCKABLE_BAR_MANAGER_PROPERTIES);
			DOCKABLE_BAR_INTROSPECTOR = new BeanIntrospector(CommandBar.class, DOCKABLE_BAR_PROPERTIES);

			DOCKABLE_BAR_MANAGER_INTROSPECTOR.getProperty(decode(encode("")))
					.setAutoIntrospect(true);
			DOCKABLE_BAR_INTROSPECTOR.getProperty(decode(encode(""))).setAutoIntrospect(true);
			BeanProperty dockableBarProperty = DOCKABLE_BAR_INTROSPECTOR.getProperty(decode(encode("")));
			// The dockable bar property receives a one-element list of depending property names.
			dockableBarProperty.addDependingProperty(new String[] { decode(encode("")) });
			// Index pairs values with labels: 1→STRINGS[7], 2→STRINGS[2], 4→STRINGS[8],
			// 8→STRINGS[11]. The last argument, 1, is the default.
			final EnumConverter dockSideConverter = new EnumConverter(STRINGS[1],
					int.class, new Object[] { Integer.valueOf(1),
							Integer.valueOf(2),
							Integer.valueOf(4),
							Integer.valueOf(8) }, new String[] {
							STRINGS[7], STRINGS[2],
							STRINGS[8], STRINGS[11] },
					Integer.valueOf(1));

			// Registering under the converter's own context lets a property that carries this
			// context find the converter.
			ObjectConverterManager.registerConverter(dockSideConverter.getType(),
					dockSideConverter, dockSideConverter.getContext());
			// This editor instance only supplies the editor context. The factory below builds a
			// fresh EnumCellEditor on each create call.
			EnumCellEditor dockSideCellEditor = new EnumCellEditor(dockSideConverter);
			CellRendererManager.registerRenderer(dockSideConverter.getType(),
					new ContextSensitiveCellRenderer(),
					dockSideCellEditor.getContext());
			CellEditorManager.registerEditor(dockSideConverter.getType(),
					new CellEditorFactory() {
						public CellEditor create() {
							return new EnumCellEditor(dockSideConverter);
						}
					}, dockSideCellEditor.getContext());
			// The converter context and the editor context go on the same property, so it is shown
			// and edited with the same four choices.
			DOCKABLE_BAR_INTROSPECTOR.getProperty(decode(encode("")))
					.setConverterContext(dockSideConverter.getContext());
			DOCKABLE_BAR_INTROSPECTOR.getProperty(decode(encode("")))
					.setEditorContext(dockSideCellEditor.getContext());

			// The four mode values 0 to 3 map in order to STRINGS[6], STRINGS[12], STRINGS[5] and
			// STRINGS[10], and default to 0.
			final EnumConverter dockModeConverter = new EnumConverter(STRINGS[0],
					int.class, new Object[] {
							Integer.valueOf(0), Integer.valueOf(1),
							Integer.valueOf(2), Integer.valueOf(3) },
					new String[] { STRINGS[6],
							STRINGS[12], STRINGS[5],
							STRINGS[10] },
					Integer.valueOf(0));

			ObjectConverterManager.registerConverter(dockModeConverter.getType(),
					dockModeConverter, dockModeConverter.getContext());
			EnumCellEditor dockModeCellEditor = new EnumCellEditor(dockModeConverter);
			// The renderer is keyed by the mode editor's context, so the mode property looks it up
			// separately from the side property.
			CellRendererManager.registerRenderer(dockSideConverter.getType(),
					new ContextSensitiveCellRenderer(),
					dockModeCellEditor.getContext());
			CellEditorManager.registerEditor(dockModeConverter.getType(),
					new CellEditorFactory() {
						public CellEditor create() {
							return new EnumCellEditor(dockModeConverter);
						}
					}, dockModeCellEditor.getContext());

			DOCKABLE_BAR_INTROSPECTOR.getProperty(decode(encode("")))
					.setConverterContext(dockModeConverter.getContext());
			DOCKABLE_BAR_INTROSPECTOR.getProperty(decode(encode("")))
					.setEditorContext(dockModeCellEditor.getContext());

			// Only two values are recognized, for example 6→STRINGS[3], and 0 is the default.
			final EnumConverter frameStateConverter = new EnumConverter(STRINGS[13],
					int.class, new Object[] { Integer.valueOf(0), Integer.valueOf(6) },
					new String[] { STRINGS[9], STRINGS[3] }, Integer.valueOf(0));
			ObjectConverterManager.registerConverter(frameStateConverter.getType(),
					frameStateConverter, frameStateConverter.getContext());
			EnumCellEditor frameStateCellEditor = new EnumCellEditor(frameStateConverter);
			CellRendererManager.registerRenderer(dockSideConverter.getType(),
					new ContextSensitiveCellRenderer(),
					frameStateCellEditor.getContext());
			CellEditorManager.registerEditor(frameStateConverter.getType(),
					new CellEditorFactory() {
						public CellEditor create() {
							return new EnumCellEditor(frameStateConverter);
						}
					}, frameStateCellEditor.getContext());

			// This pair targets the manager introspector, unlike the enum wiring above, which
			// targets the bar introspector.
			DOCKABLE_BAR_MANAGER_INTROSPECTOR.getProperty(decode(encode("")))
					.setConverterContext(frameStateConverter.getContext());
			DOCKABLE_BAR_MANAGER_INTROSPECTOR.getProperty(decode(encode("")))
					.setEditorContext(frameStateCellEditor.getContext());

			// The c instance is built from STRINGS[4] and the dock-side converter's context, then
			// registered for int.class under its own context.
			final c intConverter = new c(STRINGS[4], dockSideConverter.getContext());
			ObjectConverterManager.registerConverter(int.class, intConverter,
					intConverter.getContext());
			// STRINGS[4] also names this editor context, so int values under it render with
			// ContextSensitiveCellRenderer and edit in a TextFieldCellEditor.
			EditorContext editorContext = new EditorContext(STRINGS[4]);
			CellRendererManager.registerRenderer(int.class,
					new ContextSensitiveCellRenderer(int.class), editorContext);
			CellEditorManager.registerEditor(int.class, new CellEditorFactory() {
				public CellEditor create() {
					return new TextFieldCellEditor(int.class);
				}
			}, editorContext);
			DOCKABLE_BAR_INTROSPECTOR.getProperty(decode(encode("")))
					.setConverterContext(intConverter.getContext());
			DOCKABLE_BAR_INTROSPECTOR.getProperty(decode(encode("")))
					.setEditorContext(editorContext);
		} catch (IntrospectionException e) {
			// The failure is only printed, so later code may see null introspectors.
			e.printStackTrace();
		}
	}

	// First step of unscrambling an obfuscated string literal.
	private static char[] encode(String str) {
		// A one-character input has its only char XORed with 0x59. Inputs of two or more chars
		// come back unchanged.
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 0x59);
		}
		return chars;
	}

	// Second step: XORs each char with a repeating five-value key.
	private static String decode(char[] chars) {
		// The key repeats every five positions, so index 7 uses 7 % 5 = 2, which is 0x41. For a
		// one-char input, encode and decode together apply 0x59 ^ 0x37 = 0x6E to its char.
		for (int i = 0, n = chars.length; i < n; i++) {
			switch (i % 5) {
			case 0:
				chars[i] = (char) (chars[i] ^ 0x37);
				break;
			case 1:
				chars[i] = (char) (chars[i] ^ 0x65);
				break;
			case 2:
				chars[i] = (char) (chars[i] ^ 0x41);
				break;
			case 3:
				chars[i] = (char) (chars[i] ^ 0x4d);
				break;
			default:
				chars[i] = (char) (chars[i] ^ 0x59);
				break;
			}
		}
		// Interning makes equal results share one String instance.
		return new String(chars).intern();
	}
}
