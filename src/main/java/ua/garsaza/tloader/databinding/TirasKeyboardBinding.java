/*
 * Data binding holder for the tiras_keyboard layout. It exposes the number display and the keypad
 * buttons as final fields, which a subclass fills once through the protected constructor. The
 * static inflate overloads inflate R.layout.tiras_keyboard through
 * ViewDataBinding.inflateInternal, and bind wraps a view already inflated from that layout. The
 * overloads without a component pass DataBindingUtil's default component. The class declares no
 * binding variables, so it only gives typed access to the views.
 */
package ua.garsaza.tloader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ua.garsaza.tloader.R;

/**
 * Holder for tiras_keyboard: the number display and the keys of the on-screen keypad.
 */
public abstract class TirasKeyboardBinding extends ViewDataBinding {
  /**
   * buttonDelete is the only ImageButton among the keys; every other key is a Button and the
   * display is a TextView.
   */
  @NonNull
  public final ImageButton buttonDelete;

  @NonNull
  public final Button buttonEight;

  @NonNull
  public final Button buttonFive;

  @NonNull
  public final Button buttonFour;

  @NonNull
  public final Button buttonNine;

  @NonNull
  public final Button buttonOne;

  @NonNull
  public final Button buttonPause;

  @NonNull
  public final Button buttonPlus;

  @NonNull
  public final Button buttonSeven;

  @NonNull
  public final Button buttonSix;

  @NonNull
  public final Button buttonThree;

  @NonNull
  public final Button buttonTwo;

  @NonNull
  public final Button buttonZero;

  @NonNull
  public final TextView textView8;

  /**
   * The view arguments come in alphabetical order of the field names, not in the order of the
   * layout, so a subclass must pass each view in the matching position. _localFieldCount is the
   * number of observed fields, which TirasKeyboardBindingImpl passes as 0.
   */
  protected TirasKeyboardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton buttonDelete, Button buttonEight, Button buttonFive, Button buttonFour,
      Button buttonNine, Button buttonOne, Button buttonPause, Button buttonPlus,
      Button buttonSeven, Button buttonSix, Button buttonThree, Button buttonTwo, Button buttonZero,
      TextView textView8) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonDelete = buttonDelete;
    this.buttonEight = buttonEight;
    this.buttonFive = buttonFive;
    this.buttonFour = buttonFour;
    this.buttonNine = buttonNine;
    this.buttonOne = buttonOne;
    this.buttonPause = buttonPause;
    this.buttonPlus = buttonPlus;
    this.buttonSeven = buttonSeven;
    this.buttonSix = buttonSix;
    this.buttonThree = buttonThree;
    this.buttonTwo = buttonTwo;
    this.buttonZero = buttonZero;
    this.textView8 = textView8;
  }

  /**
   * With attachToRoot false the parent only supplies layout params, and the caller must add the
   * view.
   */
  @NonNull
  public static TirasKeyboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The component goes straight to inflateInternal. The shorter overloads pass the default
   * component.
   */
  @Deprecated
  @NonNull
  public static TirasKeyboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TirasKeyboardBinding>inflateInternal(inflater, R.layout.tiras_keyboard, root, attachToRoot, component);
  }

  /**
   * With no parent the root view gets no layout params from a container and is not attached
   * anywhere.
   */
  @NonNull
  public static TirasKeyboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TirasKeyboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false leaves the inflated view standing alone, for the caller
    // to place.
    return ViewDataBinding.<TirasKeyboardBinding>inflateInternal(inflater, R.layout.tiras_keyboard, null, false, component);
  }

  /**
   * The view must be the root of an inflated tiras_keyboard, because the result is cast to this
   * type.
   */
  public static TirasKeyboardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TirasKeyboardBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id is passed so that the binding created for the view is the one made for
    // tiras_keyboard.
    return (TirasKeyboardBinding)bind(component, view, R.layout.tiras_keyboard);
  }
}
