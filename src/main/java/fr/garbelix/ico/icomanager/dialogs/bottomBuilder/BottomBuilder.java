/*
 * Builds and shows a Material bottom-sheet dialog from settings collected through chained setters.
 * The caller sets a title, one content item and up to three footer buttons, then calls show or
 * showFragment. That hands the builder to BottomDialogFragment, whose onCreateDialog calls
 * buildDialog and createDialog to inflate the title, content and footer into one container. Each
 * add*Item method stores one layout with an ItemInitializer lambda, and the bind*Content methods
 * fill the inflated views when the dialog is built. The cancel and dismiss listeners are stored
 * here and called back from the fragment.
 */
package fr.garbelix.ico.icomanager.dialogs.bottomBuilder;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.textfield.TextInputLayout;
import com.iwc.icare.R;

import app.slider.Slider;
import app.slider.ChoiceAdapter;
import app.slider.MultiChoiceAdapter;
import app.region.LocaleUtils;
import app.region.FormInputUtils;

import fr.garbelix.ico.icomanager.widget.BackEditText;

import java.util.HashMap;
import java.util.List;

public class BottomBuilder {
  /**
   * Each has* flag records whether its setter was called, and only a set flag makes createDialog
   * or buildDialog use the paired value.
   */
  public boolean hasCancelListener;
  public DialogInterface.OnCancelListener cancelListener;
  public boolean hasPositiveButton;
  public int positiveTextRes;
  public ConfirmCallback positiveCallback;
  public boolean hasNegativeButton;
  public int negativeTextRes;
  public ClickCallback negativeCallback;
  public boolean hasCustomButton;
  public int customTextRes;
  public View.OnClickListener customClickListener;
  public boolean hasItemInitializer;
  public ItemInitializer itemInitializer;
  public boolean hasTitle;
  public int titleRes;
  public CharSequence title;
  public int contentLayoutRes;
  public boolean hasContent;
  public boolean hasDismissListener;
  public DialogInterface.OnDismissListener dismissListener;

  /**
   * Static accessors that BottomDialogFragment uses to read the listener flags and values.
   */
  public static boolean hasCancelListener(BottomBuilder builder) {
    return builder.hasCancelListener;
  }

  public static DialogInterface.OnCancelListener getCancelListener(BottomBuilder builder) {
    return builder.cancelListener;
  }

  public static boolean hasDismissListener(BottomBuilder builder) {
    return builder.hasDismissListener;
  }

  public static DialogInterface.OnDismissListener getDismissListener(BottomBuilder builder) {
    return builder.dismissListener;
  }

  private boolean bindEditItem(int inputMode, int maxCharCount, ValueSupplier<String> valueSupplier, ValueValidator<TextInputLayout> valueValidator, BottomSheetDialog dialog, View itemView) {
    return bindEditContent(inputMode, maxCharCount, valueSupplier, valueValidator, dialog, itemView);
  }

  private boolean bindMultiListItem(String[] values, ValueSupplier<List<Integer>> valueSupplier, ValueConsumer<HashMap<Integer, Boolean>> valueConsumer, BottomSheetDialog dialog, View itemView) {
    return bindMultiListContent(values, valueSupplier, valueConsumer, dialog, (ViewGroup) itemView);
  }

  private boolean bindListItem(String[] values, ValueSupplier<Integer> valueSupplier, ValueConsumer<Integer> valueConsumer, BottomSheetDialog dialog, View itemView) {
    RecyclerView listView = itemView.findViewById(R.id.newList);
    return bindListContent(values, valueSupplier, valueConsumer, dialog, listView);
  }

  private boolean bindEmptyItem(Slider slider, BottomSheetDialog dialog, View view) {
    return bindEmptyContent(slider, (ViewGroup) view);
  }

  /**
   * Runs the optional callback with the whole container, then cancels the dialog, which also
   * reaches the fragment's onCancel.
   */
  private void onNegativeClick(LinearLayout contentViewWrapper, BottomSheetDialog dialog, View view) {
    if (negativeCallback != null) negativeCallback.onClick(contentViewWrapper);
    dialog.cancel();
  }

  /**
   * contentView is null when no content layout was set, so the callback gets the container
   * instead. The dialog closes only when there is no callback or the callback returns true;
   * returning false keeps it open, for example after a failed validation.
   */
  private void onPositiveClick(View contentView, LinearLayout contentViewWrapper, BottomSheetDialog dialog, View view) {
    if (contentView == null) contentView = contentViewWrapper;
    if (positiveCallback == null || positiveCallback.confirm(contentView)) {
      dialog.dismiss();
    }
  }

  public BottomBuilder setCustomButton(int customTextRes, View.OnClickListener customClickListener) {
    this.customTextRes = customTextRes;
    this.customClickListener = customClickListener;
    this.hasCustomButton = true;
    return this;
  }

  /**
   * Also makes the positive button a save button that runs the validator, so Save closes the
   * dialog only for accepted input. The lambda casts the view that onPositiveClick passes in to
   * TextInputLayout.
   */
  public BottomBuilder addEditItem(int inputMode, int maxCharCount, ValueSupplier<String> valueSupplier, ValueValidator<TextInputLayout> valueValidator) {
    addItem(R.layout.dialog_item_edit, (d, v) -> bindEditItem(inputMode, maxCharCount, valueSupplier, valueValidator, d, v));
    setPositiveButton(R.string.commonInteractions_save, view -> valueValidator.validate((TextInputLayout) view));
    return this;
  }

  /**
   * Message items return false from the initializer, so focus falls to the container rather than
   * the title.
   */
  public BottomBuilder addMessageItem(int messageId) {
    addItem(R.layout.dialog_item_message, (d, itemView) -> {
      TextView textView = itemView.findViewById(R.id.message);
      textView.setText(messageId);
      return false;
    });
    return this;
  }

  public BottomBuilder addMessageTextItem(CharSequence message) {
    addItem(R.layout.dialog_item_message, (d, itemView) -> {
      TextView textView = itemView.findViewById(R.id.message);
      textView.setText(message);
      return false;
    });
    return this;
  }

  public <Z> BottomBuilder addMultiListItem(String[] values, ValueSupplier<List<Integer>> valueSupplier, ValueConsumer<HashMap<Integer, Boolean>> valueConsumer) {
    addItem(R.layout.dialog_item_list_multiple, (d, itemView) -> bindMultiListItem(values, valueSupplier, valueConsumer, d, itemView));
    return this;
  }

  public BottomBuilder setNegativeButton(int textResId, ClickCallback cancelCallback) {
    negativeTextRes = textResId;
    negativeCallback = cancelCallback;
    hasNegativeButton = true;
    return this;
  }

  public BottomBuilder setCancelListener(DialogInterface.OnCancelListener cancelListener) {
    this.cancelListener = cancelListener;
    this.hasCancelListener = true;
    return this;
  }

  public BottomBuilder setDismissListener(DialogInterface.OnDismissListener dismissListener) {
    this.dismissListener = dismissListener;
    this.hasDismissListener = true;
    return this;
  }

  public BottomBuilder setPositiveButton(int textResId, ConfirmCallback confirmCallback) {
    positiveTextRes = textResId;
    positiveCallback = confirmCallback;
    hasPositiveButton = true;
    return this;
  }

  public BottomBuilder addListItem(String[] values, ValueSupplier<Integer> valueSupplier, ValueConsumer<Integer> valueConsumer) {
    addItem(R.layout.dialog_item_list, (d, itemView) -> bindListItem(values, valueSupplier, valueConsumer, d, itemView));
    return this;
  }

  public BottomBuilder setTitleRes(int titleRes) {
    this.titleRes = titleRes;
    this.hasTitle = true;
    return this;
  }

  /**
   * Unlike setTitleRes, a null title clears hasTitle, so no title view is created.
   */
  public BottomBuilder setTitle(CharSequence title) {
    this.title = title;
    this.hasTitle = (title != null);
    return this;
  }

  public BottomBuilder addEmptyItem(Slider slider) {
    addItem(R.layout.dialog_item_empty, (d, v) -> bindEmptyItem(slider, d, v));
    return this;
  }

  public BottomBuilder setContentLayout(int layoutId) {
    this.contentLayoutRes = layoutId;
    this.hasContent = true;
    return this;
  }

  /**
   * Stores a single layout and initializer. A later add*Item call replaces the earlier one, so a
   * dialog holds one content item.
   */
  public BottomBuilder addItem(int layoutId, ItemInitializer itemInitializer) {
    this.itemInitializer = itemInitializer;
    this.hasItemInitializer = true;
    return setContentLayout(layoutId);
  }

  /**
   * Unwraps one ContextWrapper level to reach an activity behind a wrapped context. If the result
   * is still not a FragmentActivity, nothing is shown.
   */
  public void show(Context context) {
    if (!(context instanceof FragmentActivity) && (context instanceof ContextWrapper)) {
      context = ((ContextWrapper) context).getBaseContext();
    }
    if (context instanceof FragmentActivity) {
      showFragment(((FragmentActivity) context).getSupportFragmentManager());
    }
  }

  public void showFragment(FragmentManager manager) {
    new BottomDialogFragment(this).show(manager, BottomDialogFragment.TAG);
  }

  /**
   * Footer order is custom button, spacer, negative, positive. createDialog calls this only when a
   * positive or negative button is set, so a custom button alone gets no footer.
   */
  public final void addButtons(LinearLayout container, LayoutInflater inflater, View contentView, BottomSheetDialog dialog) {
    LinearLayout footer = (LinearLayout) inflater.inflate(R.layout.dialog_button_container, container, false);
    if (hasCustomButton) addCustomButton(footer, inflater);
    inflater.inflate(R.layout.dialog_button_spacer, footer);
    if (hasNegativeButton) addNegativeButton(dialog, container, footer, inflater);
    if (hasPositiveButton) addPositiveButton(dialog, container, contentView, footer, inflater);
    container.addView(footer);
  }

  /**
   * The initializer's result picks the focus target. true (and the default with no initializer)
   * makes the title focusable in touch mode. false, or a missing title, makes the container
   * focusable instead.
   */
  public final View addContentView(LinearLayout container, LayoutInflater inflater, BottomSheetDialog dialog, View titleView) {
    View itemView = inflater.inflate(contentLayoutRes, container, false);
    boolean setTitleFocus = hasItemInitializer ? itemInitializer.initItem(dialog, itemView) : true;
    if (setTitleFocus && titleView != null) {
      titleView.setFocusableInTouchMode(true);
    } else {
      container.setFocusableInTouchMode(true);
    }
    container.addView(itemView);
    return itemView;
  }

  /**
   * A CharSequence title takes priority over titleRes. When both are unset (titleRes 0), the text
   * is cleared.
   */
  public final TextView addTitleView(LinearLayout container, LayoutInflater inflater) {
    TextView title = (TextView) inflater.inflate(R.layout.dialog_title, container, false);
    if (this.title != null) title.setText(this.title);
    else if (titleRes != 0) title.setText(titleRes);
    else title.setText(null);
    container.addView(title);
    return title;
  }

  public final Button createButton(int layoutId, LinearLayout container, LayoutInflater inflater) {
    return (Button) inflater.inflate(layoutId, container, false);
  }

  public final void addCustomButton(LinearLayout footer, LayoutInflater inflater) {
    Button button = createButton(R.layout.dialog_button_custom, footer, inflater);
    button.setText(customTextRes);
    button.setOnClickListener(customClickListener);
    footer.addView(button);
  }

  public final void addNegativeButton(BottomSheetDialog dialog, LinearLayout container, LinearLayout footer, LayoutInflater inflater) {
    Button button = createButton(R.layout.dialog_button_negative, footer, inflater);
    button.setText(negativeTextRes);
    button.setOnClickListener(v -> onNegativeClick(container, dialog, v));
    footer.addView(button);
  }

  public final void addPositiveButton(BottomSheetDialog dialog, LinearLayout container, View contentView, LinearLayout footer, LayoutInflater inflater) {
    Button button = createButton(R.layout.dialog_button_positive, footer, inflater);
    button.setText(positiveTextRes);
    button.setOnClickListener(v -> onPositiveClick(contentView, container, dialog, v));
    footer.addView(button);
  }

  /**
   * Inflates everything into the container inside the coordinator layout. The title goes first so
   * that addContentView can receive titleView for focus handling. contentView is passed to the
   * buttons so the positive callback can read the content.
   */
  public final BottomSheetDialog createDialog(Context context) {
    BottomSheetDialog dialog = new BottomSheetDialog(context);
    LayoutInflater inflater = LayoutInflater.from(dialog.getContext());
    View coordinatorView = inflater.inflate(R.layout.dialog_container, null);
    LinearLayout container = coordinatorView.findViewById(R.id.container);
    TextView titleView = hasTitle ? addTitleView(container, inflater) : null;
    View contentView = hasContent ? addContentView(container, inflater, dialog, titleView) : null;
    if (hasPositiveButton || hasNegativeButton) addButtons(container, inflater, contentView, dialog);
    dialog.setContentView(coordinatorView);
    return dialog;
  }

  /**
   * Listeners are attached to the dialog here. The sheet is forced to the expanded state so it
   * opens fully instead of at its peek height.
   */
  public BottomSheetDialog buildDialog(Context context) {
    BottomSheetDialog dialog = createDialog(context);
    if (hasCancelListener) dialog.setOnCancelListener(cancelListener);
    if (hasDismissListener) dialog.setOnDismissListener(dismissListener);
    dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
    return dialog;
  }

  /**
   * Returns false so addContentView makes the container focusable while the edit view takes focus
   * itself.
   */
  public final boolean bindEditContent(int inputMode, int maxCharCount, ValueSupplier<String> valueSupplier, ValueValidator<TextInputLayout> valueValidator, BottomSheetDialog dialog, View contentView) {
    BackEditText editView = contentView.findViewById(R.id.editable);
    // The starting text comes from the supplier, and the edit view's listener dismisses the
    // dialog.
    editView.setText(valueSupplier.getValue());
    editView.setListener(dialog::dismiss);
    // IME hint locales need API 24 (N) or later, so older devices skip them.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      editView.setImeHintLocales(new LocaleList(LocaleUtils.getCurrentLocale()));
    }
    TextInputLayout container = contentView.findViewById(R.id.editContainer);
    if (isPasswordInputType(inputMode)) {
      container.setEndIconMode(TextInputLayout.END_ICON_PASSWORD_TOGGLE);
    }
    // A positive limit shows a counter, for example "3/20" with maxCharCount 20. Zero or a
    // negative value turns the counter off.
    if (maxCharCount > 0) {
      container.setCounterMaxLength(maxCharCount);
      container.setCounterEnabled(true);
    } else {
      container.setCounterEnabled(false);
    }
    editView.setInputType(inputMode);
    // Numeric input on a Samsung default keyboard gets a different raw input type.
    if ((inputMode & EditorInfo.TYPE_MASK_CLASS) == EditorInfo.TYPE_CLASS_NUMBER) {
      String defaultInput = Settings.Secure.getString(editView.getContext().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
      if (defaultInput.contains("Samsung")) {
        editView.setRawInputType(Configuration.KEYBOARD_12KEY);
      } else {
        editView.setRawInputType(inputMode);
      }
    } else {
      editView.setRawInputType(inputMode);
    }
    editView.requestFocus();
    // Pressing enter runs the same validator as the Save button and dismisses only on success.
    FormInputUtils.setOnEnterCallback(container, view -> {
      if (valueValidator.validate(view)) {
        dialog.dismiss();
      }
    });
    return false;
  }

  /**
   * The adapter gets the labels, the supplier's preselected indexes and the consumer. The clear
   * button delegates to the adapter, and the done button only dismisses the dialog. Returns true
   * so the title takes focus.
   */
  public final boolean bindMultiListContent(String[] values, ValueSupplier<List<Integer>> valueSupplier, ValueConsumer<HashMap<Integer, Boolean>> valueConsumer, BottomSheetDialog dialog, ViewGroup contentView) {
    MultiChoiceAdapter adapter = new MultiChoiceAdapter(contentView.getContext(), values, valueSupplier.getValue(), valueConsumer);
    TextView clearButton = contentView.findViewById(R.id.delete);
    clearButton.setText(R.string.commonInteractions_delete);
    clearButton.setOnClickListener(v -> adapter.clearSelection());
    Button doneButton = contentView.findViewById(R.id.done);
    doneButton.setText(R.string.commonInteractions_ok);
    doneButton.setOnClickListener(v -> dialog.dismiss());
    RecyclerView listView = contentView.findViewById(R.id.newList);
    listView.setAdapter(adapter);
    return true;
  }

  /**
   * The supplier must return a non-null index, because it is unboxed with intValue. Tapping a row
   * passes its position to the consumer and then dismisses, so a single choice closes the sheet.
   */
  public final boolean bindListContent(String[] values, ValueSupplier<Integer> valueSupplier, ValueConsumer<Integer> valueConsumer, BottomSheetDialog dialog, RecyclerView listView) {
    ChoiceAdapter adapter = new ChoiceAdapter(listView.getContext(), values, valueSupplier.getValue().intValue(), (v, pos) -> {
      valueConsumer.accept(pos);
      dialog.dismiss();
    });
    listView.setAdapter(adapter);
    return true;
  }

  /**
   * The slider adds its own item views to the content layout first, so the explanatory caption is
   * appended below them.
   */
  public final boolean bindEmptyContent(Slider slider, ViewGroup contentView) {
    Context context = contentView.getContext();
    slider.addItemViews(contentView);
    TextView text = new AppCompatTextView(context);
    text.setTextAppearance(context, R.style.Text_Caption);
    text.setText(R.string.targetValues_explanation);
    contentView.addView(text);
    return true;
  }

  /**
   * Masks off flag bits and keeps only the class and variation. For example, TYPE_CLASS_TEXT |
   * TYPE_TEXT_VARIATION_PASSWORD | TYPE_TEXT_FLAG_NO_SUGGESTIONS is 0x80081, which masks to 0x81
   * and matches the text-password case. Only the three listed class and variation pairs count as
   * passwords.
   */
  public static boolean isPasswordInputType(int inputMode) {
    int classAndVariation = inputMode & (EditorInfo.TYPE_MASK_CLASS | EditorInfo.TYPE_MASK_VARIATION);
    return classAndVariation == (EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD)
      || classAndVariation == (EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_WEB_PASSWORD)
      || classAndVariation == (EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_VARIATION_PASSWORD);
  }

  /**
   * Supplies the starting value when an item is bound.
   */
  public interface ValueSupplier<V> {
    V getValue();
  }

  /**
   * Receives the user's choice from the list adapters.
   */
  public interface ValueConsumer<V> {
    void accept(V value);
  }

  /**
   * Returns true when the value is accepted, which lets the dialog close.
   */
  public interface ValueValidator<V> {
    boolean validate(V value);
  }

  /**
   * Fills an inflated content view. The result tells addContentView whether the title (true) or
   * the container (false) becomes focusable.
   */
  public interface ItemInitializer {
    boolean initItem(BottomSheetDialog dialog, View contentView);
  }

  /**
   * Returning true lets onPositiveClick dismiss the dialog.
   */
  public interface ConfirmCallback {
    boolean confirm(View view);
  }

  public interface ClickCallback {
    void onClick(View view);
  }

  /**
   * Hosts the builder's dialog and forwards lifecycle callbacks to its stored listeners.
   */
  public static class BottomDialogFragment extends BottomSheetDialogFragment {
    public static final String TAG = BottomDialogFragment.class.getSimpleName();
    public BottomBuilder builder;

    public BottomDialogFragment(BottomBuilder builder) {
      this.builder = builder;
    }

    /**
     * Forwards cancellation to the builder's listener when one was set.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
      if (BottomBuilder.hasCancelListener(builder)) {
        BottomBuilder.getCancelListener(builder).onCancel(dialog);
      }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      return this.builder.buildDialog(getContext());
    }

    /**
     * Runs the builder's dismiss listener before the superclass handles the dismissal.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
      if (BottomBuilder.hasDismissListener(builder)) {
        BottomBuilder.getDismissListener(builder).onDismiss(dialog);
      }
      super.onDismiss(dialog);
    }

    /**
     * Dismisses whenever the fragment pauses, allowing state loss, so the sheet does not outlive
     * the pause.
     */
    @Override
    public void onPause() {
      super.onPause();
      dismissAllowingStateLoss();
    }
  }
}
