/*
 * Caches the four text views and two image views of one contact row, which the constructor finds
 * once and the getters return unchanged.
 */
package com.bc.shuifu.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bc.shuifu.R;

public class PersonContactHolder{
	private  TextView tvTitlePy,tvContactName,tvShuifuState,tvApplying;
	private ImageView ivPortrait,ivIcon;

	/**
	 * A missing id yields a null field rather than an error, while a view of the wrong type makes
	 * the cast throw ClassCastException at construction.
	 */
	public PersonContactHolder(View view) {
		tvTitlePy=(TextView) view.findViewById(R.id.tvTitlePy);
		ivPortrait=(ImageView) view.findViewById(R.id.ivPortrait);
		ivIcon=(ImageView) view.findViewById(R.id.ivIcon);
		tvContactName=(TextView) view.findViewById(R.id.tvContactName);
		tvShuifuState=(TextView) view.findViewById(R.id.tvShuifuState);
		tvApplying=(TextView) view.findViewById(R.id.tvApplying);
	}

	public TextView getTvShuifuState() {
		return tvShuifuState;
	}

	public TextView getTvApplying() {
		return tvApplying;
	}

	public ImageView getIvIcon() {
		return ivIcon;
	}

	public TextView getTvContactName() {
		return tvContactName;	
	}

	public ImageView getIvPortrait() {
		return ivPortrait;
	}

	public TextView getTvTitlePy() {
		return tvTitlePy;
	}

}
