/*
 * Turns ExtendedTextView into an editable field that dispatches EVENT_CHANGE after every edit and
 * offers a popup of data-provider values that begin with the typed text. The TextWatcher added in
 * intializeComponent drives both: each change fires the event, then showSuggestions rebuilds or
 * dismisses the popup. Picking a suggestion and the icon tap that clears the text both go through
 * setText, so they also fire a change event and refresh the popup.
 */
package com.prirorio.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import com.prirorio.controls.core.Event;
import com.prirorio.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * An editable ExtendedTextView: the default cell editor and text filter control. Each edit
 * dispatches a change event; a data provider offers the values that start with the typed text.
 */
public class TextInput extends ExtendedTextView {
	/**
	 * When true, a tap on the compound icon clears the text.
	 */
	public boolean clearTextOnIconClick = false;
	private List<?> dataProvider;
	private ListPopupWindow suggestions;

	public TextInput(Context context) {
		super(context);
	}

	public TextInput(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	@Override
	protected void intializeComponent() {
		setFocusableInTouchMode(true);
		addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			// Runs once the buffer holds the new text, so listeners and the prefix match both see
			// the final value.
			public void afterTextChanged(Editable s) {
				dispatchEvent(new Event(Event.EVENT_CHANGE));
				showSuggestions(s.toString());
			}
		});
	}

	@Override
	protected boolean getDefaultEditable() {
		return true;
	}

	@Override
	protected MovementMethod getDefaultMovementMethod() {
		return ArrowKeyMovementMethod.getInstance();
	}

	/**
	 * The values offered for autocomplete.
	 */
	public void setDataProvider(List<?> value) {
		// The list is only read on the next edit; an open popup is not refreshed by this call.
		dataProvider = value;
	}

	private void showSuggestions(String typed) {
		// Nothing to match, or no window token to anchor the popup to, dismisses any open popup
		// instead of showing one.
		if (dataProvider == null || typed.length() == 0 || getWindowToken() == null) {
			if (suggestions != null) suggestions.dismiss();
			return;
		}
		final List<String> matches = new ArrayList<String>();
		for (Object value : dataProvider) {
			String text = UIUtils.toString(value);
			// Case-insensitive prefix match that leaves out an entry exactly equal to the typed
			// text: typing "no" over North and Northeast lists both, typing "North" lists only
			// Northeast.
			if (text.toLowerCase().startsWith(typed.toLowerCase()) && !text.equals(typed)) matches.add(text);
		}
		if (matches.isEmpty()) {
			if (suggestions != null) suggestions.dismiss();
			return;
		}
		// The popup is created once, anchored to this view, and reused; adapter and click listener
		// are replaced on each call so a click indexes the current matches.
		if (suggestions == null) {
			suggestions = new ListPopupWindow(getContext());
			suggestions.setAnchorView(this);
		}
		suggestions.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, matches));
		suggestions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				suggestions.dismiss();
				setText(matches.get(position));
			}
		});
		suggestions.show();
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		if (clearTextOnIconClick && motionEvent.getAction() == MotionEvent.ACTION_UP) {
			Drawable[] icons = getCompoundDrawables();
			float x = motionEvent.getX();
			// icons[0] is the left drawable and icons[2] the right; each hit zone spans padding
			// plus icon width from its edge, e.g. width 300, right padding 10, icon 24 gives x >=
			// 266. Returning true keeps this lift from reaching TextView.
			if ((icons[0] != null && x <= getPaddingLeft() + icons[0].getBounds().width())
					|| (icons[2] != null && x >= getWidth() - getPaddingRight() - icons[2].getBounds().width())) {
				setText("");
				return true;
			}
		}
		return super.onTouchEvent(motionEvent);
	}
}
