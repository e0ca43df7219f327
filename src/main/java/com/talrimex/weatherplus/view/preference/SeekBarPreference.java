/*
 * A dialog preference that edits an integer with a seek bar, between a minValue and a maxValue
 * read from XML attributes. The bar runs from 0 to maxValue minus minValue, and each user move
 * sets currentValue to minValue plus the progress. The value label shows it either as a plain
 * number or, with relValues, as a percentage of the range. Opening the dialog reloads the stored
 * value, and only a positive close stores currentValue, so cancelling drops any change.
 */
package com.talrimex.weatherplus.view.preference;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obneren.weatherplusfree.R;

public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener
{
  /**
   * currentValue holds the value being edited; it reaches storage only in onDialogClosed.
   */
  private int maxValue, minValue, defaultValue, currentValue;
  private String namespace;
  private boolean relativeValues;
  private TextView valueText;
  
  public SeekBarPreference(Context context, AttributeSet attrs) {
    super(context,attrs); 
    namespace = "http://schemas.android.com/apk/res/"+context.getPackageName();
    readAttributes(attrs);
  }
  
  public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
    super(context,attrs,defStyle); 
    namespace = "http://schemas.android.com/apk/res/"+context.getPackageName();
    readAttributes(attrs);
  }
  
  /**
   * Reads the attributes once, at construction. minValue defaults to 0, maxValue to 100 and
   * relValues to false, while defaultValue comes from the standard android namespace rather than
   * the app's.
   */
  private void readAttributes(AttributeSet attrs) {
    relativeValues = attrs.getAttributeBooleanValue(namespace, "relValues", false);
    minValue = attrs.getAttributeIntValue(namespace, "minValue", 0);
    maxValue = attrs.getAttributeIntValue(namespace, "maxValue", 100);
    // Without a default value the preference starts at maxValue.
    defaultValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", 
                                              "defaultValue", 
                                              maxValue); 
  }
  
  @Override 
  protected View onCreateDialogView() {    
    RelativeLayout layout = new RelativeLayout(getContext());
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    layout.setPadding(10,10,10,10);
    layout.setLayoutParams(params);
    
    // The persisted value is reloaded each time the dialog view is built, so an earlier cancelled
    // edit does not carry over.
    currentValue = getPersistedInt(defaultValue);
    
    SeekBar seekBar = new SeekBar(getContext());
    seekBar.setOnSeekBarChangeListener(this);
    // The bar works in offsets from minValue. With min 50 and max 150 it runs from 0 to 100, and a
    // stored 120 sets progress 70.
    seekBar.setMax(maxValue-minValue);
    seekBar.setProgress(currentValue-minValue);
    
    TextView minValueText = new TextView(getContext());
    if(relativeValues) {
      minValueText.setText("0%");
    } else {
      minValueText.setText(minValue+"");
    }
    minValueText.setGravity(Gravity.LEFT);
    
    TextView maxValueText = new TextView(getContext());
    if(relativeValues) {
      maxValueText.setText("100%");
    } else {
      maxValueText.setText(maxValue+"");
    }
    maxValueText.setGravity(Gravity.RIGHT);
    
    valueText = new TextView(getContext());
    // The id lets the seek bar be placed BELOW this label, so R.id.seekbar must exist as a
    // resource id.
    valueText.setId(R.id.seekbar);
    if(relativeValues) {
      // The percentage is the offset from minValue over the range; with min 50, max 150 and value
      // 100 it shows "50%". Equal min and max show "100%".
      valueText.setText((maxValue>minValue ? (currentValue-minValue)*100/(maxValue-minValue) : 100)+"%");
    }
    
    else {
      valueText.setText(currentValue+"");
    }
    valueText.setGravity(Gravity.CENTER);
    
    RelativeLayout.LayoutParams minTextParams = new RelativeLayout.LayoutParams(
                                              RelativeLayout.LayoutParams.WRAP_CONTENT,
                                              RelativeLayout.LayoutParams.WRAP_CONTENT);
    minTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    minTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    
    RelativeLayout.LayoutParams maxTextParams = new RelativeLayout.LayoutParams(
                                                 RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                 RelativeLayout.LayoutParams.WRAP_CONTENT);
    maxTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    maxTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    
    RelativeLayout.LayoutParams valueTextParams = new RelativeLayout.LayoutParams(
                                                 RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                 RelativeLayout.LayoutParams.WRAP_CONTENT);
    valueTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    valueTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    
    RelativeLayout.LayoutParams seekParams = new RelativeLayout.LayoutParams(
                                             RelativeLayout.LayoutParams.MATCH_PARENT,
                                             RelativeLayout.LayoutParams.WRAP_CONTENT);
    seekParams.addRule(RelativeLayout.BELOW,valueText.getId());

    layout.addView(seekBar,seekParams);
    layout.addView(minValueText,minTextParams);
    layout.addView(valueText,valueTextParams);
    layout.addView(maxValueText,maxTextParams);
    
    return layout;
  }
  
  @Override 
  protected void onDialogClosed(boolean positiveResult) {
    super.onDialogClosed(positiveResult);
    // Nothing is stored on cancel, or when the preference is set not to persist. The in-memory
    // currentValue is reset the next time the dialog opens.
    if(positiveResult && shouldPersist()) {
      persistInt(currentValue);
    }
  }
  
  @Override 
  public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {
    // Only user drags change the value. The initial setProgress call in onCreateDialogView is not
    // from touch, so it leaves the loaded currentValue as it is.
    if(fromTouch) {
      currentValue = minValue+value;
      if(relativeValues) {
        // Integer division truncates: with min 0, max 3 and progress 1, the label reads "33%".
        valueText.setText(((currentValue-minValue)*100/(maxValue-minValue))+"%");
      } else {
        valueText.setText(currentValue+"");
      }
    }
  }
 
  @Override 
  public void onStartTrackingTouch(SeekBar seek) { }
 
  @Override 
  public void onStopTrackingTouch(SeekBar seek) { }
}
