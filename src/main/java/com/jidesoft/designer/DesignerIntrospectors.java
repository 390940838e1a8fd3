/*
 * Sets up property introspection for the docking manager and dockable frame classes so that their
 * int-valued settings can be shown and edited by label in a property table. Class initialisation
 * runs in textual order. First the string pool is built, then the two property-key arrays that
 * borrow from it, and then the static block. That block creates one BeanIntrospector per class.
 * For each enumerated property it builds an EnumConverter, registers it with a
 * ContextSensitiveCellRenderer and an EnumCellEditor factory, and points the property at those
 * contexts. initIntrospector then hands the two introspectors to IntrospectorManager under their
 * bean classes.
 */
package com.jidesoft.designer;

import com.jidesoft.converter.EnumConverter;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.docking.DefaultDockingManager;
import com.jidesoft.docking.DockableFrame;
import com.jidesoft.grid.CellEditorFactory;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.CellRendererManager;
import com.jidesoft.grid.ContextSensitiveCellRenderer;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.EnumCellEditor;
import com.jidesoft.grid.TextFieldCellEditor;
import com.jidesoft.introspector.BeanIntrospector;
import com.jidesoft.introspector.IntrospectorManager;

import java.beans.IntrospectionException;

import javax.swing.CellEditor;

/**
 * Has only static members, and every converter, renderer and editor registration happens once,
 * during class initialisation, before any of its static methods can run.
 */
class DesignerIntrospectors {

    // decoded string pool, filled before the property keys that refer to it
    private static final String STRINGS[] = {
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars(""))};

    // property keys
    public static final String DOCKING_MANAGER_PROPERTIES[] = {
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        STRINGS[47], decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        STRINGS[36], decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), "", decrypt(toChars("")), decrypt(toChars("")),
        "", decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), STRINGS[4],
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars(""))};

    /**
     * Keys for the dockable frame introspector. Pool entries 48, 51 and 6 appear here and are
     * reused below as converter names and getProperty keys, so each of those names links the array
     * entry, the converter and the property lookup, and all three must stay equal.
     */
    public static final String DOCKABLE_FRAME_PROPERTIES[] = {
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        STRINGS[48], decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), STRINGS[51], decrypt(toChars("")), decrypt(toChars("")),
        STRINGS[6], decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")),
        decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars(""))};

    /**
     * Assigned in the static block from DefaultDockingManager.class and
     * DOCKING_MANAGER_PROPERTIES; it stays null if the constructor throws IntrospectionException.
     */
    public static BeanIntrospector DOCKING_MANAGER_INTROSPECTOR;

    /**
     * Assigned after the docking manager introspector, so it is also left null when that first
     * constructor throws, as well as when its own constructor throws.
     */
    public static BeanIntrospector DOCKABLE_FRAME_INTROSPECTOR;

    /**
     * Calling this triggers class initialisation first, so the static block has already configured
     * both introspectors, or has printed its exception and left any unassigned one null, which is
     * then what gets registered.
     */
    public static void initIntrospector() {
        IntrospectorManager.registerIntrospector(DefaultDockingManager.class,
                DOCKING_MANAGER_INTROSPECTOR);
        IntrospectorManager.registerIntrospector(DockableFrame.class,
                DOCKABLE_FRAME_INTROSPECTOR);
    }

    static {
        // Every step sits in one try block, so a single IntrospectionException stops all later
        // work: properties configured after the failing call get no converter or editor context,
        // and the later registrations never happen.
        try {
            // The key arrays are complete here because field initialisers run before this static
            // block in textual order; moving the block above them would hand the constructors null
            // arrays.
            DOCKING_MANAGER_INTROSPECTOR = new BeanIntrospector(DefaultDockingManager.class,
                    DOCKING_MANAGER_PROPERTIES);
            DOCKABLE_FRAME_INTROSPECTOR = new BeanIntrospector(DockableFrame.class,
                    DOCKABLE_FRAME_PROPERTIES);

            // The getProperty result is dereferenced without a null check, so the key passed here
            // is expected to be one of the names given to the constructor; the same holds for
            // every getProperty call below.
            DOCKING_MANAGER_INTROSPECTOR.getProperty(decrypt(toChars(""))).setAutoIntrospect(true);
            DOCKABLE_FRAME_INTROSPECTOR.getProperty(decrypt(toChars(""))).setAutoIntrospect(true);
            // Adds three dependent property names to one frame property; the next two calls add
            // two names and one name to other properties, each as a fresh String array.
            DOCKABLE_FRAME_INTROSPECTOR.getProperty(decrypt(toChars("")))
                    .addDependingProperty(new String[]{decrypt(toChars("")), decrypt(toChars("")), decrypt(toChars(""))});
            DOCKABLE_FRAME_INTROSPECTOR.getProperty(decrypt(toChars("")))
                    .addDependingProperty(new String[]{decrypt(toChars("")), decrypt(toChars(""))});
            DOCKABLE_FRAME_INTROSPECTOR.getProperty(decrypt(toChars("")))
                    .addDependingProperty(new String[]{decrypt(toChars(""))});

            // Pairs each of the eight int values with the label at the same position, with 0 as
            // the default; for example -4, the last value, pairs with STRINGS[28], the last label.
            // Both arrays must keep the same length and order. The converter's getType and
            // getContext supply the keys for every registration in this group.
            EnumConverter dockingModeConverter = new EnumConverter(STRINGS[11]
                    , int.class
                    , new Object[]{Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(2)
                            , Integer.valueOf(3), Integer.valueOf(4)
                            , Integer.valueOf(-1), Integer.valueOf(-2)
                            , Integer.valueOf(-4)}
                    , new String[]{STRINGS[23], STRINGS[40]
                            , STRINGS[8], STRINGS[15], STRINGS[18]
                            , STRINGS[44], STRINGS[25], STRINGS[28]}, Integer.valueOf(0));
            // Registering under a context as well as a type lets the many int-valued converters in
            // this block sit side by side instead of each one replacing the last.
            ObjectConverterManager.registerConverter(dockingModeConverter.getType()
                    , dockingModeConverter, dockingModeConverter.getContext());
            // This editor instance is used only for its context; cells get their editors from the
            // factory below.
            final EnumCellEditor dockingModeEditor = new EnumCellEditor(dockingModeConverter);
            // The renderer is keyed by the editor's context, not the converter's, which is why
            // each property is later given both contexts.
            CellRendererManager.registerRenderer(dockingModeConverter.getType()
                    , new ContextSensitiveCellRenderer(), dockingModeEditor.getContext());
            // Each create call builds a new EnumCellEditor around the one shared converter; the
            // anonymous class captures dockingModeConverter, so that variable must stay
            // effectively final or this will not compile.
            CellEditorManager.registerEditor(dockingModeConverter.getType()
                    , new CellEditorFactory() {

                public CellEditor create() {
                    return new EnumCellEditor(dockingModeConverter);
                }
            }, dockingModeEditor.getContext());
            // Both setters name the same frame property, one for conversion and one for editing;
            // if the two keys drifted apart, one property would get a converter context without
            // the matching editor context.
            DOCKABLE_FRAME_INTROSPECTOR.getProperty(decrypt(toChars("")))
                    .setConverterContext(dockingModeConverter.getContext());
            DOCKABLE_FRAME_INTROSPECTOR.getProperty(decrypt(toChars("")))
                    .setEditorContext(dockingModeEditor.getContext());

            // Five power-of-two values, 1, 2, 4, 8 and 16, map to five labels, with default 1. The
            // first four labels are reused by the autohide converter below, so changing one of
            // those pool entries affects both.
            EnumConverter sideConverter = new EnumConverter(STRINGS[53]
                    , int.class
                    , new Object[]{Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(4)
                            , Integer.valueOf(8), Integer.valueOf(16)}
                    , new String[]{STRINGS[21], STRINGS[7], STRINGS[34]
                            , STRINGS[39], STRINGS[27]}, Integer.valueOf(1));
            ObjectConverterManager.registerConverter(sideConverter.getType()
                    , sideConverter, sideConverter.getContext());
            // As in the docking mode group, this editor only supplies its context.
            final EnumCellEditor sideEditor = new EnumCellEditor(sideConverter);
            CellRendererManager.registerRenderer(sideConverter.getType()
                    , new ContextSensitiveCellRenderer()
                    , sideEditor.getContext());
            CellEditorManager.registerEditor(sideConverter.getType()
                    , new CellEditorFactory() {

                public CellEditor create() {
                    return new EnumCellEditor(sideConverter);
                }
            }, sideEditor.getContext());
            // The context of sideConverter is also passed to the second c instance near the end of
            // the block, so these values reach a docking manager property as well.
            DOCKABLE_FRAME_INTROSPECTOR.getProperty(decrypt(toChars("")))
                    .setConverterContext(sideConverter.getContext());
            DOCKABLE_FRAME_INTROSPECTOR.getProperty(decrypt(toChars("")))
                    .setEditorContext(sideEditor.getContext());

            // Uses the same labels as the side converter for 1, 2, 4 and 8, but puts -1 first,
            // paired with STRINGS[14], drops 16 and defaults to -1; a value of 16 is not among its
            // values.
            EnumConverter autohideSideConverter = new EnumConverter(STRINGS[22]
                    , int.class
                    , new Object[]{Integer.valueOf(-1), Integer.valueOf(1)
                            , Integer.valueOf(2), Integer.valueOf(4)
                            , Integer.valueOf(8)}
                    , new String[]{STRINGS[14], STRINGS[21]
                            , STRINGS[7], STRINGS[34]
                            , STRINGS[39]}, Integer.valueOf(-1));
            ObjectConverterManager.registerConverter(autohideSideConverter.getType()
                    , autohideSideConverter, autohideSideConverter.getContext());
            final EnumCellEditor autohideSideEditor = new EnumCellEditor(autohideSideConverter);
            CellRendererManager.registerRenderer(autohideSideConverter.getType()
                    , new ContextSensitiveCellRenderer()
                    , autohideSideEditor.getContext());
            CellEditorManager.registerEditor(autohideSideConverter.getType()
                    , new CellEditorFactory() {

                public CellEditor create() {
                    return new EnumCellEditor(autohideSideConverter);
                }
            }, autohideSideEditor.getContext());
            DOCKABLE_FRAME_INTROSPECTOR.getProperty(decrypt(toChars("")))
                    .setConverterContext(autohideSideConverter.getContext());
            DOCKABLE_FRAME_INTROSPECTOR.getProperty(decrypt(toChars("")))
                    .setEditorContext(autohideSideEditor.getContext());

            // int property edited as text, converted through the enum converter's context
            EnumConverter intConverter = new EnumConverter(STRINGS[1]
                    , int.class
                    , new Object[]{Integer.valueOf(1), Integer.valueOf(2)
                            , Integer.valueOf(4), Integer.valueOf(8)
                            , Integer.valueOf(16)}
                    , new String[]{STRINGS[52], STRINGS[35]
                            , STRINGS[29], STRINGS[19]
                            , STRINGS[54]}, Integer.valueOf(1));
            // Registered like the enum converters, but no property is pointed at this converter's
            // context directly; its context only reaches a property through the c instance below.
            ObjectConverterManager.registerConverter(intConverter.getType()
                    , intConverter, intConverter.getContext());
            // Named STRINGS[48], the same key as the frame property configured below, and handed
            // the int converter's context.
            final c intCellConverter = new c(STRINGS[48]
                    , intConverter.getContext());
            // Registered for int.class under the context of the c instance; a second c instance is
            // registered the same way near the end of the block under its own context.
            ObjectConverterManager.registerConverter(int.class
                    , intCellConverter, intCellConverter.getContext());
            // A plain EditorContext with the same name, used to pair a type-aware renderer and a
            // TextFieldCellEditor with this property instead of an EnumCellEditor.
            EditorContext editorContext = new EditorContext(STRINGS[48]);
            CellRendererManager.registerRenderer(int.class
                    , new ContextSensitiveCellRenderer(int.class), editorContext);
            // Each create call returns a new TextFieldCellEditor for int.class; unlike the enum
            // groups, this editor does not depend on the int converter's value list.
            CellEditorManager.registerEditor(int.class, new CellEditorFactory() {

                public CellEditor create() {
                    return new TextFieldCellEditor(int.class);
                }
            }, editorContext);
            // The converter context comes from the c instance while the editor context is the one
            // built above, so conversion and editing are keyed separately for this property.
            DOCKABLE_FRAME_INTROSPECTOR.getProperty(STRINGS[48])
                    .setConverterContext(intCellConverter.getContext());
            DOCKABLE_FRAME_INTROSPECTOR.getProperty(STRINGS[48])
                    .setEditorContext(editorContext);

            // Two values, 0 and 1, labelled STRINGS[41] and STRINGS[5], with default 0; the
            // escape-action converter below reuses both labels for its values 2 and 3.
            EnumConverter closeActionConverter = new EnumConverter(STRINGS[51]
                    , int.class
                    , new Object[]{Integer.valueOf(0), Integer.valueOf(1)}
                    , new String[]{STRINGS[41], STRINGS[5]}, Integer.valueOf(0));
            ObjectConverterManager.registerConverter(closeActionConverter.getType()
                    , closeActionConverter, closeActionConverter.getContext());
            final EnumCellEditor closeActionEditor = new EnumCellEditor(closeActionConverter);
            CellRendererManager.registerRenderer(closeActionConverter.getType()
                    , new ContextSensitiveCellRenderer()
                    , closeActionEditor.getContext());
            // The parentheses around the factory change nothing; it works like every other factory
            // here.
            CellEditorManager.registerEditor(closeActionConverter.getType()
                    , (new CellEditorFactory() {

                public CellEditor create() {
                    return new EnumCellEditor(closeActionConverter);
                }
            }), closeActionEditor.getContext());
            // STRINGS[51] is the converter name, this property key and an entry of
            // DOCKABLE_FRAME_PROPERTIES, so the three change together.
            DOCKABLE_FRAME_INTROSPECTOR.getProperty(STRINGS[51])
                    .setConverterContext(closeActionConverter.getContext());
            DOCKABLE_FRAME_INTROSPECTOR.getProperty(STRINGS[51])
                    .setEditorContext(closeActionEditor.getContext());

            // Four values, 0 to 3, with default 0. Values 2 and 3 carry the same labels that
            // close-action gives 0 and 1, so one label stands for different numbers in the two
            // converters.
            EnumConverter escapeActionConverter = new EnumConverter(STRINGS[6]
                    , int.class
                    , new Object[]{Integer.valueOf(0), Integer.valueOf(1)
                            , Integer.valueOf(2), Integer.valueOf(3)}
                    , new String[]{STRINGS[9]
                            , STRINGS[16], STRINGS[41], STRINGS[5]}, Integer.valueOf(0));
            ObjectConverterManager.registerConverter(escapeActionConverter.getType()
                    , escapeActionConverter, escapeActionConverter.getContext());
            final EnumCellEditor escapeActionEditor = new EnumCellEditor(escapeActionConverter);
            CellRendererManager.registerRenderer(escapeActionConverter.getType()
                    , new ContextSensitiveCellRenderer()
                    , escapeActionEditor.getContext());
            CellEditorManager.registerEditor(escapeActionConverter.getType()
                    , (new CellEditorFactory() {

                public CellEditor create() {
                    return new EnumCellEditor(escapeActionConverter);
                }
            }), escapeActionEditor.getContext());
            DOCKABLE_FRAME_INTROSPECTOR.getProperty(STRINGS[6])
                    .setConverterContext(escapeActionConverter.getContext());
            DOCKABLE_FRAME_INTROSPECTOR.getProperty(STRINGS[6])
                    .setEditorContext(escapeActionEditor.getContext());

            // Values are listed as 1 then 0, so STRINGS[37] labels 1 and STRINGS[2] labels 0; the
            // default, 0, is therefore paired with the second label, not the first.
            EnumConverter orientationConverter = new EnumConverter(STRINGS[17]
                    , int.class
                    , new Object[]{Integer.valueOf(1), Integer.valueOf(0)}
                    , new String[]{STRINGS[37], STRINGS[2]}, Integer.valueOf(0));
            ObjectConverterManager.registerConverter(orientationConverter.getType()
                    , orientationConverter, orientationConverter.getContext());
            final EnumCellEditor orientationEditor = new EnumCellEditor(orientationConverter);
            CellRendererManager.registerRenderer(orientationConverter.getType()
                    , new ContextSensitiveCellRenderer()
                    , orientationEditor.getContext());
            CellEditorManager.registerEditor(orientationConverter.getType()
                    , new CellEditorFactory() {

                public CellEditor create() {
                    return new EnumCellEditor(orientationConverter);
                }
            }, orientationEditor.getContext());

            // the orientation converter is shared by five docking manager properties
            DOCKING_MANAGER_INTROSPECTOR.getProperty(decrypt(toChars("")))
                    .setConverterContext(orientationConverter.getContext());
            // Each converter-context call is paired with an editor-context call on its own decoded
            // key; the two keys of a pair must name the same property for that property to get
            // both contexts.
            DOCKING_MANAGER_INTROSPECTOR.getProperty(decrypt(toChars("")))
                    .setEditorContext(orientationEditor.getContext());
            DOCKING_MANAGER_INTROSPECTOR.getProperty(decrypt(toChars("")))
                    .setConverterContext(orientationConverter.getContext());
            DOCKING_MANAGER_INTROSPECTOR.getProperty(decrypt(toChars("")))
                    .setEditorContext(orientationEditor.getContext());
            DOCKING_MANAGER_INTROSPECTOR.getProperty(decrypt(toChars("")))
                    .setConverterContext(orientationConverter.getContext());
            DOCKING_MANAGER_INTROSPECTOR.getProperty(decrypt(toChars("")))
                    .setEditorContext(orientationEditor.getContext());
            DOCKING_MANAGER_INTROSPECTOR.getProperty(decrypt(toChars("")))
                    .setConverterContext(orientationConverter.getContext());
            DOCKING_MANAGER_INTROSPECTOR.getProperty(decrypt(toChars("")))
                    .setEditorContext(orientationEditor.getContext());
            DOCKING_MANAGER_INTROSPECTOR.getProperty(decrypt(toChars("")))
                    .setConverterContext(orientationConverter.getContext());
            DOCKING_MANAGER_INTROSPECTOR.getProperty(decrypt(toChars("")))
                    .setEditorContext(orientationEditor.getContext());

            // Four values from -1 to 2, with default 0, the second entry. STRINGS[47] names the
            // converter and is also the key that DOCKING_MANAGER_PROPERTIES holds and getProperty
            // looks up below.
            EnumConverter dbclickActionConverter = new EnumConverter(STRINGS[47]
                    , int.class
                    , new Object[]{Integer.valueOf(-1), Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(2)}
                    , new String[]{STRINGS[33], STRINGS[50], STRINGS[49]
                            , STRINGS[42]}, Integer.valueOf(0));
            ObjectConverterManager.registerConverter(dbclickActionConverter.getType()
                    , dbclickActionConverter, dbclickActionConverter.getContext());
            final EnumCellEditor dbclickActionEditor = new EnumCellEditor(dbclickActionConverter);
            CellRendererManager.registerRenderer(dbclickActionConverter.getType()
                    , new ContextSensitiveCellRenderer()
                    , dbclickActionEditor.getContext());
            CellEditorManager.registerEditor(dbclickActionConverter.getType()
                    , new CellEditorFactory() {

                public CellEditor create() {
                    return new EnumCellEditor(dbclickActionConverter);
                }
            }, dbclickActionEditor.getContext());
            DOCKING_MANAGER_INTROSPECTOR.getProperty(STRINGS[47])
                    .setConverterContext(dbclickActionConverter.getContext());
            DOCKING_MANAGER_INTROSPECTOR.getProperty(STRINGS[47])
                    .setEditorContext(dbclickActionEditor.getContext());

            // Values 0 to 3 in order, with default 0. STRINGS[36] links the converter name, the
            // property key and its entry in the docking manager key array.
            EnumConverter outlineModeConverter = new EnumConverter(STRINGS[36]
                    , int.class
                    , new Object[]{Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3)}
                    , new String[]{STRINGS[43], STRINGS[32], STRINGS[26]
                            , STRINGS[10]}, Integer.valueOf(0));
            ObjectConverterManager.registerConverter(outlineModeConverter.getType()
                    , outlineModeConverter, outlineModeConverter.getContext());
            final EnumCellEditor outlineModeEditor = new EnumCellEditor(outlineModeConverter);
            CellRendererManager.registerRenderer(outlineModeConverter.getType()
                    , new ContextSensitiveCellRenderer()
                    , outlineModeEditor.getContext());
            CellEditorManager.registerEditor(outlineModeConverter.getType()
                    , new CellEditorFactory() {

                public CellEditor create() {
                    return new EnumCellEditor(outlineModeConverter);
                }
            }, outlineModeEditor.getContext());
            DOCKING_MANAGER_INTROSPECTOR.getProperty(STRINGS[36])
                    .setConverterContext(outlineModeConverter.getContext());
            DOCKING_MANAGER_INTROSPECTOR.getProperty(STRINGS[36])
                    .setEditorContext(outlineModeEditor.getContext());

            // Values 0 to 3, with default 1, which pairs with the second label, STRINGS[3]. Unlike
            // the two groups above, the property key here is decoded on its own rather than taken
            // from the pool.
            EnumConverter splitPriorityConverter = new EnumConverter(STRINGS[31]
                    , int.class
                    , new Object[]{Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3)}
                    , new String[]{STRINGS[38], STRINGS[3], STRINGS[45]
                            , STRINGS[0]}, Integer.valueOf(1));
            ObjectConverterManager.registerConverter(splitPriorityConverter.getType()
                    , splitPriorityConverter, splitPriorityConverter.getContext());
            final EnumCellEditor splitPriorityEditor = new EnumCellEditor(splitPriorityConverter);
            CellRendererManager.registerRenderer(splitPriorityConverter.getType()
                    , new ContextSensitiveCellRenderer()
                    , splitPriorityEditor.getContext());
            CellEditorManager.registerEditor(splitPriorityConverter.getType()
                    , new CellEditorFactory() {

                public CellEditor create() {
                    return new EnumCellEditor(splitPriorityConverter);
                }
            }, splitPriorityEditor.getContext());
            DOCKING_MANAGER_INTROSPECTOR.getProperty(decrypt(toChars("")))
                    .setConverterContext(splitPriorityConverter.getContext());
            DOCKING_MANAGER_INTROSPECTOR.getProperty(decrypt(toChars("")))
                    .setEditorContext(splitPriorityEditor.getContext());

            // Three values, 0, 1 and 2, with default 0; STRINGS[4] is again shared by the
            // converter name, the property key and the docking manager key array.
            EnumConverter floatingContainerTypeConverter = new EnumConverter(STRINGS[4]
                    , int.class
                    , new Object[]{Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(2)}
                    , new String[]{STRINGS[46]
                            , STRINGS[30], STRINGS[13]}, Integer.valueOf(0));
            ObjectConverterManager.registerConverter(floatingContainerTypeConverter.getType()
                    , floatingContainerTypeConverter, floatingContainerTypeConverter.getContext());
            final EnumCellEditor floatingContainerEditor = new EnumCellEditor(floatingContainerTypeConverter);
            CellRendererManager.registerRenderer(floatingContainerTypeConverter.getType(), new ContextSensitiveCellRenderer()
                    , floatingContainerEditor.getContext());
            CellEditorManager.registerEditor(floatingContainerTypeConverter.getType(), new CellEditorFactory() {

                public CellEditor create() {
                    return new EnumCellEditor(floatingContainerTypeConverter);
                }
            }, floatingContainerEditor.getContext());
            DOCKING_MANAGER_INTROSPECTOR.getProperty(STRINGS[4])
                    .setConverterContext(floatingContainerTypeConverter.getContext());
            DOCKING_MANAGER_INTROSPECTOR.getProperty(STRINGS[4])
                    .setEditorContext(floatingContainerEditor.getContext());

            // Only 0 and 6 are listed, so the numbers between them are not among its values; the
            // default, 0, pairs with STRINGS[24].
            EnumConverter stateConverter = new EnumConverter(STRINGS[20]
                    , int.class
                    , new Object[]{Integer.valueOf(0), Integer.valueOf(6)}
                    , new String[]{STRINGS[24]
                            , STRINGS[55]}, Integer.valueOf(0));
            ObjectConverterManager.registerConverter(stateConverter.getType()
                    , stateConverter, stateConverter.getContext());
            final EnumCellEditor stateEditor = new EnumCellEditor(stateConverter);
            CellRendererManager.registerRenderer(stateConverter.getType(), new ContextSensitiveCellRenderer()
                    , stateEditor.getContext());
            CellEditorManager.registerEditor(stateConverter.getType(), new CellEditorFactory() {

                public CellEditor create() {
                    return new EnumCellEditor(stateConverter);
                }
            }, stateEditor.getContext());
            DOCKING_MANAGER_INTROSPECTOR.getProperty(decrypt(toChars("")))
                    .setConverterContext(stateConverter.getContext());
            DOCKING_MANAGER_INTROSPECTOR.getProperty(decrypt(toChars("")))
                    .setEditorContext(stateEditor.getContext());

            // int property edited as text, converted through the side converter's context
            final c sideCellConverter = new c(STRINGS[12]
                    , sideConverter.getContext());
            // A second c instance, named STRINGS[12] and built on the side converter's context, is
            // registered for int.class under its own context, so it sits beside the first c
            // registration, provided the two contexts differ.
            ObjectConverterManager.registerConverter(int.class
                    , sideCellConverter, sideCellConverter.getContext());
            // Named like that c instance and used, as before, to pair a TextFieldCellEditor and a
            // type-aware renderer with one docking manager property.
            EditorContext sideEditorContext = new EditorContext(STRINGS[12]);
            CellRendererManager.registerRenderer(int.class
                    , new ContextSensitiveCellRenderer(int.class), sideEditorContext);
            CellEditorManager.registerEditor(int.class, new CellEditorFactory() {

                public CellEditor create() {
                    return new TextFieldCellEditor(int.class);
                }
            }, sideEditorContext);
            // This property takes its conversion from the side-based c instance and its editing
            // from the text field context; the two keys here are decoded separately and must name
            // the same property.
            DOCKING_MANAGER_INTROSPECTOR.getProperty(decrypt(toChars("")))
                    .setConverterContext(sideCellConverter.getContext());
            DOCKING_MANAGER_INTROSPECTOR.getProperty(decrypt(toChars("")))
                    .setEditorContext(sideEditorContext);
        }
        catch (IntrospectionException ie) {
            // The exception is only printed, so class initialisation still completes and callers
            // see no error, while anything after the failing step stays unset.
            ie.printStackTrace();
        }
    }

    // first decoding step: a single-character string is flipped with 0x22
    private static char[] toChars(String s) {
        // toCharArray yields a new array on each call, which decrypt then overwrites in place, so
        // no string's own data is changed.
        char[] cc = s.toCharArray();
        // Only strings shorter than two characters get this extra step; longer ones pass to
        // decrypt unchanged.
        if (cc.length < 2) {
            // For a one-character string this XOR with 0x22 runs first, and decrypt then XORs the
            // same character again with its index-0 key byte, 0x47.
            cc[0] ^= 0x22;
        }
        return cc;
    }

    // second decoding step: XOR with a five-byte repeating key
    private static String decrypt(char[] cc) {
        // Each position is XORed with one of five key bytes chosen by i % 5, so the key repeats
        // every five characters; for example, positions 2 and 7 both use 0x6b.
        for (int i = 0, len = cc.length; i < len; i++) {
            // The chained conditional maps remainders 0, 1, 2 and 3 to 0x47, 0x10, 0x6b and 0x59,
            // and any other remainder, which for a non-negative index can only be 4, to 0x22.
            cc[i] = (char)(cc[i] ^ (i%5==0?0x47:i%5==1?0x10:i%5==2?0x6b:i%5==3?0x59:0x22));
        }
        // Interning returns the canonical String instance, so an equal key decoded in two places,
        // such as a getProperty argument and an array entry, is the same object.
        return new String(cc).intern();
    }
}
