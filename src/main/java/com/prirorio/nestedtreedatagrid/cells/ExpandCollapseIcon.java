package com.prirorio.nestedtreedatagrid.cells;

import android.content.Context;
import android.util.AttributeSet;

import com.prirorio.controls.ExtendedImageView;
import com.prirorio.controls.core.Event;
import com.prirorio.nestedtreedatagrid.FlexDataGridColumnLevel;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridCell;
import com.prirorio.nestedtreedatagrid.valueobjects.RowInfo;
import com.prirorio.utils.UIUtils;

/**
 * A special Image control specific to Expand Collapse cells, displays the correct image.
 */
public class ExpandCollapseIcon extends ExtendedImageView implements IExpandCollapseComponent {

    /**
     * Flag indicating if the cell currently has children.
     */
    private Boolean hasChildren = false;

    @Override
    public void showHideIcon(int visibility) {
        this.setVisibility(visibility);
    }

    /**
     * Flag indicating if the cell is open or not.
     */
    private Boolean open = false;

    /**
     * Constructor.
     * @param context
     */
    public ExpandCollapseIcon(Context context) {
        super(context);
    }

    /**
     * Constructor.
     * @param context
     * @param attrs
     */
    public ExpandCollapseIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor.
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public ExpandCollapseIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Flag indicating if the cell is open or not.
     * @return
     */
    public Boolean getOpen() {
        return open;
    }

    /**
     * Flag indicating if the cell is open or not.
     * @param open
     */
    public void setOpen(Boolean open) {
        this.open = open;
    }

    /**
     * Flag indicating if the cell currently has children.
     * @return
     */
    public Boolean getHasChildren() {
        return hasChildren;
    }

    /**
     * Flag indicating if the cell currently has children.
     * @param hasChildren
     */
    public void setHasChildren(Boolean hasChildren) {
        this.hasChildren = hasChildren;
    }

    @Override
    public IFlexDataGridCell getCell() {
        if (this.getParent() == null)return null;
        return (IFlexDataGridCell)this.getParent();
    }

    @Override
    public FlexDataGridColumnLevel getLevel() {
        if(getCell() != null)return getCell().getLevel();
        return null;
    }

    @Override
    public RowInfo getRowInfo() {
        if(getCell() != null)return getCell().getRowInfo();
        return null;
    }

    @Override
    public void refreshCell() {
        if(getCell() != null)getCell().refreshCell();
    }

    /**
     * Called when an item is clicked.
     */
    @Override
    public void doClick() {
        ExpandCollapseIcon.doClick(this);
    }

    @Override
    public void setToolTip(String toolTip) {
    }


    /**
     * This method is usually invoked from a refresh method of a cell.
     * When refresh is invoked, we need to determine the state of the close/open icon and whether or not to show it.
     * @param valueHolder
     */
    public static void refreshCell(final IExpandCollapseComponent valueHolder) {
        // Only a view still attached to a hierarchy cell is refreshed; a detached view keeps its
        // last open and has-children state.
        if(valueHolder.getParent()==null)return;//the hierarchy cell must still be around.
        // Only data rows get open and child state; header, footer, filter and pager rows are left
        // as they are.
        if(valueHolder.getRowInfo().rowPositionInfo.getIsDataRow()){
            final FlexDataGridColumnLevel level = valueHolder.getLevel();
            Object currentItem = valueHolder.getRowInfo().getData();
            if (currentItem == null)return;
            valueHolder.setOpen(level.isItemOpen(currentItem));
            // Children exist if the level has a next-level renderer. In client item load mode they
            // exist only if a next level exists and this item has at least one child. Otherwise
            // they exist if no children count field is set, or if the field resolves to a value
            // above zero, so a blank field always shows the icon.
            valueHolder.setHasChildren((level.getNextLevelRenderer() != null) ||
                            (level.getIsClientItemLoadMode() ?
                                    ((level.getNextLevel() != null) && (level.getGrid().getLength(level.getChildren(currentItem, true, false,false)) > 0)) :
                                    (UIUtils.nullOrEmpty(level.getChildrenCountField()) || (((int) UIUtils.resolveExpression(currentItem, level.getChildrenCountField())) > 0))
            ));
        }
    }

    /**
     * Actually performs the click on the icon.
     */
    public static void doClick(IExpandCollapseComponent valueHolder) {
        // Clicks are ignored on a detached view, when grid interactivity is off, when there is no
        // row info, and on fill rows.
        if(valueHolder.getParent()==null)return;//the hierarchy cell must still be around.
        if(!valueHolder.getLevel().getGrid().allowInteractivity || valueHolder.getRowInfo() == null || valueHolder.getRowInfo().getIsFillRow())
            return;

        // This writes back the current open flag, so the actual toggle is left to whoever handles
        // the expand-collapse event.
        valueHolder.setOpen(valueHolder.getOpen());
        if(valueHolder instanceof FlexDataGridExpandCollapseCell){
            // Both branches send the same event through the owning cell, so listeners see it from
            // the cell and not from the icon.
            valueHolder.getCell().dispatchEvent(new Event(FlexDataGridExpandCollapseCell.EVENT_EXPAND_COLLAPSE));

        }else{
            valueHolder.getCell().dispatchEvent(new Event(FlexDataGridExpandCollapseCell.EVENT_EXPAND_COLLAPSE));
        }
        // The cell redraws its icon from its background pass; a standalone icon must be redrawn
        // here directly.
        if (valueHolder instanceof FlexDataGridExpandCollapseCell) {
            ((FlexDataGridExpandCollapseCell) valueHolder).invalidateBackground();
        } else {
            drawIcon(valueHolder);
        }


    }

    public static void drawIcon(IExpandCollapseComponent valueHolder) {
        if(valueHolder.getParent()==null)return;//the hierarchy cell must still be around.

        if(valueHolder.getLevel() == null)
            return;
        IFlexDataGridCell cell = valueHolder.getCell();

        if (cell.getRowInfo() != null && cell.getRowInfo().getIsFillRow())
            return;

        // A node with children shows the closed icon by default and the open icon when open. A
        // node without children gets a zero-size icon, which hides it but keeps it in the layout.
        if (valueHolder.getHasChildren()) {
            String resourceName = (String) valueHolder.getLevel().getStyleValue("disclosureClosedIcon");
            if (valueHolder.getOpen()) {
                resourceName = (String) valueHolder.getLevel().getStyleValue("disclosureOpenIcon");
            }
            if(valueHolder instanceof ExpandCollapseIcon){
                ExpandCollapseIcon expandCollapseIcon = (ExpandCollapseIcon)valueHolder;
                expandCollapseIcon.setImageResource(UIUtils.getResId("drawable",resourceName,expandCollapseIcon.getContext().getApplicationContext(),expandCollapseIcon.getContext().getPackageName()));
                // The icon is sized to two thirds of the row height, so a 30 pixel row gets a 20
                // by 20 icon.
                Float itemHeight = cell.getRowInfo().getHeight();
                expandCollapseIcon.setActualSize(itemHeight*2f/3f,itemHeight*2f/3f);
            }
        } else {
            if(valueHolder instanceof ExpandCollapseIcon){
                ExpandCollapseIcon expandCollapseIcon = (ExpandCollapseIcon)valueHolder;
                expandCollapseIcon.setActualSize(0f,0f);
            }
        }

    }
}
