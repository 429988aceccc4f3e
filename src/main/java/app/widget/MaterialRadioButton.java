package app.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;

import aycj.xyz.R;

import com.bumptech.glide.c;
import com.bumptech.glide.d_2;

import app.compat.CompoundButtonHelper;
import app.dispatch.ThemedRadioButton;
import app.styleable.RadioStyleable;
import app.theme.TintTypedArrayUtils;

public final class MaterialRadioButton extends ThemedRadioButton {

  /**
   * Each row pairs an enabled state with a checked state, covering all four combinations, so every
   * button state finds a matching color.
   */
  public static final int[][] ENABLED_CHECKED_STATES =
      new int[][] {
        new int[] {android.R.attr.state_enabled, android.R.attr.state_checked},
        new int[] {android.R.attr.state_enabled, -android.R.attr.state_checked},
        new int[] {-android.R.attr.state_enabled, android.R.attr.state_checked},
        new int[] {-android.R.attr.state_enabled, -android.R.attr.state_checked},
      };

  public ColorStateList themeTintList;
  public boolean useMaterialThemeColors;

  public MaterialRadioButton(Context context, AttributeSet attrs) {
    super(
        z3.a_2.a(
            context,
            attrs,
            R.attr.radioButtonStyle,
            R.style.Widget_MaterialComponents_CompoundButton_RadioButton),
        attrs);

    // Ensure we are using the correctly themed context rather than the context that was passed in.
    context = getContext();

    TypedArray a =
        TintTypedArrayUtils.obtainAttributes(
            context,
            attrs,
            RadioStyleable.RADIO_BUTTON_ATTRS,
            R.attr.radioButtonStyle,
            R.style.Widget_MaterialComponents_CompoundButton_RadioButton);
    // Indices 0 and 1 follow the order of RadioStyleable.RADIO_BUTTON_ATTRS; the tint from index 0
    // is applied only when that attribute is present.
    if (a.hasValue(0)) {
      android.support.v4.media.session.a_2.P(this, c.r(context, a, 0));
    }
    // Material theme colors stay off unless the style or layout turns them on.
    useMaterialThemeColors = a.getBoolean(1, false);
    // Recycle only after both reads; the array must not be used afterwards.
    a.recycle();
  }

  /**
   * The list is built on the first call and cached in themeTintList, so the theme attributes are
   * read once per view.
   */
  private ColorStateList getMaterialThemeColorsTintList() {
    if (themeTintList != null) {
      return themeTintList;
    }
    int[][] states = new int[4][];
    int[] colors = new int[4];
    int colorControlActivated = d_2.u(R.attr.colorControlActivated, this);
    int colorOnSurface =
            d_2.u(R.attr.colorOnSurface, this);
    int colorSurface = d_2.u(R.attr.colorSurface, this);

    // Checked state
    states[0] = ENABLED_CHECKED_STATES[0];
    colors[0] = d_2.L(colorSurface, colorControlActivated, 1);

    // Non-checked states
    states[1] = ENABLED_CHECKED_STATES[1];
    // Enabled unchecked pairs colorSurface with colorOnSurface at 0.54; both disabled states use
    // 0.38, so a disabled button gets the same color whether checked or not.
    colors[1] = d_2.L(colorSurface, colorOnSurface, 0.54f);
    states[2] = ENABLED_CHECKED_STATES[2];
    colors[2] = d_2.L(colorSurface, colorOnSurface, 0.38f);
    states[3] = ENABLED_CHECKED_STATES[3];
    colors[3] = d_2.L(colorSurface, colorOnSurface, 0.38f);
    themeTintList = new ColorStateList(states, colors);
    return themeTintList;
  }

  @Override
  public final void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Theme colors are applied only when no button tint is set, so an explicit tint is kept.
    if (useMaterialThemeColors) {
      ColorStateList buttonTintList;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        buttonTintList = CompoundButtonHelper.getButtonTintList(this);
      } else {
        buttonTintList = getSupportButtonTintList();
      }
      if (buttonTintList == null) {
        setUseMaterialThemeColors(true);
      }
    }
  }

  public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
    this.useMaterialThemeColors = useMaterialThemeColors;
    if (useMaterialThemeColors) {
      android.support.v4.media.session.a_2.P(this, getMaterialThemeColorsTintList());
    } else {
      android.support.v4.media.session.a_2.P(this, null);
    }
  }
}
