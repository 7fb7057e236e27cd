/*
 * Draws one cell of a nested tree data grid and manages the child views inside it: a renderer made
 * by a factory on first use, an optional column icon and an optional expand/collapse icon.
 * refreshCell binds the cell to its current level, column and row. It resets colour state, fires
 * optional grid events, creates or updates the icons, places every child inside the resolved
 * paddings and applies text alignment. Size setters mark the background dirty and re-place the
 * renderer. onDraw paints the background through CellUtils and repositions the icon. Padding and
 * grid-line settings are resolved column first, then level, then grid, then a fixed default, and
 * are stored in fields the first time they are read.
 */
package com.prirorio.nestedtreedatagrid.cells;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.prirorio.controls.ExtendedImageView;
import com.prirorio.controls.TriStateCheckBox;
import com.prirorio.controls.core.Event;
import com.prirorio.controls.core.ExtendedView;
import com.prirorio.controls.core.Function;
import com.prirorio.controls.interfaces.IFactory;
import com.prirorio.nestedtreedatagrid.FlexDataGridCheckBoxColumn;
import com.prirorio.nestedtreedatagrid.FlexDataGridColumn;
import com.prirorio.nestedtreedatagrid.FlexDataGridColumnLevel;
import com.prirorio.nestedtreedatagrid.events.FlexDataGridEvent;
import com.prirorio.nestedtreedatagrid.interfaces.IFixedWidth;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridCell;
import com.prirorio.nestedtreedatagrid.interfaces.IFlexDataGridDataCell;
import com.prirorio.nestedtreedatagrid.utils.FlexVersionSpecific;
import com.prirorio.nestedtreedatagrid.valueobjects.ComponentInfo;
import com.prirorio.nestedtreedatagrid.valueobjects.RowInfo;
import com.prirorio.utils.UIUtils;

/**
 * Lint's draw-allocation warning is silenced because onDraw builds a new FlexDataGridEvent on each
 * pass while the grid's cellRendered dispatch is on.
 */
@SuppressLint("DrawAllocation")
public class FlexDataGridCell extends ExtendedView implements
		IFlexDataGridCell {
	/**
	 * Most methods reach the grid through getLevel().getGrid(), so they need the level to be set;
	 * onDraw and updateDisplayList return early while it is null.
	 */
	private FlexDataGridColumnLevel level;
	private FlexDataGridColumn column;
	private RowInfo rowInfo;
	/**
	 * Set through setCurrentBackgroundColors, which also marks the background dirty and requests a
	 * redraw; refreshCell resets it to null.
	 */
	private Object currentBackgroundColors;
	private Object currentTextColors;
	private ComponentInfo componentInfo;

	public Boolean getBackgroundDirty() {
		return backgroundDirty;
	}

	public void setBackgroundDirty(Boolean backgroundDirty) {
		this.backgroundDirty = backgroundDirty;
	}

	public ComponentInfo getComponentInfo() {
		return componentInfo;
	}

	public void setComponentInfo(ComponentInfo componentInfo) {
		this.componentInfo = componentInfo;
	}

	/**
	 * Starts true and becomes false at the first refreshCell, so it tells whether the cell has
	 * ever been refreshed.
	 */
	private Boolean newlyCreated = true;
	public Boolean getIsNewlyCreated() {
		return newlyCreated;
	}

	public Boolean getDestroyed() {
		return destroyed;
	}

	public void setDestroyed(Boolean destroyed) {
		this.destroyed = destroyed;
	}

	public RowInfo getRowInfo() {
		return rowInfo;
	}

	public void setRowInfo(RowInfo rowInfo) {
		this.rowInfo = rowInfo;

	}

	/**
	 * destroy sets it to true and refreshCell sets it back to false.
	 */
	private Boolean destroyed;
	public FlexDataGridCell(Context context) {
		super(context);
	}

	public FlexDataGridCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlexDataGridCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public Object getCurrentTextColors() {
		return currentTextColors;
	}

	public void setCurrentTextColors(Object currentTextColors) {
		this.currentTextColors = currentTextColors;
	}

	public Object getcurrentBackgroundColors() {
		return currentBackgroundColors;
	}

	/**
	 * Besides storing the value, this flags the background for repainting and schedules layout and
	 * redraw, so a colour change shows without any further call.
	 */
	public void setCurrentBackgroundColors(Object currentBackgroundColors) {
		this.currentBackgroundColors = currentBackgroundColors;
		setBackgroundDirty(true);
		invalidateDisplayList();
	}

	@Override
	public FlexDataGridColumnLevel getLevel() {
		return level;
	}
	/**
	 * The field is assigned before "levelChanged" is dispatched, so listeners that read getLevel
	 * see the new level.
	 */
	@Override
	public void setLevel(FlexDataGridColumnLevel level) {
		this.level = level;
		dispatchEvent(new Event("levelChanged"));
	}

	@Override
	public FlexDataGridColumn getColumn() {
		return column;
	}

	/**
	 * As with setLevel, "columnChanged" fires only after the field holds the new column.
	 */
	public void setColumn(FlexDataGridColumn column) {
		this.column = column;
		dispatchEvent(new Event("columnChanged"));
	}

	/**
	 * Clearing the stored paddings makes the next placeComponent resolve them again from whatever
	 * column and level are then bound.
	 */
	@Override
	public void destroy() {
		level = null;
		column = null;
		rowInfo = null;
		currentBackgroundColors = null;
		currentTextColors = null;
		destroyed = true;
		bottomPadding=leftPadding=rightPadding=topPadding=null;
	}

	/**
	 * The value reaches the renderer only when UIUtils reports a "selectable" property on it;
	 * otherwise it is dropped. getRenderer creates the renderer if it does not exist yet.
	 */
	@Override
	public void setSelectable(Boolean value) {
		if(UIUtils.hasOwnProperty(getRenderer(), "selectable"))
			UIUtils.setPropertyValue(getRenderer(), "selectable", value);
	}

	public void setTruncateToFit(Boolean value) {
		if(UIUtils.hasOwnProperty(getRenderer(), "truncateToFit"))
			UIUtils.setPropertyValue(getRenderer(), "truncateToFit", value);
	}

	private String text="";
	/**
	 * The text is stored even when the renderer cannot show it. A TextView renderer gets the text,
	 * the column font size and, in data cells only, the word-wrap mode. Any other renderer gets
	 * the text only if it exposes a "text" property. After that the row's data and the grid (as
	 * "owner") are pushed to the renderer.
	 */
	public void setText(String text){
		this.text = text;
		View rnd = getRenderer(); 
		if(rnd instanceof TextView) {
			// renderer and rnd are the same object here, because getRenderer has just filled the
			// field.
			TextView tv = (TextView)renderer;
			tv.setText(text);
			
			if(getColumn()!=null && getColumn().fontSize!=null){
				// The font size is converted through its string form: a fontSize of 14 gives "14"
				// and then 14.0f. TextView.setTextSize(float) reads this as scaled pixels.
				tv.setTextSize(Float.parseFloat(getColumn().fontSize.toString()));
			}
			// Only data cells get word wrapping from this method; for other cell kinds the
			// renderer keeps its current line settings.
			if(this instanceof FlexDataGridDataCell){
				if(getWordWrap()){
					tv.setSingleLine(false);
				} else {
					tv.setSingleLine(true);					
					// setLines(1) is set as well as single-line mode, which fixes the TextView's
					// height at exactly one line.
					tv.setLines(1);
				}
			}
			
		} else{
			if(UIUtils.hasOwnProperty(rnd, "text")){
				UIUtils.setPropertyValue(rnd, "text", text);
				UIUtils.trySetters(rnd, "text", text, false);
			}
		}
		
		if(getRowInfo()!=null){
			UIUtils.trySetters(rnd, "data", getRowInfo().getData(), false);
		}
		//set owner
		if(UIUtils.hasOwnProperty(rnd, "owner")){
			// Needs a bound level, because the owner value is the level's grid.
			UIUtils.setPropertyValue(rnd, "owner",getLevel().getGrid());
			UIUtils.trySetters(rnd, "owner", getLevel().getGrid(), false);
		}

	}
	public String getText(){
		return text;
	}
	private Boolean wordWrap =false;
	/**
	 * Takes effect at once only if a TextView renderer already exists; this method never creates
	 * the renderer. Data cells apply the stored value again on the next setText.
	 */
	public void setWordWrap(Boolean wordWrap){
		this.wordWrap = wordWrap;
		if(renderer instanceof TextView) {
			TextView tv = (TextView)renderer;
			if(wordWrap){
				tv.setSingleLine(false);
			} else {
				tv.setSingleLine(true);					
				tv.setLines(1);
			}
		} 
	}
	public Boolean getWordWrap(){
		return wordWrap;
	}

	@Override
	public void setActualSize(float w, float h) {
		// The comparison runs before super stores the new size, so the background is invalidated
		// only when the size actually changes.
		if(w!=getSpecifiedWidth() || h!=getSpecifiedHeight())
			invalidateBackground();
		super.setActualSize(w, h);
		// The field check keeps this setter from creating a renderer; an existing one is resized
		// and moved inside the paddings.
		if(renderer!=null){
			placeComponent(getRenderer(), w, h,true);
		}
	}
	@Override
	public void setHeight(int value) {
		// Compared against the specified height before super updates it, so setting the same
		// height again does no repaint work.
		if(value!=getSpecifiedHeight())
			invalidateBackground();
		super.setHeight(value);
	}
	@Override
	public void setWidth(int value) {
		// Compares against the laid-out width, not the specified width. On a change the renderer
		// is re-placed using the specified size, and getRenderer creates the renderer if it is
		// missing.
		Boolean changed = getWidth() != value;

		super.setWidth(value);
		if(changed){
			invalidateBackground();
			placeComponent(getRenderer(), getSpecifiedWidth(),getSpecifiedHeight(),true);
		}

	}

	/**
	 * Needs a level with a grid, a column when icons or checkboxes are used, and a RowInfo when
	 * the column is a FlexDataGridCheckBoxColumn. Every branch ends in invalidateDisplayList, so
	 * the refreshed state is laid out and drawn again.
	 */
	public void refreshCell() {
		setDestroyed(false);
		// Through its setter this also marks the background dirty and requests a redraw.
		setCurrentBackgroundColors(null);
		setCurrentTextColors(null);
		//dispatch renderer init. 
		if (getLevel().getGrid().dispatchRendererInitialized) {
			getLevel().getGrid()
					.dispatchEvent(
							new FlexDataGridEvent(
									"rendererInitialized",
									getLevel().getGrid(), getLevel(),
									getColumn(), this, null, null, null, null));
		}
		// Checkbox setup applies only to data and header rows; any other row in a checkbox column
		// keeps its renderer as it is.
		if (getColumn() instanceof FlexDataGridCheckBoxColumn
				&& (getRowInfo().getIsDataRow() || getRowInfo()
						.getIsHeaderRow())) {
			initializeCheckBoxRenderer(getRenderer());
		}
		newlyCreated = false;
		if (getColumn() != null && getColumn().enableExpandCollapseIcon) {
			// The icon is created and added as a child only once; later refreshes reuse it and let
			// the static helpers update and redraw it.
			if (expandCollapseIcon == null) {
				expandCollapseIcon = new ExpandCollapseIcon(getContext());
				addChild(expandCollapseIcon);
			}
			ExpandCollapseIcon.refreshCell(expandCollapseIcon);
			ExpandCollapseIcon.drawIcon(expandCollapseIcon);

		}
		// Placing after the icons exist lets placeComponent position a newly created icon in the
		// same pass, through placeIcon and placeExpandCollapseIcon.
		placeComponent(getRenderer(), getSpecifiedWidth(), getSpecifiedHeight(),true);
		if (getColumn() != null && getColumn().getEnableIcon()) {
			if (this instanceof IFlexDataGridDataCell) {
				// hide the renderer's text when the column asks for it
				getRenderer().setVisibility(
						(getColumn().hideText) ? View.INVISIBLE : View.VISIBLE);
			}
			// The column's iconFunction decides the icon from the cell and a state string; "over"
			// is never passed from here.
			final Object iconUrl = this.getIconUrl(false);
			// When the icon URL becomes null, an existing icon is cleared and hidden, because
			// setIconUrl ignores values that are neither a Uri nor an Integer.
			if (iconUrl != null) {
				// The icon view is made on first need. Its click listener calls onIconMouseClick
				// by name through Function, so that method must stay public with that signature.
				if (colIcon == null) {
					colIcon = new ExtendedImageView(getContext());
					addChild(colIcon);
					colIcon.addEventListener(Event.EVENT_CLICK, new Function(this, "onIconMouseClick"));
						}
				colIcon.setVisibility(View.VISIBLE);
				setIconUrl(iconUrl);
			} else {
				if (colIcon != null) {
					 colIcon.setImageDrawable(null);
					 colIcon.setVisibility(View.INVISIBLE);
				}
			}
		}
		if(renderer instanceof TextView){
			TextView tv = (TextView)renderer;
			// With no alignment set, the text is left-aligned; every branch also centres the text
			// vertically.
			if(UIUtils.nullOrEmpty(getTextAlign()))
			{
				tv.setGravity(Gravity.LEFT| Gravity.CENTER_VERTICAL);
				
				// MeasureSpec.EXACTLY is bit 30, so ORing it onto a size builds an exact spec: a
				// specified width of 120 gives an exact 120-pixel spec.
				tv.measure(getSpecifiedWidth() | View.MeasureSpec.EXACTLY,getSpecifiedHeight()| View.MeasureSpec.EXACTLY);				
			} else {
				String align = getTextAlign();
				int gravity=Gravity.LEFT;
				if(align.equals("left")) gravity= Gravity.LEFT;
				else if(align.equals("right")) gravity= Gravity.RIGHT;
				else if(align.equals("center")) gravity= Gravity.CENTER_HORIZONTAL;
				else gravity = Integer.parseInt(align);
				tv.setGravity(gravity| Gravity.CENTER_VERTICAL);
				
				tv.measure(getSpecifiedWidth() | View.MeasureSpec.EXACTLY,getSpecifiedHeight()| View.MeasureSpec.EXACTLY);
			}
			
			
			
		}
		invalidateDisplayList();
	}

	/**
	 * Only a Uri or an Integer resource id changes the image. A resource image also makes the icon
	 * take its size from the drawable's intrinsic dimensions.
	 */
	private void setIconUrl(Object iconUrl) {
		if (iconUrl instanceof Uri) {
			colIcon.setImageURI((Uri) iconUrl);
		} else if (iconUrl instanceof Integer) {
			colIcon.setImageResource(((Integer) iconUrl).intValue());
			// scale it.
			colIcon.setActualSize(colIcon.getDrawable()
					.getIntrinsicHeight(), colIcon.getDrawable()
					.getIntrinsicWidth());
		}
	}

	public void setEnabled(Boolean value) {
		
	}
	protected void onIconMouseOver(Event event)
	{
		
	}
	public void onIconMouseClick(Event event)
	{
		// Passes the row's data and the original click event with the "iconClick" event, so a
		// RowInfo must be bound when the icon is clicked.
		getLevel().getGrid().dispatchEvent(new FlexDataGridEvent("iconClick", getLevel().getGrid(), getLevel(), getColumn(),
				this, getRowInfo().getData(), event, false, false));
	}
	protected void onTimerComplete(Event event)
	{
		
	}
	protected void onIconMouseOut(Event event)
	{
		
	}
	protected Object getIconUrl(Boolean over) {
	 	 // The state string is "disabled" when the cell is disabled; otherwise it is "over" or
	 	 // empty, depending on the flag.
	 	 return this.getColumn().iconFunction.execute(this,  !isEnabled() ? "disabled" : over ? "over":"");
	}
	
	public void setRendererSize(View rnd,float w,float h)
	{
		CellUtils.setRendererSize(rnd, w, h);
		
	}
	@Override
	public void initializeComponent()
	{
		
		super.initializeComponent();
		// Requests a layout and a redraw as soon as the base class has finished initializing.
		invalidateDisplayList();
	}
	public void invalidateDisplayList()
	{
		// requestLayout schedules a measure and layout pass, and invalidate schedules onDraw, so
		// both size and paint are refreshed.
		this.requestLayout();
		this.invalidate();
	}
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// A cell with no level draws only what the base class draws.
		if(level==null) return;
		// The flag is raised on every pass, so drawBackground always sees a dirty background,
		// whatever the size setters recorded.
		setBackgroundDirty(true);
		 drawCell(getSpecifiedWidth(),getSpecifiedHeight(),canvas);
		 // The icon is repositioned on every draw, so hover-dependent visibility follows the
		 // grid's currentCell without a refresh.
		 placeIcon();
		if (getLevel().getGrid().dispatchCellRenderered) {

			getLevel().getGrid()
					.dispatchEvent(
							new FlexDataGridEvent(
									"cellRendered",
									getLevel().getGrid(), getLevel(),
									getColumn(), this, getRowInfo().getData(),
									null, false, false));
		}

	}
	//overriding base class method
	@Override
	public void updateDisplayList(float unscaledWidth, float unscaledHeight)
	{
		super.updateDisplayList(unscaledWidth, unscaledHeight);
		if(level==null) return;
		
	}
	/**
	 * Stays null until a refresh finds a non-null icon URL for a column that has icons enabled.
	 */
	public ExtendedImageView colIcon;
	/**
	 * Only positive offsets count, and a right offset overrides a left one, as a bottom offset
	 * overrides a top one. With no offsets a 16x16 icon in a 100x30 cell sits at x = 100-2-16 = 82
	 * and y = max(0,(30-16)/2) = 7. With iconRight = 4 and a laid-out icon width of 16, x =
	 * 100-4-16 = 80.
	 */
	protected void placeIcon() {
		if(this.colIcon==null) return;
		FlexDataGridColumn col = getColumn();
		if(col!=null && isEnabled()){
			if(col.showIconOnCellHover){
				// Cell-hover mode shows the icon only while this very cell is the grid's
				// currentCell.
				colIcon.setVisibility(getLevel().getGrid().currentCell==this?View.VISIBLE:View.INVISIBLE);
			} else if(col.showIconOnRowHover){
				//visible only if the current cell is on the same row. 
				colIcon.setVisibility(getLevel().getGrid().currentCell==null?View.INVISIBLE:getLevel().getGrid().currentCell.getRowInfo()==getRowInfo()?View.VISIBLE:View.INVISIBLE);
			}
			float x=col.iconLeft;
			float y=col.iconTop;
			float b=col.iconBottom;
			float r=col.iconRight;
			Float incomingX=null,incomingY=null;
			boolean hasLeft=x>0;
			boolean hasTop=y>0;
			boolean hasRight=r>0;
			boolean hasBottom=b>0;
			if(hasLeft)
			{				
				incomingX=x;
			}
			if(hasTop)
			{
				incomingY=y;
			}
			if(hasRight)
			{				
				incomingX=getSpecifiedWidth()-r-this.colIcon.getWidth();
			}
			if(hasBottom)
			{
				incomingY=getSpecifiedHeight()-b-this.colIcon.getHeight();
			}
			
			if(incomingX==null){
				incomingX=(float)(getSpecifiedWidth()-2-this.colIcon.getSpecifiedWidth());
			}
			if(incomingY==null){
				incomingY=(float)Math.max(0, (this.getSpecifiedHeight()-this.colIcon.getSpecifiedHeight())/2);
			}
			
			this.colIcon.setX(incomingX);
			this.colIcon.setY(incomingY);
		} else {
			// Without a column, or while the cell is disabled, the icon is hidden but keeps its
			// last position.
			this.colIcon.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Uses the same offset rules as placeIcon, except that the default x is 2 from the left edge
	 * and a right offset is measured from the cell's laid-out width. Enabling the hierarchical
	 * nest indent adds the level's maximum padding cell width: no offsets and a width of 20 give x
	 * = 22. Vertical centring uses integer division, so a 25-pixel cell with a 16-pixel icon gives
	 * y = 4.
	 */
	protected void placeExpandCollapseIcon() {
		if (expandCollapseIcon == null)
			return;
		FlexDataGridColumn col = null;
		if ((col = getColumn()) != null && col.enableExpandCollapseIcon) {
			expandCollapseIcon.setVisible(true);

			int x = col.expandCollapseIconLeft;
			int y = col.expandCollapseIconTop;
			int b = col.expandCollapseIconBottom;
			int r = col.expandCollapseIconRight;
			Integer incomingX = null, incomingY = null;
			boolean hasLeft = x > 0;
			boolean hasTop = y > 0;
			boolean hasRight = r > 0;
			boolean hasBottom = b > 0;
			if (hasLeft) {
				incomingX = x;
			}
			if (hasTop) {
				incomingY = y;
			}
			if (hasRight) {
				incomingX = getWidth() - r - expandCollapseIcon.getSpecifiedWidth();
			}
			if (hasBottom) {
				incomingY = getSpecifiedHeight() - b - expandCollapseIcon.getSpecifiedHeight();
			}

			if (incomingX == null) {
				incomingX = 2;
			}
			if (incomingY == null) {
				incomingY = Math.max(0, (this.getSpecifiedHeight()
						- this.expandCollapseIcon.getSpecifiedHeight()) / 2);
			}
			if (col.getEnableHierarchicalNestIndent()) {
				// indent by the level's padding cell width
				incomingX += getLevel().getMaxPaddingCellWidth();
			}

			expandCollapseIcon.move(incomingX, incomingY);
			expandCollapseIcon.setScaleType(ScaleType.FIT_START);
		} else {
			expandCollapseIcon.setVisible(false);
		}
	}
	
	/**
	 * Size changes, colour changes and each onDraw pass all set this to true.
	 */
	private Boolean backgroundDirty=true;
	/**
	 * A cell with no parent draws no background.
	 */
	protected void drawCell(float w, float h, Canvas canvas) {
		if (getParent() == null)
			return;
		drawBackground(w, h, canvas);
	}
	/**
	 * Returns null and does nothing while the cell has no parent. With paddings on, the renderer
	 * is sized to w-lp-rp by h-tp-bp and moved to (lp,tp): for 100x30 with all paddings 2, it is
	 * 96x26 at (2,2) and Point(2,2) is returned. Without paddings, the renderer fills w by h,
	 * nothing is moved and (0,0) is returned.
	 */
	public Point placeComponent(View rnd,float w,float h,Boolean applyCellBorderPaddings)
	{
		if (getParent() == null)
			return null;
		float lp=0,tp=0,rp=0,bp=0;
		if (applyCellBorderPaddings) {
			// Each padding is worked out only while its field is null; after that the stored value
			// is used until destroy clears it.
			lp=leftPadding!=null?leftPadding:getLeftPadding(); rp=rightPadding!=null?rightPadding:getRightPadding(); tp=topPadding!=null?topPadding:getTopPadding(); bp=bottomPadding!=null?bottomPadding:getBottomPadding();
			bottomPadding=bp;rightPadding=rp;topPadding=tp;leftPadding=lp;
			setRendererSize(rnd, (w - lp-rp), (h - tp-bp));
			invalidateDisplayList();
			// The rnd argument is replaced by the cell's own renderer, so positioning always
			// applies to that renderer even when a different view was sized.
			rnd = getRenderer();
			rnd.setX(lp);
			rnd.setY(tp);
			placeIcon();
			placeExpandCollapseIcon();
			// The float paddings are truncated to ints in the returned point.
			return new Point((int)lp,(int)tp);
		} else {
			setRendererSize(rnd, (w),(h));
			return new Point(0,0);
		}
	}
	protected String getPrefix() {
		return "";
	}

	protected String capitalizeFirstLetterIfPrefix(String val) {
		// The base prefix is empty; CellUtils does the capitalization work.
		return CellUtils.capitalizeFirstLetterIfPrefix(getPrefix(), val);
	}

	/**
	 * The value is resolved on the first call and stored; later calls return it without reading
	 * column, level or grid again. The other grid-line getters below work the same way.
	 */
	public Boolean hasVerticalGridLines()
	{
		if(verticalGridLines==null)
		{
			verticalGridLines=getHasVerticalGridLinesValue();
		}
		return verticalGridLines;
	}
	public Boolean hasHorizontalGridLines()
	{
		if(horizontalGridLines==null)
		{
			horizontalGridLines=getHasHorizontalGridLinesValue();
		}
		return horizontalGridLines;
	}
	public Object getVerticalGridLineColor()
	{
		if(verticalGridLineColor==null)
		{
			verticalGridLineColor=getVerticalGridLineColorValue();
		}
		return verticalGridLineColor;
	}
	public Object getHorizontalGridLineColor()
	{
		if(horizontalGridLineColor==null)
		{
			horizontalGridLineColor=getHorizontalGridLineColorValue();
		}
		return horizontalGridLineColor;
	}
	public Object getVerticalGridLineThickness()
	{
		if(verticalGridLineThickness==null)
		{
			verticalGridLineThickness=getVerticalGridLineThicknessValue();
		}
		return verticalGridLineThickness;
	}
	public Object getHorizontalGridLineThickness()
	{
		if(horizontalGridLineThickness==null)
		{
			horizontalGridLineThickness=getHorizontalGridLineThicknessValue();
		}
		return horizontalGridLineThickness;
	}
	public Boolean getDrawTopBorder()
	{
		return false;
	}
	/**
	 * null in these fields means the value has not been resolved yet.
	 */
	Boolean verticalGridLines=null,horizontalGridLines=null;
	Object verticalGridLineColor=null,horizontalGridLineColor=null,verticalGridLineThickness=null,horizontalGridLineThickness=null;
	Float leftPadding=null,rightPadding=null,topPadding=null,bottomPadding=null;

	/** Renderers other than TextViews (layouts) are measured here, once they hold their data. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The exact spec is the cell's whole specified size, not the padded size that
		// placeComponent gave the renderer.
		if(renderer != null && !(renderer instanceof TextView))
			renderer.measure(getSpecifiedWidth() | View.MeasureSpec.EXACTLY,getSpecifiedHeight()| View.MeasureSpec.EXACTLY);
		super.onLayout(changed, l, t, r, b);
	}

	public void drawBackground(float w, float h, Canvas canvas) {
		CellUtils.drawBackground(this,canvas);
	}

	public Object getRolloverColor() {
		return CellUtils.getRolloverColor(this, "rollOverColor");
	}

	public Object getRolloverTextColor() {
		return CellUtils.getRolloverColor(this, "textRollOverColor");
	}

	public Object getTextColors() {
		// A colour supplied by the grid takes precedence over the cell's own style lookup.
		Object v = CellUtils.getTextColorFromGrid(this);
		if (v != null)
			return v;
		return CellUtils.getTextColors(this);
	}

	public Object getBackgroundColors() {
		// As with text colours, a grid-supplied background colour wins over the style lookup.
		Object v = CellUtils.getBackgroundColorFromGrid(this);
		if (v != null)
			return v;
		return CellUtils.getBackgroundColors(this);
	}


	public void drawRightBorder(float w, float h, Canvas canvas) {
		CellUtils.drawRightBorder(this, canvas);
	}

	public ExpandCollapseIcon expandCollapseIcon;

	/**
	 * The default factory is taken on first read. Because getRenderer creates the renderer only
	 * once, setRendererFactory must run before the first getRenderer call to have any effect.
	 */
	public IFactory getRendererFactory() {
		if (rendererFactory == null)
			rendererFactory = FlexVersionSpecific.uiComponentFactory;
		return rendererFactory;
	}

	public void setRendererFactory(IFactory rendererFactory) {
		this.rendererFactory = rendererFactory;
	}

	private IFactory rendererFactory;
	private View renderer;

	/**
	 * Creates the renderer on first call and adds it as a child. For checkbox columns on data or
	 * header rows, the renderer is cast to TriStateCheckBox and its clicks go to onCheckChange, so
	 * the factory must then produce that type and a RowInfo must be bound.
	 */
	public View getRenderer() {
		if(renderer==null)
		{
			renderer = (View)getRendererFactory().newInstance(getContext());
			addChild(renderer);
			if (getColumn() instanceof FlexDataGridCheckBoxColumn
					&& (getRowInfo().getIsDataRow() || getRowInfo()
							.getIsHeaderRow())) {
				((TriStateCheckBox)renderer).addEventListener(Event.EVENT_CLICK,new Function(this,"onCheckChange"));
				
			}
		}
		return (View)renderer;
	}

	public void initializeCheckBoxRenderer(View renderer) {
		// The renderer argument is not used; CellUtils gets the cell and its level.
		CellUtils.initializeCheckBoxRenderer(this,getLevel());
	}
	
	public void onCheckChange(Event event)
	{
		
	}

	@Override
	public Boolean getIsLocked() {
		return getColumn() != null && getColumn().getIsLocked();
	}

	@Override
	public Boolean getIsRightLocked() {
		return getColumn() != null && getColumn().getIsRightLocked();
	}

	@Override
	public Boolean getIsLeftLocked() {
		return getColumn() != null && getColumn().getIsLeftLocked();
	}

	@Override
	public Boolean getIsContentArea() {
		// Data cells always count. Chrome cells count only below the top nest depth: depth 2 does,
		// depth 1 does not, and a cell with no level reports -1.
		return getIsDataCell() || (getIsChromeCell() && getNestDepth() > 1);
	}

	@Override
	public Object getStyleValue(String propertyName) {
		return CellUtils.getStyleValue(this, propertyName);
	}

	public Boolean getIsElastic() {
		// A cell is elastic unless it is right-locked, or the cell or its column implements
		// IFixedWidth.
		return !this.getIsRightLocked() && !(this instanceof IFixedWidth)
				&& !(getColumn() instanceof IFixedWidth);
	}

	@Override
	public Boolean getIsDataCell() {
		// With no RowInfo bound, a cell is not a data cell but counts as a chrome cell.
		return getRowInfo() != null ? getRowInfo().getIsDataRow() : false;
	}

	@Override
	public Boolean getIsChromeCell() {
		return getRowInfo() != null ? getRowInfo().getIsChromeRow() : true;
	}

	public float getNestDepth() {
		if (getLevel() != null)
			return getLevel().getNestDepth();
		return -1;
	}

	/**
	 * Converts the cell's x into grid-wide coordinates. With a left-locked area 150 wide, an
	 * unlocked area 600 wide and x = 40, a right-locked cell gives 790 and an unlocked cell gives
	 * 190; left-locked cells and cells with no column return 40.
	 */
	public float getPerceivedX() {

		FlexDataGridColumn col = getColumn();
		if (col == null) {
			return getXPosition();
		}
		if (col.getIsLeftLocked())
			return getXPosition();
		if (getIsRightLocked())
			return col.getLevel().getGrid().getLeftLockedContent()
					.getSpecifiedWidth()
					+ col.getLevel().getUnLockedWidth()
					+ getXPosition();

		return col.getLevel().getGrid().getLeftLockedContent()
				.getSpecifiedWidth()
				+ getXPosition();
	}

	public void invalidateBackground() {
		backgroundDirty = true;
		invalidateDisplayList();
	}

	@Override
	public Boolean getIsExpandCollapseCell() {
		return getColumn() != null && getColumn().enableExpandCollapseIcon;

	}

	@Override
	public IExpandCollapseComponent getIExpandCollapseComponent() {
		return expandCollapseIcon;
	}

	public String getCheckBoxState() {
		// Calling this creates the renderer if it does not exist yet.
		if(getRenderer() instanceof TriStateCheckBox) return ((TriStateCheckBox)getRenderer()).getSelectedState(); 
		return "";
	}
	
	public String getBackgroundColorString() {
		return CellUtils.getBackGroundColorString(this);
	}

	@Override
	public Object getCurrentBackgroundColors() {
		return null;
	}

	public void resetBounds() {
		this.setLeft(0);
	}
	/**
	 * setTextAlign only stores the value; the TextView gravity changes at the next refreshCell.
	 */
	private String textAlign="left";
	public String getTextAlign() {
		return textAlign;
	}

	public void setTextAlign(String textAlign) {
		this.textAlign = textAlign;
	}
	/**
	 * Only the column's paddingLeft is used, with 2 as the default; level and grid paddings are
	 * ignored here. With the nest indent on, the level's maximum padding cell width is added: no
	 * paddingLeft and a width of 30 give 32. That branch needs a bound level.
	 */
	protected int getLeftPadding()
	{
		int result=2;
		if(column!=null && column.paddingLeft!=null)
			result=column.paddingLeft.intValue();
		if(column!=null && column.getEnableHierarchicalNestIndent())
		{
			return level.getMaxPaddingCellWidth()+result;
		}
		return result;
	}
	protected int getRightPadding()
	{
		// Resolution order: column, then level, then grid, then 2. For example, a level
		// paddingRight of 5 wins when the column has none, whatever the grid's cellPaddingRight
		// is.
		return (column!=null && column.paddingRight!=null)
				?column.paddingRight.intValue()
				:(level!=null && level.paddingRight!=null)
					?level.paddingRight.intValue()
					:(level!=null && level.getGrid()!=null)
						?level.getGrid().cellPaddingRight
						:2;
		
	}
	protected int getTopPadding()
	{
		return (column!=null && column.paddingTop!=null)
				?column.paddingTop.intValue()
				:(level!=null && level.paddingTop!=null)
					?level.paddingTop.intValue()
					:(level!=null && level.getGrid()!=null)
						?level.getGrid().cellPaddingTop
						:2;
	}
	protected int getBottomPadding()
	{
		return (column!=null && column.paddingBottom!=null)
				?column.paddingBottom.intValue()
				:(level!=null && level.paddingBottom!=null)
					?level.paddingBottom.intValue()
					:(level!=null && level.getGrid()!=null)
						?level.getGrid().cellPaddingBottom
						:2;
	}
	protected Boolean getHasVerticalGridLinesValue()
	{
		// Falls back to false only when no level or grid is bound.
		return (column!=null && column.verticalGridLines!=null )?column.verticalGridLines:
			(level!=null && level.verticalGridLines!=null )?level.verticalGridLines:
				(level!=null && level.getGrid()!=null)?level.getGrid().verticalGridLines:false;
	}
	protected Boolean getHasHorizontalGridLinesValue()
	{
		return (column!=null && column.horizontalGridLines!=null )?column.horizontalGridLines:
			(level!=null && level.horizontalGridLines!=null )?level.horizontalGridLines:
				(level!=null && level.getGrid()!=null)?level.getGrid().horizontalGridLines:false;
	}
	protected Object getHorizontalGridLineColorValue()
	{
		
		// The colour chain falls back to 2 only when no level or grid is bound. The grid's colour
		// must be non-null, because intValue is called on it.
		return (column!=null && column.horizontalGridLineColor!=null)?column.horizontalGridLineColor.intValue():
			(level!=null && level.horizontalGridLineColor!=null)?level.horizontalGridLineColor.intValue():
				(level!=null && level.getGrid()!=null)?level.getGrid().horizontalGridLineColor.intValue():2;
	}
	protected Object getVerticalGridLineColorValue()
	{
		return (column!=null && column.verticalGridLineColor!=null)?column.verticalGridLineColor.intValue():
			(level!=null && level.verticalGridLineColor!=null)?level.verticalGridLineColor.intValue():
				(level!=null && level.getGrid()!=null)?level.getGrid().verticalGridLineColor.intValue():2;
	}
	protected Object getHorizontalGridLineThicknessValue()
	{
		// Column and level thicknesses are returned as stored; only the grid value goes through
		// intValue, and the final fallback is 2.
		if(column!=null && column.horizontalGridLineThickness!=null)
			return column.horizontalGridLineThickness;
		if(level!=null && level.horizontalGridLineThickness!=null)
			return level.horizontalGridLineThickness;
		return (level!=null && level.getGrid()!=null)?level.getGrid().horizontalGridLineThickness.intValue():2;
	}
	protected Object getVerticalGridLineThicknessValue()
	{
		if(column!=null && column.verticalGridLineThickness!=null)
			return column.verticalGridLineThickness;
		if(level!=null && level.verticalGridLineThickness!=null)
			return level.verticalGridLineThickness;
		return (level!=null && level.getGrid()!=null)?level.getGrid().verticalGridLineThickness.intValue():2;
	}
	public Boolean moving=false;
}
