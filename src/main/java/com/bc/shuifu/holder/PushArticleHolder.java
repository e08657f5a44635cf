/*
 * Caches a pushed-article row's card, timestamp, title, summary and image views from the row given
 * to the constructor. Each getter returns the stored reference unchanged.
 */
package com.bc.shuifu.holder;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bc.shuifu.R;

public class PushArticleHolder{
	private CardView CardView;
	private TextView tvTimestamp,tvArticleTitle,tvArticleSummary;
private ImageView ivImage;
	public PushArticleHolder(View view) {
		tvTimestamp = (TextView) view.findViewById(R.id.tvTimestamp);
		tvArticleTitle = (TextView) view.findViewById(R.id.tvArticleTitle);
		// The summary field is filled from the view with id tvArticleContent, so
		// getTvArticleSummary returns that view.
		tvArticleSummary = (TextView) view.findViewById(R.id.tvArticleContent);
		CardView = (CardView) view.findViewById(R.id.CardView);
		ivImage = (ImageView) view.findViewById(R.id.ivImage);
	}
	public CardView getCardView() {
		return CardView;
	}
	public ImageView getIvImage() {
		return ivImage;
	}
	public TextView getTvArticleSummary() {
		return tvArticleSummary;
	}
	public TextView getTvArticleTitle() {
		return tvArticleTitle;
	}
	public TextView getTvTimestamp() {
		return tvTimestamp;
	}
	
}
