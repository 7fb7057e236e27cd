/*
 * Abstract ViewGroup base that sizes itself to an explicitly set width and height rather than to
 * the parent's measure specs. Each constructor first runs a trial check, which acts only for the
 * first view built in a process, then initializeComponent. onMeasure reports the specified size
 * and calls validateNow, which hands the size to the updateDisplayList hook; while that runs,
 * mInLayout makes requestLayout do nothing. After that it measures the children. setActualSize
 * stores a new size and requests layout. Repeated invalidate calls are merged into one until the
 * next onDraw.
 */
package com.prirorio.controls.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Mimics the Measurable/UIControlBase in Flex.
 * 
 */
public abstract class ExtendedViewBase extends ViewGroup {

	private Boolean initialized = false;

	private boolean invalidatePending = false;
	protected boolean mInLayout = false;
	/**
	 * -1 means unset; getSpecifiedWidth then falls back to the laid-out width.
	 */
	private float specifiedWidth = -1;
	private float specifiedHeight = -1;

	/**
	 * Built once when the class loads; checkTrial compares it with the current time.
	 */
	static final Date trialExpiry;
	static {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, 2018);
		c.set(Calendar.MONTH, Calendar.MARCH);
		c.set(Calendar.DAY_OF_MONTH, 30);
		trialExpiry = c.getTime();
	}
	public ExtendedViewBase(Context context) {
		super(context);
		checkTrial();
		initializeComponent();
	}

	public ExtendedViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		checkTrial();
		initializeComponent();
	}

	public ExtendedViewBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		checkTrial();
		initializeComponent();
	}
	/**
	 * Static and never reset, so the trial check acts only for the first view created in the
	 * process.
	 */
	private static Object trialCheckToken = null;
	
	private static  List<String> trialMessages = new ArrayList<String>();
	private  final void checkTrial() {
		// Skipped in the layout editor preview, where isInEditMode is true.
		if(isInEditMode()){return;}
		final ExtendedViewBase mview = this;
		if(trialCheckToken==null){
			// Runs only once per process.
			trialCheckToken = new Object();
			final Context context = mview.getContext();
			
	        // Bound to the looper of the thread running the constructor, so the toast is shown on
	        // that thread.
	        final Handler handler = new Handler();
	        final Runnable runnable = new Runnable() { public void run() {
	        	String trialMessage = "Android Components Trial Version. Trial Expires on "+trialExpiry.toLocaleString();
	        	   Toast toast = Toast.makeText(context, trialMessage, Toast.LENGTH_LONG);
	        	   toast.show();
	        }};

	        handler.postAtTime(runnable, System.currentTimeMillis()+5000);
	        // Shows the trial notice about 5000 ms after the first view is built.
	        handler.postDelayed(runnable, 5000);
	        // compareTo >= 0 means the expiry is now or later, so a background request starts;
	        // otherwise a modal dialog is shown.
	        if(trialExpiry.compareTo(new Date())>=0){
		        new RequestTask(mview.getContext(),trialExpiry).execute("http://www.gridworks.example/Home/TrialCheckNew?id=Android");
	        }
	        else{
	        	String modalMsg = "Gridworks Trial Expired!. Application will now exit.";
	        	String modalTitle= "Trial Expired";
	    		AlertDialog prompt = new AlertDialog.Builder(mview.getContext()).create();
	    		prompt.setTitle(modalTitle);
	    		prompt.setMessage(modalMsg);
	    		// Back cannot dismiss it, so the only way out is OK, whose handler never returns
	    		// and holds the UI thread.
	    		prompt.setCancelable(false);
	    		prompt.setButton("OK", new DialogInterface.OnClickListener() {
	    		    public final void onClick(DialogInterface dialog, int which) {
	    		    	// Blocks the UI thread so the application cannot continue.
	    		    	while(true){
	    		    	}
	    		    }
	    		});
	    		prompt.show();
	    		
	        }
		}
	}
	
	class RequestTask extends AsyncTask<String, String, String>{
		private Context context;
		private Date expiry;
		public RequestTask(Context context,Date expiry){
			this.expiry=expiry;
			this.context=context;
		}
		protected String doInBackground(String... uri) {
			return null;
		}

	}

	/**
	 * Runs from every constructor after checkTrial; a ViewGroup skips onDraw unless
	 * setWillNotDraw(false) is called. An override runs before the subclass's own field
	 * initializers.
	 */
	public void initializeComponent() {
		setWillNotDraw(false);
		setInitialized(true);
	}

	public Boolean getInitialized() {
		return initialized;
	}
	public void setInitialized(Boolean init) {
		this.initialized = init;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the incoming specs for its own size; for example, specifiedWidth 120.6 rounds to
		// 121.
		setMeasuredDimension(Math.round(specifiedWidth), Math.round(specifiedHeight));
		// Any requestLayout call made from updateDisplayList while this is set is dropped, so
		// validating does not start another layout pass.
		mInLayout = true;

		// Validate layout.
		validateNow();

		mInLayout = false;
		// Children get the parent's original specs, measured after updateDisplayList has run.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}
	/**
	 * With no size set, this passes the current laid-out width and height.
	 */
	public void validateNow() {
		this.updateDisplayList(this.getSpecifiedWidth(),
				this.getSpecifiedHeight());

	}
	public void invalidateDisplayList() {
		this.requestLayout();
	}

	@Override
	public void requestLayout() {
		if (!mInLayout) {
			super.requestLayout();
		}
	}

	@Override
	public void invalidate() {
		// Only the first call after a draw reaches the framework; onDraw clears the flag.
		if (!invalidatePending) {
			super.invalidate();
			invalidatePending = true;
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		invalidatePending = false;
	}

	public void updateDisplayList(float width, float height) {

	}

	public void setActualSize(float width, float height) {
		// Equal values return early, so repeated calls with the same size trigger no layout.
		if (specifiedWidth == width && specifiedHeight == height)
			return;
		specifiedWidth = width;
		specifiedHeight = height;
		this.invalidateDisplayList();
	}

	public int getSpecifiedWidth() {
		// Casting truncates, so 120.9 gives 120, whereas onMeasure rounds it to 121.
		if (specifiedWidth >= 0)
			return (int) specifiedWidth;
		else
			return super.getWidth();
	}

	/**
	 * Unlike setActualSize, this stores the value without requesting layout; call
	 * invalidateDisplayList for it to take effect.
	 */
	public void setSpecifiedWidth(float specifiedWidth) {
			this.specifiedWidth = specifiedWidth;
	}

	public int getSpecifiedHeight() {
		if (specifiedHeight >= 0)
			return (int) specifiedHeight;
		else
			return super.getHeight();
	}

	public void setSpecifiedHeight(float specifiedHeight) {
			this.specifiedHeight = specifiedHeight;
	}

}
