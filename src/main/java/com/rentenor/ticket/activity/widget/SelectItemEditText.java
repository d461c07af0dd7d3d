/*
 * A labelled input row. The constructor inflates widget_select_edittext into this layout, keeps
 * its title TextView and input EditText, and configures both from XML attributes; the public
 * methods then read, write or expose those two views. Focus listeners go to the inner EditText
 * rather than to the row itself.
 */
package com.rentenor.ticket.activity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.util.StringUtil;

/**
 * @Description 选择项目(标签式文字提示，编辑框)
 */
public class SelectItemEditText extends ClickableRelativeLayout {

    /** 标签 */
    private TextView titleView;
    /** 编辑框 */
    private EditText inputView;

    private String inputPattern;
    private String extraText;

    public SelectItemEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.widget_select_edittext, this);

        titleView = (TextView) findViewById(R.id.title);
        inputView = (EditText) findViewById(R.id.input);
        // The soft keyboard shows a Done action for this single field.
        inputView.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Attributes are read by position in the SelectItemEditText styleable: 0 is the label and
        // 1 the hint. The TypedArray is recycled at the end and must not be read after that.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SelectItemEditText);
        if (ta.hasValue(0)) {
            titleView.setText(ta.getString(0));
        }
        if (ta.hasValue(1)) {
            inputView.setHint(StringUtil.smallText(ta.getString(1)));
        } else {
            // The fallback hint joins a fixed prompt string with the label's current text, so it
            // relies on the label having been set just above; a label X gives the prompt followed
            // by X, passed through StringUtil.smallText.
            inputView.setHint(StringUtil.smallText(getContext().getResources().getString(R.string.mine_list_passenger_add_please_input)
                    + (titleView.getText())));
        }
        if (ta.hasValue(2)) {
            inputPattern = ta.getString(2);
        } else {
            inputPattern = null;
        }
        if (ta.hasValue(3)) {
            extraText = ta.getString(3);
        } else {
            extraText = null;
        }
        ta.recycle();

        if (inputPattern != null) {
            inputView.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    /**
     * 获取编辑框内容
     *
     * @return 编辑框内容
     */
    public String getText() {
        return inputView.getText().toString();
    }

    /**
     * 设置编辑框内容
     */
    public void setText(String text) {
        inputView.setText(text);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        inputView.setOnFocusChangeListener(onFocusChangeListener);
    }

    public EditText getEditText() {
        return inputView;
    }

    /**
     * 设置标签内容
     */
    public void setTitie(String title) {
        titleView.setText(title);
    }

    /**
     * 取得标签text view
     */
    public TextView getTitleTextView() {
        return titleView;
    }

}
