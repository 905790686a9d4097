package com.google.android.material.internal;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * Utility methods for dealing with views.
 */
public abstract class n_2 {
  /**
   * Passes applied window insets to {@code listener}, together with a copy of the view's initial
   * relative padding.
   */
  public static void b(View view, final c_2 listener) {
    // The padding is captured once, before any insets arrive, so every callback sees the view's
    // original padding rather than padding that an earlier callback already changed.
    final d_2 padding = new d_2(
        ViewCompat.getPaddingStart(view), view.getPaddingTop(), ViewCompat.getPaddingEnd(view), view.getPaddingBottom());
    ViewCompat.setOnApplyWindowInsetsListener(view, new OnApplyWindowInsetsListener() {
      @Override
      public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        // Each call gets a fresh copy, so the listener can modify its fields without altering the
        // captured original used by later calls.
        return listener.a(v, insets, new d_2(padding));
      }
    });
    // This runs after the listener is installed, so the requested insets reach it.
    j(view);
  }

  /**
   * Not rounded: at a density of 2.0, 16 dp gives 32.0.
   */
  public static float c(Context context, int dp) {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
  }

  /**
   * Null when the background yields no ColorStateList. Otherwise only the default color is
   * returned, not the per-state colors.
   */
  public static Integer d(View view) {
    ColorStateList bgColorStateList = v1.e_2.f(view.getBackground());
    return bgColorStateList != null ? Integer.valueOf(bgColorStateList.getDefaultColor()) : null;
  }

  private static InputMethodManager e(View view) {
    return (InputMethodManager)
        androidx.core.content.ContextCompat.getSystemService(view.getContext(), InputMethodManager.class);
  }

  /**
   * Calculate the sum of all horizontal translation amounts from {@code view}'s ancestors.
   */
  public static float f(View view) {
    // Only ancestors that are Views are summed. The walk stops at the first parent that is not a
    // View, and the view's own translation is not included.
    float translationX = 0;
    for (ViewParent viewParent = view.getParent();
        viewParent instanceof View;
        viewParent = viewParent.getParent()) {
      View parentView = (View) viewParent;
      translationX += ViewCompat.getTranslationX(parentView);
    }

    return translationX;
  }

  public static boolean g(View view) {
    return ViewCompat.getLayoutDirection(view) == View.LAYOUT_DIRECTION_RTL;
  }

  private static void h(View view, boolean controlIme) {
    l(view, controlIme);
  }

  /**
   * Converts a mode in attribute value type of {@code value/tintMode} into a {@code PorterDuff.Mode}
   * object.
   */
  public static PorterDuff.Mode i(int modeValue, PorterDuff.Mode defaultMode) {
    // Any value without a case, including unknown ones, falls back to defaultMode.
    switch (modeValue) {
      case 3:
        return PorterDuff.Mode.SRC_OVER;
      case 5:
        return PorterDuff.Mode.SRC_IN;
      case 9:
        return PorterDuff.Mode.SRC_ATOP;
      case 14:
        return PorterDuff.Mode.MULTIPLY;
      case 15:
        return PorterDuff.Mode.SCREEN;
      case 16:
        return PorterDuff.Mode.ADD;
      default:
        return defaultMode;
    }
  }

  /**
   * Calls {@link ViewCompat#requestApplyInsets} for a given {@link View} right away if it is attached to the window,
   * otherwise once it has been attached.
   *
   * @param view The view for which to request the application of window insets.
   */
  public static void j(View view) {
    if (ViewCompat.isAttachedToWindow(view)) {
      ViewCompat.requestApplyInsets(view);
    } else {
      view.addOnAttachStateChangeListener(
          new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
              // The listener removes itself first, so insets are requested on the first attach
              // only, not on every reattach.
              v.removeOnAttachStateChangeListener(this);
              ViewCompat.requestApplyInsets(v);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
              // No-op.
            }
          });
    }
  }

  /**
   * Requests focus on the given view and then, posted to the view, shows the keyboard.
   */
  public static void k(final View view, final boolean controlIme) {
    view.requestFocus();
    // The keyboard request runs on a later pass of the view's message queue, after requestFocus
    // has returned.
    view.post(() -> h(view, controlIme));
  }

  /**
   * Shows the keyboard, through the window insets controller if {@code controlIme} is true and one
   * is available, otherwise through the input method manager.
   */
  public static void l(View view, boolean controlIme) {
    if (controlIme) {
      WindowInsetsControllerCompat windowInsetsController = ViewCompat.getWindowInsetsController(view);
      if (windowInsetsController != null) {
        windowInsetsController.show(WindowInsetsCompat.Type.ime());
        // Returning here means only one path asks for the keyboard.
        return;
      }
    }

    // Reached when controlIme is false or no controller is returned.
    InputMethodManager inputMethodManager = e(view);
    inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
  }

  /**
   * Listener for applied window insets that also receives the view's initial relative padding.
   */
  public interface c_2 {
    WindowInsetsCompat a(View view, WindowInsetsCompat insets, d_2 relativePadding);
  }

  /**
   * Relative view padding: start, top, end and bottom.
   */
  public static class d_2 {
    public int a;
    public int b;
    public int c;
    public int d;

    public d_2(int paddingStart, int paddingTop, int paddingEnd, int paddingBottom) {
      this.a = paddingStart;
      this.b = paddingTop;
      this.c = paddingEnd;
      this.d = paddingBottom;
    }

    public d_2(d_2 other) {
      this.a = other.a;
      this.b = other.b;
      this.c = other.c;
      this.d = other.d;
    }
  }
}
