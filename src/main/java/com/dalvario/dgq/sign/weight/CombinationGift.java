/*
 * A composite view for one sign-in reward cell, with a day label, an icon, a status text and an
 * amount. It inflates its layout into itself once, in construction. bind() then fills the cell and
 * picks its styling from the signed flag. Taps on the icon either go to the registered
 * ClickListener or show a toast naming the required sign-in day.
 */
package com.dalvario.dgq.sign.weight;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvario.base.BaseApp;
import com.dalvario.zhaogongzuowang.R;

public class CombinationGift extends RelativeLayout {
	private TextView dayText;
	private TextView statusText;
	private ImageView icon;
	private TextView moneyText;
	private ClickListener clickListener;

	public CombinationGift(Context context) {
		this(context, null);
	}

	public CombinationGift(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * All constructors end here, so the child views are found before any bind() call.
	 */
	public CombinationGift(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void init(Context context) {
		final View view = LayoutInflater.from(context).inflate(
				R.layout.combinationgift_layout, this, true);
		dayText = (TextView) view.findViewById(R.id.tv_day);
		icon = (ImageView) view.findViewById(R.id.iv_img);
		statusText = (TextView) view.findViewById(R.id.tv_status);
		moneyText = (TextView) view.findViewById(R.id.tv_money);
	}

	/**
	 * The signed flag controls three things: whether the day label is hidden, whether the amount
	 * uses the highlight or the muted colour, and what an icon tap does. day and isSigned are
	 * captured by the click handler, so each bind replaces the previous handler.
	 */
	public void bind(final boolean isSigned, int img, final String day,
			String status, String money) {
		if (isSigned) {
			dayText.setVisibility(View.GONE);
			moneyText.setTextColor(Color.parseColor("#f86254"));
		} else {
			dayText.setVisibility(View.VISIBLE);
			moneyText.setTextColor(Color.parseColor("#e6e6e6"));
		}
		dayText.setText(day);
		icon.setImageResource(img);
		statusText.setText(status);
		moneyText.setText(money);
		icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// setClickListener must have been called before a signed cell's icon is tapped,
				// because the listener is invoked directly.
				if (isSigned) {
					clickListener.onClick();
				} else {
					BaseApp.showToast((CharSequence) ("当月签到" + day + "可领取"));
				}
			}
		});
	}

	public void setClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public interface ClickListener {
		public void onClick();
	}
}
