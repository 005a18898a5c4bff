/*
 * Builds a bottom-anchored dialog, as wide as the default display, holding a delete and a cancel
 * text view. Both are exposed as public fields for callers to wire up. They are assigned only in
 * onCreate, so they stay null until the dialog has been created, which a first show triggers.
 */
package com.galmetra.android.defaults.els.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galmetra.android.defaults.R;

/**
 * 删除 dialog
 */
public class ElsDiscussDeleteDialog extends Dialog {

    private Context mContext;
    public TextView deleteTv;
    public TextView cancelTv;

    public ElsDiscussDeleteDialog(Context context) {
        // Uses the comment_dialog theme.
        super(context, R.style.comment_dialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.els_detail_discuss_delete_dialog);
        //设置窗体宽度、位置和动画
        initWindowParams();
        // Views are looked up after setContentView, since findViewById needs the inflated layout.
        initView();
    }

    private void initWindowParams() {
        Window dialogWindow = getWindow();
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Full display width, pinned to the bottom edge with a bottom enter animation.
        lp.width = display.getWidth();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.app_menu_bottom_enter_anim);
    }

    private void initView() {
        deleteTv = (TextView) findViewById(R.id.els_detail_delete_dialog_text);
        cancelTv = (TextView) findViewById(R.id.els_detail_cancel_dialog_text);
    }

}
