/*
 * Holds font settings and copies them onto a TextView or a Paint, looking the font name up in the
 * shared static fonts map. A setting left at its default is skipped, so the target keeps its own
 * value: a null or unknown name, a size of 0 or less, or a color of -123.
 */
package com.prirorio.nestedtreedatagrid.valueobjects;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Object that encapsulates font information
 */
public class FontInfo {
    public String fontName;
    public int pointSize;
    public int textColor=-123;
    public boolean bold;
    public boolean italic;
    public FontInfo(String fontName, int pointSize, int textColor) {
        this.fontName = fontName;
        this.pointSize = pointSize;
        this.textColor = textColor;
    }

    public void initializeTextView(TextView textInput){

        if(this.fontName!=null && fonts.containsKey(this.fontName)){
            textInput.setTypeface(fonts.get(this.fontName));
        }
        if(this.pointSize>0){
            textInput.setTextSize(this.pointSize);
        }
        if(this.textColor!=-123 ){
            textInput.setTextColor(this.textColor);
        }
        // Passing a null typeface with a style replaces any font taken from the map above. For
        // example, bold true and italic false gives Typeface.BOLD on the default family.
        if(this.bold || this.italic ){
            textInput.setTypeface(null, bold&&italic?Typeface.BOLD_ITALIC:bold?Typeface.BOLD: Typeface.ITALIC);
        }
    }

    public void initializeTextView(Paint textInput){

        if(this.fontName!=null && fonts.containsKey(this.fontName)){
            textInput.setTypeface(fonts.get(this.fontName));
        }
        if(this.pointSize>0){
            textInput.setTextSize(this.pointSize);
        }
        // The Paint version applies no color or italic, and it sets fake bold on every call, so it
        // also clears bold left from earlier use.
        if(this.bold){
            textInput.setFakeBoldText(true);
        }else{
            textInput.setFakeBoldText(false);
        }
    }

    public static HashMap<String,Typeface> fonts=new HashMap<String, Typeface>();

}
