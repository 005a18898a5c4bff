/*
 * Shows a reward message built in onCreate from values fixed in the constructor. The message is
 * the get_score text with the score in red. If the transfer amount or coin amount is above zero,
 * each adds a red amount and its unit text after a "、" separator. The caller's cancel text goes on
 * deleteTv, and touching outside does not close the dialog.
 */
package com.galmetra.android.defaults.els.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmetra.android.defaults.R;
import com.galmetra.android.defaults.app.utils.ResourcesUtils;
import com.galmetra.android.defaults.els.util.ElsNativeUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * 获得奖励提示 dialog
 */
public class ElsSuccessDialog extends Dialog {

	private Context mContext;
	/**
	 * Stays 0.0 when the constructor gets null, which leaves out the matching segment.
	 */
	private double transAmount;
	private double coinAmount;
	private String disCancel;
	private double score;
	public TextView deleteTv;
	public TextView contentTv;
	public ImageView canDialog;

	public ElsSuccessDialog(Context context, double score, Double transAmount, Double coinAmount, String cancel) {
		super(context, R.style.comment_dialog);
		mContext = context;
		disCancel = cancel;
		if (transAmount != null) {
			this.transAmount = transAmount;
		}
		if (coinAmount != null) {
			this.coinAmount = coinAmount;
		}
		// Scores with more than one decimal digit are cut to one place, e.g. 3.14159 becomes "3.1
		// " and then 3.1. The trailing space in the pattern is dropped by parseDouble. Zero and
		// negative scores are kept as given. The point is a "." in every locale, as parseDouble reads it.
		if (score > 0 && ("" + score).length() - ("" + score).indexOf(".") - 1 > 1) {
			// DecimalFormat rounds half-even rather than cutting, so 3.16 becomes 3.2 and 3.25
			// becomes 3.2.
			NumberFormat nf = new DecimalFormat("0.0 ", DecimalFormatSymbols.getInstance(Locale.US));
			score = Double.parseDouble(nf.format(score));
		}
		this.score = score;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.els_success_dialog);
		initView();
        // Outside touches no longer close the dialog; the Dialog default still lets the back key
        // cancel it.
        setCanceledOnTouchOutside(false);
	}


	private void initView() {
		contentTv = (TextView) findViewById(R.id.dis_content_content);
		deleteTv = (TextView) findViewById(R.id.dis_content_del);
		deleteTv.setText(disCancel);
		SpannableStringBuilder builder = new SpannableStringBuilder();
		// The score text from ElsNativeUtil.getScore is placed into the get_score string. The red
		// span below covers the first place that same text appears in the result.
		SpannableString spannableString = new SpannableString(ResourcesUtils.getString(R.string.get_score, ElsNativeUtil.getScore(String.valueOf(score))));
		//积分
		spannableString.setSpan(new ForegroundColorSpan(Color.RED), spannableString.toString().indexOf(ElsNativeUtil.getScore(String.valueOf(score))), spannableString.toString().indexOf(ElsNativeUtil.getScore(String.valueOf(score))) + ElsNativeUtil.getScore(String.valueOf(score)).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append(spannableString);
		//元
		if (transAmount > 0) {
			builder.append("、");
			SpannableString transString = new SpannableString(ElsNativeUtil.getScore(String.valueOf(transAmount)));
			transString.setSpan(new ForegroundColorSpan(Color.RED), 0, ElsNativeUtil.getScore(String.valueOf(transAmount)).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.append(transString);
			builder.append(ResourcesUtils.getString(R.string.me_my_card_integrate));
		}
		//币
		if (coinAmount > 0) {
			builder.append("、");
			SpannableString coinString = new SpannableString(ElsNativeUtil.getScore(String.valueOf(coinAmount)));
			coinString.setSpan(new ForegroundColorSpan(Color.RED), 0, ElsNativeUtil.getScore(String.valueOf(coinAmount)).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.append(coinString);
			builder.append(ResourcesUtils.getString(R.string.dis_reward_dialog_coin));
		}
		contentTv.setText(builder);
	}

}
