/*
 * Confirmation dialog with a message, a confirm label and a cancel view; the texts are kept from
 * the constructor and applied in onCreate, and the public view fields stay null until show()
 * triggers onCreate, so callers attach click listeners after showing it.
 */
package com.galmetra.android.defaults.els.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galmetra.android.defaults.R;

/**
 * 确认 dialog：内容、确认（deleteTv）和取消（canDialog），show() 之后可用
 */
public class TbcShowDialog extends Dialog {

    private String content;
    private String okText;
    public TextView contentTv;
    public TextView deleteTv;
    public View canDialog;

    public TbcShowDialog(Context context, String content, String okText) {
        super(context, R.style.comment_dialog);
        this.content = content;
        this.okText = okText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.els_show_dialog);
        // Taps outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        contentTv = (TextView) findViewById(R.id.dis_content_content);
        contentTv.setText(content);
        deleteTv = (TextView) findViewById(R.id.dis_content_del);
        deleteTv.setText(okText);
        canDialog = findViewById(R.id.dis_content_cancel);
    }
}
