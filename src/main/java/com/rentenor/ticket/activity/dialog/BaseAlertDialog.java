/*
 * Shows an alert made of a message, an OK button that only dismisses the dialog by default, and an
 * optional title and two divider lines found in the same layout. The constructor inflates whatever
 * getLayoutId() returns before any view lookup. A subclass that overrides getLayoutId must
 * therefore provide views with the ids used here. The public setters only change those
 * already-found views, so they can be called any time after construction.
 */
package com.rentenor.ticket.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.util.ViewUtil;

public class BaseAlertDialog extends Dialog {

  private TextView titleView;
  private TextView messageView;
  private Button okButton;
  public View            divider;
  public View            titleDivider;
  public View            rootView;

  public BaseAlertDialog(Context context, String message, String okText) {
    super(context, R.style.DwfDialogStyle);
    // The content view must be set first, because every findViewById below returns null until it
    // is. getLayoutId runs while the object is still being constructed, so an override cannot rely
    // on its own subclass fields being initialised.
    setContentView(getLayoutId());
    okButton = (Button) findViewById(R.id.ok);
    // setMessage runs before titleView and the dividers are looked up, so an override of it would
    // still see them as null.
    setMessage(message);
    okButton.setText(okText);
    okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    this.titleView = (TextView) findViewById(R.id.title);
    this.titleDivider = findViewById(R.id.title_split_line);
    this.divider = findViewById(R.id.split_line);
    this.rootView = findViewById(R.id.root_view);
  }

  protected int getLayoutId() {
    return R.layout.dialog_alert;
  }

  protected void setMessage(String message) {
    SpannableString spanableInfo = new SpannableString(message);
    messageView = (TextView) findViewById(R.id.content);
    messageView.setText(spanableInfo);
  }

  /**
   * Replaces the default dismissing listener, so the new listener must call dismiss() itself if
   * the dialog should close.
   */
  public final void setOkClickListener(View.OnClickListener listener) {
    okButton.setOnClickListener(listener);
  }

  public final void setTitle(String title) {
    this.titleView.setVisibility(View.VISIBLE);
    titleView.setText(title);
  }

  public final void setSpannableTitle(Spannable title) {
    this.titleView.setVisibility(View.VISIBLE);
    titleView.setText(title);
  }

  /**
   * Pads the message 27dp left and right, 5dp top and 15dp bottom. messageView is non-null here
   * because the constructor always calls setMessage.
   */
  public final void applyContentPadding() {
    this.messageView.setGravity(Gravity.LEFT);
    this.messageView.setPadding(
        ViewUtil.dpToPx(27f),
        ViewUtil.dpToPx(5f),
        ViewUtil.dpToPx(27f),
        ViewUtil.dpToPx(15f));
  }

  /**
   * GONE removes both lines from layout so they take no space, unlike INVISIBLE.
   */
  public final void setDividerVisible(boolean visible) {
    if (visible) {
      this.titleDivider.setVisibility(View.VISIBLE);
      this.divider.setVisibility(View.VISIBLE);
    } else {
      this.titleDivider.setVisibility(View.GONE);
      this.divider.setVisibility(View.GONE);
    }
  }
}
