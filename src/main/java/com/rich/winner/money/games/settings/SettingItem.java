/*
 * A data holder for one settings row: title and icon resources, divider visibility, a click
 * listener and an optional checkbox with its starting state and change listener. Each setter
 * returns this, so a row is built in one chained expression. SettingsFragment.buildSettingItem
 * later reads the row field by field.
 */
package com.rich.winner.money.games.settings;

import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public class SettingItem {
  @StringRes public int titleRes;
  @DrawableRes public int iconRes;

  public boolean showDivider;

  public View.OnClickListener clickListener;

  /**
   * The row builder uses checked and checkedListener only when hasCheckBox is true.
   */
  public boolean hasCheckBox = false;
  public boolean checked = false;
  public CompoundButton.OnCheckedChangeListener checkedListener;

  public SettingItem(int id) {

  }

  public SettingItem setIconRes(int iconRes) {
    this.iconRes = iconRes;
    return this;
  }

  public SettingItem setTitleRes(int titleRes) {
    this.titleRes = titleRes;
    return this;
  }

  public SettingItem setShowDivider(boolean showDivider) {
    this.showDivider = showDivider;
    return this;
  }

  public SettingItem setOnClickListener(View.OnClickListener listener) {
    this.clickListener = listener;
    return this;
  }

  public SettingItem setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedListener) {
    this.checkedListener = checkedListener;
    return this;
  }

  /**
   * Both values are set together, so a caller that turns the box on also gives its starting state.
   */
  public SettingItem setCheckBox(boolean hasCheckBox, boolean checked) {
    this.hasCheckBox = hasCheckBox;
    this.checked = checked;
    return this;
  }

}
