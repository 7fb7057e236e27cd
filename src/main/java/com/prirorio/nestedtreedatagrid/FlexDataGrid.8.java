package com.prirorio.nestedtreedatagrid;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View.MeasureSpec;
import com.prirorio.controls.core.ClassFactory;
import com.prirorio.controls.core.ExtendedVerticalScrollView;
import com.prirorio.controls.core.Function;
import com.prirorio.controls.core.IBackgroundDrawable;
import com.prirorio.controls.core.IEventDispatcher;
import com.prirorio.controls.core.ReflectionException;
import com.prirorio.controls.interfaces.ISpinnerOwner;
import com.prirorio.export.exporters.Exporter;
import com.prirorio.grids.dependencies.IPersistable;
import com.prirorio.nestedtreedatagrid.behaviors.rowedit.RowEditBehavior;
import com.prirorio.nestedtreedatagrid.events.FlexDataGridEvent;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridAllEventListener;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridCell;
import com.prirorio.nestedtreedatagrid.valueobjects.CellInfo;
import com.prirorio.utils.DateRange;
import com.prirorio.utils.UIUtils;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Combines the grid's background filler drawing with building the grid from an XML definition; XML
 * attribute names map onto properties of the grid, levels, columns and column groups.
 */
public class FlexDataGrid extends NdgBase implements ISpinnerOwner, IPersistable {


    /**
     * Paints alternating row backgrounds and grid lines into the empty area of the left-locked,
     * right-locked and body sections, so the area below the last data row keeps the look of real
     * rows.
     */
    public void drawFiller() {

        Integer[] alternatingRowColors = (Integer[]) getStyle("alternatingItemColors");
        getBodyContainer().setBackgroudFillerSize();
        getLeftLockedContent().setBackgroudFillerSize();
        getRightLockedContent().setBackgroudFillerSize();

        Boolean verticalGridLines = (Boolean) getStyle("verticalGridLines");
        int verticalGridLineThickness = (Integer) getStyle("verticalGridLineThickness");
        Integer verticalGridLineColor = (Integer) getStyle("verticalGridLineColor");

        Boolean horizontalGridLines = (Boolean) getStyle("horizontalGridLines");
        int horizontalGridLineThickness = (Integer) getStyle("horizontalGridLineThickness");
        Integer horizontalGridLineColor = (Integer) getStyle("horizontalGridLineColor");


        IBackgroundDrawable[] toDraw;
        // Each section gets its own column list: left-locked columns for the left section,
        // right-locked for the right, and unlocked columns for the body.
        for (IBackgroundDrawable drawable : toDraw = new IBackgroundDrawable[]{getLeftLockedContent(), getRightLockedContent(), getBodyContainer()}) {
            List<FlexDataGridColumn> cols = drawable == getLeftLockedContent() ? getColumnLevel().getLeftLockedColumns() :
                    drawable == getRightLockedContent() ? getColumnLevel().getRightLockedColumns() : getColumnLevel().getUnLockedColumns();
            ExtendedVerticalScrollView sectionToDraw = drawable.getSectionToDraw();
            // Lines and rectangles from the previous pass are cleared first, because every call
            // rebuilds the whole filler from scratch.
            sectionToDraw.lines.clear();
            sectionToDraw.rectangles.clear();
            sectionToDraw.invalidate();

            Float y = 0f;
            // Counting starts at the number of rows already placed, so the odd/even alternation
            // carries on from the last real row without breaking the pattern.
            Integer i = getBodyContainer().getItemVerticalPositions().size();

            int rowHeight = getColumnLevel().getRowHeight();

            // These caches are per section and are filled on the first filler row, so later rows
            // reuse the same per-column results.
            Map<String, Object> colorCache = new HashMap<String, Object>();
            Map<String, Boolean> lastColCache = new HashMap<String, Boolean>();
            Map<String, Boolean> colVisCache = new HashMap<String, Boolean>();
            getHorizontalScrollPosition();
            // Rows are laid down until the section's specified height is covered.
            while (y < sectionToDraw.getSpecifiedHeight()) {
                boolean lastPartialBlock = false;
                // If a full row would overflow, the last block is cut to the remaining height.
                // Example: height 100, row height 30, y 90 gives a 10-pixel block, after which the
                // loop stops.
                if (y + rowHeight > sectionToDraw.getSpecifiedHeight()) {
                    rowHeight = (int) (sectionToDraw.getSpecifiedHeight() - y);
                    lastPartialBlock = true;
                }
                Float x = 0f;

                // The parity of i picks the color: odd rows use alternatingItemColors[0] and even
                // rows use [1], so that style must hold at least two entries.
                boolean odd = i % 2 != 0;

                // filler for the disclosure icon column
                if (getEnableDefaultDisclosureIcon() && (getColumnLevel().getNextLevel() != null || getColumnLevel().getNextLevelRenderer() != null) &&
                        ((drawable == getLeftLockedContent() && getLockDisclosureCell()) || (drawable == getBodyContainer() && !getLockDisclosureCell()))) {

                    // The disclosure-icon filler is drawn only in the section that holds the
                    // disclosure cell, and only when the level has a next level or a next-level
                    // renderer.
                    Integer color = alternatingRowColors[odd ? 0 : 1];
                    // With no columns in this section, the disclosure filler spans the whole
                    // section width; otherwise it spans only the level's nest indent.
                    int width = cols.size() == 0 ? sectionToDraw.getSpecifiedWidth() : getColumnLevel().getDeepNestIndent();
                    x = computeAutoAdjustHeight(sectionToDraw, color, y, x, width, verticalGridLines, verticalGridLineThickness, verticalGridLineColor, rowHeight);

                }


                for (FlexDataGridColumn col : cols) {
                    // Visibility is computed once per column and then cached. Locked columns
                    // always count as visible.
                    Boolean vis = colVisCache.containsKey(col.getUniqueIdentifier()) ? colVisCache.get(col.getUniqueIdentifier()) :
                            getBodyContainer().isInVisibleHorizontalRange(x, col.getSpecifiedWidth()) || col.getIsLocked();
                    colVisCache.put(col.getUniqueIdentifier(), vis);

                    // The last column in each section is drawn without a vertical grid line, so no
                    // line sits on the section's outer edge.
                    Boolean lastCol = lastColCache.containsKey(col.getUniqueIdentifier()) ? lastColCache.get(col.getUniqueIdentifier()) :
                            (drawable == getLeftLockedContent() && col.getIsLastleftLocked()) ||
                                    (drawable == getRightLockedContent() && col.getIsLastrightLocked()) ||
                                    (drawable == getBodyContainer() && col.getIsLastUnLocked());
                    lastColCache.put(col.getUniqueIdentifier(), lastCol);


                    Integer color = alternatingRowColors[odd ? 0 : 1];
                    // A column's own background color overrides the alternating color, on every
                    // row of the filler.
                    if (!colorCache.containsKey(col.getUniqueIdentifier()) && col.backgroundColor != null) {
                        colorCache.put(col.getUniqueIdentifier(), col.backgroundColor);
                    }
                    if (colorCache.containsKey(col.getUniqueIdentifier())) color = (Integer) colorCache.get(col.getUniqueIdentifier());


                    int width = col.getSpecifiedWidth();

                    x = computeAutoAdjustHeight(sectionToDraw, color, y, x, width, verticalGridLines && !lastCol, verticalGridLineThickness, verticalGridLineColor,
                            rowHeight);

                }
                // No horizontal line is drawn under a partial last block, because its bottom edge
                // is the section edge and not a row boundary.
                if (horizontalGridLines && !lastPartialBlock) {
                    // The line goes one pixel above the next row's top, so it stays inside the
                    // current row's block.
                    sectionToDraw.lines.add(Arrays.asList((Object) new Rect(0, y.intValue() + rowHeight - 1, sectionToDraw.getSpecifiedWidth(), y.intValue() + rowHeight - 1), horizontalGridLineColor, horizontalGridLineThickness));
                }
                y = y + rowHeight;

                i++;
                if (lastPartialBlock) break;
            }


        }

    }

    /**
     * Adds one filled cell rectangle, plus an optional vertical line at its right edge, and
     * returns the x where the next cell begins, i.e. x + width.
     */
    private static Float computeAutoAdjustHeight(ExtendedVerticalScrollView rectLayer, Integer color, Float y, Float x, int width, boolean verticalGridLines, int verticalGridLineThickness, Integer verticalGridLineColor, Integer rowHeight) {
        rectLayer.addRect(x, y, x + Float.valueOf(width), y + Float.valueOf(rowHeight), color, 1);

        if (verticalGridLines) {
            // The line is moved left by its own thickness so it stays inside the cell. Example: x
            // 0, width 100, thickness 1 puts it at 99.
            rectLayer.addLine((x + width - verticalGridLineThickness), y, x + width - verticalGridLineThickness, y + rowHeight, verticalGridLineColor, verticalGridLineThickness);
        }

        x = x + width;
        return x;
    }

    /**
     * A cell is editable only when its column is editable and cellEditableFunction, if set,
     * returns true. A null result from that function throws on unboxing.
     */
    public boolean isCellEditable(IFlexDataGridCell cell) {
        if (cell instanceof IFlexDataGridCell && cell.getColumn() != null && cell.getColumn().getEditable() &&
                (cellEditableFunction == null || (Boolean) cellEditableFunction.execute(cell))) {
            return true;
        }
        return false;
    }

    Paint paint = new Paint();

    String caption = "";
    public Function cellEditableFunction;
    private Date lastDataChangeDate = null;

    private Float fadeAlpha = 0f;

    @Override
    public void traceEvent(String message) {
        // On the first call the elapsed time is zero. After that, the milliseconds since the
        // previous call are added to fadeAlpha.
        if (lastDataChangeDate == null) lastDataChangeDate = new Date();
        Date now = new Date();
        float timeElapsed = now.getTime() - lastDataChangeDate.getTime();
        fadeAlpha = fadeAlpha + timeElapsed;
        lastDataChangeDate = now;
    }

    public RowEditBehavior rowEditBehavior;

    public boolean getEnableRowEdit() {
        // rowEditBehavior must be assigned before this getter or the matching setter is called.
        return rowEditBehavior.enabled;
    }

    public void setEnableRowEdit(boolean val) {
        rowEditBehavior.enabled = val;
    }

    public void destroyItemEditor() {
        // An editor is closed only while the body is in edit mode, so calling this when nothing is
        // being edited does nothing.
        if (getBodyContainer().getInEdit()) {
            getBodyContainer().endEdit(getBodyContainer().getCurrentEditor(), null);
        }
    }

    private Exporter exporter;

    public Exporter getNativeExcelExporter() {
        return exporter;
    }

    public void setNativeExcelExporter(Exporter val) {
        this.exporter = val;
    }

    public IFlexDataGridCell getCellFromEventTarget(Object target) {
        return getBodyContainer().getCellFromEventTarget(target);
    }

    public Object delegate;

    @Override
    public void setSelectedCells(ArrayList<CellInfo> selectedCells) {
        super.setSelectedCells(selectedCells);
        checkTrial();
    }

    /**
     * Cache of EVENT_ constant values per class name, filled on first use and shared by all grids.
     */
    private static Map<String, List<String>> eventNamesByClass = new HashMap<String, List<String>>();


    /**
     * this method allows loading a flex data grid from an xml definition rather than creating one by hand in code.
     * <p/>
     * Note that each property name in the XML mirrors the property name in this java class
     *
     * @param xmlString An xml definition of the Grid
     */
    public void buildFromXml(String xmlString) {
        Log.d("FlexDataGrid", "Parse");
        // Every double quote is turned into a single quote before parsing, so quote characters
        // inside attribute values change as well.
        xmlString = xmlString.replaceAll("\"", "'");
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        try {
            // External entities are turned off where the parser supports it. Without that support,
            // parsing goes on with the parser's defaults.
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // the parser does not support these features; parse with its defaults
        }
        Document document;
        try {
            DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();
            InputSource source = new InputSource();
            source.setCharacterStream(new StringReader(xmlString));
            document = builder.parse(source);
        } catch (ParserConfigurationException e) {
            // Malformed XML or a read failure surfaces as an unchecked exception, and the grid is
            // left unchanged.
            throw new RuntimeException(e);
        } catch (SAXException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        NodeList documentChildren = document.getChildNodes();
        // Attributes on the root element are applied to the grid itself; "level" and "columns"
        // children configure the top column level.
        for (int i = 0; i < documentChildren.getLength(); i++) {
            Node item = documentChildren.item(i);
            if (getElementName(item) == null) continue;
            NamedNodeMap attrs = item.getAttributes();
            for (int j = 0; j < attrs.getLength(); j++) {
                applyAttribute(this, attrs.item(j), item);
            }
            NodeList children = item.getChildNodes();
            for (int j = 0; j < children.getLength(); j++) {
                Node child = children.item(j);
                if (getElementName(child) == null) continue;
                if (getElementName(child).equals("level")) {
                    parseLevel(child, this.getColumnLevel());
                } else if (getElementName(child).equals("columns")) {
                    nodeToMap(child, this.getColumnLevel());

                }
            }


        }
        // The level is initialized and the grid rebuilt only after all properties are set, and
        // creation complete fires last.
        this.getColumnLevel().initializeLevel(this);
        rebuild();
        Log.d("FlexDataGrid", "End Parse 1");
        dispatchEvent(new FlexDataGridEvent(FlexDataGridEvent.EVENT_CREATION_COMPLETE, this));
        Log.d("FlexDataGrid", "End Parse 2");

    }


    /**
     * Builds the columns of a level from a "columns" node. If any child is a columnGroup, the
     * whole list becomes grouped columns; otherwise every child must be a plain column, or the
     * cast fails.
     */
    private Map<String, Object> nodeToMap(Node colsNode, FlexDataGridColumnLevel level) {
        ArrayList cols = new ArrayList();
        boolean hasColumnGroup = false;

        Node colNode = null;
        int j = 0;
        for (j = 0; j < colsNode.getChildNodes().getLength(); j++) {
            colNode = colsNode.getChildNodes().item(j);
            if (getElementName(colNode) == null) continue;
            if (getElementName(colNode).equals("columnGroup")) {
                hasColumnGroup = true;
                FlexDataGridColumnGroup group =
                        ((FlexDataGridColumnGroup) parseColumnGroup(colNode));
                cols.add(group);

            } else {
                cols.add(((FlexDataGridColumn) parseColumn(colNode)));

            }
        }
        if (hasColumnGroup) {
            level.setGroupedColumns(cols);
        } else {
            ArrayList<FlexDataGridColumn> columns = new ArrayList<FlexDataGridColumn>();

            for (FlexDataGridColumn c : (ArrayList<FlexDataGridColumn>) cols) {
                columns.add(c);
            }
            level.setColumns(columns);
        }

        Map<String, Object> retVal = new HashMap<String, Object>();
        retVal.put("cols", cols);
        retVal.put("hasColumnGroups", hasColumnGroup);
        // The returned map reports the final loop index and the last child visited. Callers here
        // ignore it.
        retVal.put("j", j);
        retVal.put("colNode", colNode);
        return retVal;
    }


    private Object parseColumn(Node colNode) {
        FlexDataGridColumn col = new FlexDataGridColumn();
        // A "type" of checkbox picks the checkbox column class. The type attribute itself is not
        // applied as a property.
        if (colNode.getAttributes() != null &&
                colNode.getAttributes().getNamedItem("type") != null &&
                colNode.getAttributes().getNamedItem("type").getTextContent().equals("checkbox")) {
            col = new FlexDataGridCheckBoxColumn();
        }
        NamedNodeMap colAttrs = colNode.getAttributes();
        for (int k = 0; k < colAttrs.getLength(); k++) {
            Node colAtt = colAttrs.item(k);
            if (!getElementName(colAtt).equals("type")) {
                applyAttribute(col, colAtt, colNode);
            }
        }
        return col;
    }

    private Object parseColumnGroup(Node colNode) {
        FlexDataGridColumnGroup group = new FlexDataGridColumnGroup();
        NamedNodeMap colAttrs = colNode.getAttributes();
        for (int k = 0; k < colAttrs.getLength(); k++) {
            Node colAtt = colAttrs.item(k);
            applyAttribute(group, colAtt, colNode);

        }
        List<Object> cols = new ArrayList<Object>();
        boolean hasGroups = false;
        int index = 0;
        // index of the first element child
        for (int k = 0; k < colNode.getChildNodes().getLength(); k++) {
            int m = k;
            Node n = colNode.getChildNodes().item(k);
            index = m;
            if (getElementName(n) == null) continue;
            break;
        }
        Node ch = colNode.getChildNodes().item(index);
        // A group's columns are read from the children of its first element child, a wrapper node,
        // not from the group node itself.
        NodeList childNodes = ch.getChildNodes();
        for (int k = 0; k < childNodes.getLength(); k++) {
            Node colChild = childNodes.item(k);

            if (colChild.getAttributes() == null || getElementName(colChild) == null) continue;
            if (getElementName(colChild).equals("columnGroup")) {
                hasGroups = true;
                cols.add(parseColumnGroup(colChild));
            } else {
                cols.add(parseColumn(colChild));
            }
        }
        // Once any nested group appears, every entry is cast to a group, so groups and plain
        // columns can't be mixed at one level.
        if (hasGroups) {
            for (Object col : cols) {
                group.getColumnGroups().add(((FlexDataGridColumnGroup) col));

            }

        } else {
            List<FlexDataGridColumn> columns = new ArrayList<FlexDataGridColumn>();
            for (Object c : cols) {
                columns.add((FlexDataGridColumn) c);
            }
            group.setColumns(columns);
        }
        return group;
    }

    /**
     * Applies level attributes, then recursively builds a next level from the first element inside
     * "nextLevel" and columns from "columns".
     */
    private void parseLevel(Node child, FlexDataGridColumnLevel columnLevel) {

        NamedNodeMap attributes = child.getAttributes();
        for (int j = 0; j < attributes.getLength(); j++) {
            applyAttribute(columnLevel, attributes.item(j), child);

        }
        NodeList levelChildren = child.getChildNodes();

        for (int j = 0; j < levelChildren.getLength(); j++) {
            Node levelChild = levelChildren.item(j);
            if (getElementName(levelChild) == null) continue;
            if (getElementName(levelChild).equals("nextLevel")) {
                // Each nextLevel replaces any existing next level with a new one bound to the same
                // grid.
                columnLevel.setNextLevel(new FlexDataGridColumnLevel(columnLevel.getGrid()));

                int index = 0;
                NodeList levelChildrenNext = levelChild.getChildNodes();
                for (int k = 0; k < levelChildrenNext.getLength(); k++) {
                    int m = k;
                    Node n = levelChildrenNext.item(k);
                    index = m;
                    if (getElementName(n) == null) continue;
                    break;
                }

                Node levelChildNextLevel = levelChild.getChildNodes().item(index);

                parseLevel(levelChildNextLevel, columnLevel.getNextLevel());
            } else if (getElementName(levelChild).equals("columns")) {
                nodeToMap(levelChild, columnLevel);
            }

        }


    }


    // Converts an attribute value and assigns it to the matching property of parent,
    // or registers it as an event listener on the delegate.
    private void applyAttribute(Object parent, Node attribute, Node colNode) {
        String attributeName = getElementName(attribute);
        List<String> events = null;
        // The first time a class is seen, its public EVENT_ fields are read so their values can be
        // recognised as event attribute names.
        if (eventNamesByClass.containsKey(parent.getClass().getName())) {
            events = eventNamesByClass.get(parent.getClass().getName());
        }
        if (events == null) {
            eventNamesByClass.put(parent.getClass().getName(), new ArrayList<String>());
            events = eventNamesByClass.get(parent.getClass().getName());
            Field[] fields;
            int length = (fields = parent.getClass().getFields()).length;
            for (int i = 0; i < length; i++) {
                Field f = fields[i];
                if (f.getName().indexOf("EVENT_") == 0) {
                    try {
                        events.add((String) f.get(null));
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    } catch (IllegalArgumentException e) {
                        throw new RuntimeException(e);
                    }

                }
            }
        }


        // The value is looked up again by name on the owning node. A value starting with
        // executeMethodOnDelegate drops a 25-character prefix, and the rest is run as a method on
        // the delegate.
        Object value = colNode.getAttributes().getNamedItem(attributeName).getTextContent();
        String valueString = value.toString();
        if (valueString.startsWith("executeMethodOnDelegate")) {
            value = UIUtils.executeMethod(delegate, valueString.substring(25));
        }
        // Function, renderer, editor, formatter, date-range, spinner and event attributes need
        // resolving. Everything else is parsed as a literal value.
        if (attributeName.endsWith("Function") || attributeName.endsWith("Function2") || attributeName.endsWith("Renderer")
                || attributeName.endsWith("Editor") || attributeName.indexOf("spinnerFactory") >= 0 || attributeName.indexOf("filterDateRangeOptions") >= 0 ||
                attributeName.endsWith("Formatter")
                || attributeName.indexOf("on") == 0 || events.indexOf(attributeName) >= 0) {
            if (attributeName.indexOf("on") == 0 || events.indexOf(attributeName) >= 0) {
                // Event attributes are dropped when there is no delegate. An "on" prefix is
                // stripped to get the event name. Example: onchange gives change.
                if (delegate == null) return;
                ((IEventDispatcher) parent).addEventListener(attributeName.indexOf("on") == 0 ? attributeName.substring(2) : attributeName, new Function(delegate, (String) value));
                return;

            } else if (attributeName.indexOf("filterDateRangeOptions") < 0 && attributeName.indexOf("Formatter") <= 0) {
                if (attributeName.indexOf("Function") > 0) {
                    if (delegate == null) return;
                    // A dotted value names a static method on a class: everything before the last
                    // dot is the class, and the last token is the method.
                    if (valueString.indexOf(".") > 0) {
                        String[] tokens = valueString.split("\\.");
                        String[] namespaceArr = Arrays.copyOfRange(tokens, 0, tokens.length - 1);

                        Class c = null;
                        try {
                            c = Class.forName(UIUtils.join(namespaceArr, "."));
                        } catch (ClassNotFoundException e) {
                            throw new RuntimeException(e);
                        }
                        value = new Function(c, tokens[tokens.length - 1]);

                    } else {
                        value = new Function(delegate, (String) value);
                    }

                } else if ((attributeName.equals("filterRenderer") || attributeName.equals("footerRenderer") || attributeName.equals("headerRenderer") ||
                        attributeName.equals("pagerRenderer") || attributeName.equals("itemRenderer") || attributeName.equals("nextLevelRenderer") ||
                        attributeName.equals("iconTooltipRenderer") || attributeName.equals("spinnerFactory") || attributeName.equals("itemEditor")) && !(value instanceof ClassFactory)) {
                    try {
                        value = new ClassFactory(Class.forName((String) value));
                    } catch (ClassNotFoundException e) {
                        throw new RuntimeException(e);
                    }
                }
            } else if (attributeName.indexOf("filterDateRangeOptions") >= 0) {
                List<String> arr = new ArrayList<String>();
                // Each comma-separated name is kept if it is a custom date range, or else replaced
                // by the value of the DateRange constant with that name. Unknown names are logged
                // and skipped.
                for (String a : valueString.split(",")) {

                    try {
                        if (DateRange.customDateRanges.containsKey(a)) {
                            arr.add(a);
                            continue;
                        }

                        Field c = DateRange.class.getField(a);

                        String constant = c.get(a).toString();
                        arr.add(constant);
                    } catch (IllegalAccessException e) {
                        Log.w("FlexDataGrid", e.getMessage());
                    } catch (IllegalArgumentException e) {
                        Log.w("FlexDataGrid", e.getMessage());
                    } catch (NoSuchFieldException e) {
                        Log.w("FlexDataGrid", e.getMessage());
                    }
                }
                value = arr;
            } else if (valueString.indexOf(".") > 0) {
                value = resolveStaticField(value);
            } else {
                try {
                    value = UIUtils.getPropertyValue(delegate, valueString);
                } catch (ReflectionException e) {
                    value = UIUtils.executeMethod(delegate, valueString);
                }
            }
        } else if (valueString.toLowerCase(Locale.getDefault()).equals("false")) {
            value = (false);
        } else if (valueString.toLowerCase(Locale.getDefault()).equals("true")) {
            value = (true);
        } else if (valueString.indexOf("[") == 0) {
            // Assumes the value ends with a closing bracket. Items not starting with 0x are
            // silently left out of the color array.
            valueString = valueString.substring(1, valueString.length() - 1);
            String[] items = valueString.split(",");
            List<Integer> colors = new ArrayList<Integer>();
            for (int i = 0; i < items.length; i++) {
                if (items[i].indexOf("0x") == 0) {
                    colors.add(Color.parseColor("#" + items[i].substring(2)));
                }
            }
            value = colors.toArray(new Integer[0]);
        } else if (valueString.indexOf("0x") == 0) {
            value = Color.parseColor("#" + valueString.substring(2));
        } else if (UIUtils.isStringNumeric(valueString)) {
            value = (Integer.parseInt(valueString));
        }

        // Properties the target doesn't have are ignored without error.
        if (UIUtils.hasOwnProperty(parent, attributeName, true)) {
            UIUtils.setPropertyValue(parent, attributeName, value, true);
        }
    }

    private static Object resolveStaticField(Object value) {
        String[] tokens = value.toString().split("\\.");
        String[] namespaceArr = Arrays.copyOfRange(tokens, 0, tokens.length - 1);
        Class c = null;
        try {
            c = Class.forName(UIUtils.join(namespaceArr, "."));
            Field staticField = c.getField(tokens[tokens.length - 1]);
            value = staticField.get(null);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            throw new RuntimeException(e);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
        return value;
    }


    private static String getElementName(Node child) {
        // Text nodes report the name #text and are treated as non-elements by returning null.
        String name = child.getLocalName() != null ? child.getLocalName() : child.getNodeName();
        if (name.equals("#text"))
            return null;
        return name;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int chosenWidth = 100;
        int chosenHeight = 100;


        if (widthMode == MeasureSpec.EXACTLY) {

            chosenWidth = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            chosenWidth = Math.min(100, widthSize);
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            chosenHeight = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            chosenHeight = Math.min(100, heightSize);
        }
        setMeasuredDimension(chosenWidth, chosenHeight);
        // The chosen size is also stored through setWidth and setHeight before the base measure
        // runs.
        setWidth(chosenWidth);
        setHeight(chosenHeight);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    private Integer placeholderColor = 0xFF888888;

    public Integer getLockedSeparatorColor() {
        // This field backs the locked-separator color, defaulting to opaque gray.
        return placeholderColor;

    }

    public void setLockedSeparatorColor(Integer color) {
        placeholderColor = color;
    }


    private FlexDataGridHeaderContainer headerContainer;

    private String message = "";

    IFlexDataGridCell currentCell;


    private IFlexDataGridAllEventListener allEventListener;


    public IFlexDataGridAllEventListener getOnAllEventListener() {
        return allEventListener;
    }

    public void setOnAllEventListener(IFlexDataGridAllEventListener iFlexDataGridAllEventListener) {
        this.allEventListener = iFlexDataGridAllEventListener;
    }

}
