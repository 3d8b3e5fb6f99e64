/*
 * Shows one game's summary card inflated from a layout. The constructor looks up the child views
 * and prepares AQuery with a default head image. setRecommendTipsInfo fills the views from a
 * GameList and keeps it, and a click on the card opens GameIntroduce with that game as the "game"
 * extra. Clicks before any info is set do nothing, because game is still null.
 */
package com.mirevo.gamecenter.ui.customview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.mirevo.gamecenter.R;
import com.mirevo.gamecenter.bean.GameList;
import com.mirevo.gamecenter.ui.common.GameIntroduce;
import com.mirevo.gamecenter.util.Util;

public class RecommendTipsView extends LinearLayout implements View.OnClickListener{
	
	private TextView mNameTV;
	private TextView mSizeTV;
	private TextView mUpdateDateTV;
	private TextView mCategoryTV;
	private TextView mCommentCountTV;
	private RatingBar mStarRB;
	private ImageView mHeadIV;
	private View mRootView;
	
	private Context context;
	private GameList game;
	private int fallbackid;
	private Bitmap preset;
	
	private AQuery aq;
	
	public RecommendTipsView(Context context) {
		super(context);
		
		this.context = context;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(
	            Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout to this LinearLayout and returns this
		// view, so the click listener below covers the whole card.
		mRootView = (View) inflater.inflate(R.layout.management_recommend_tips, this);
		mRootView.setOnClickListener(this);
		
		mNameTV = (TextView)mRootView.findViewById(R.id.name);
		mSizeTV = (TextView)mRootView.findViewById(R.id.size);
		mCategoryTV = (TextView)mRootView.findViewById(R.id.category);
		mUpdateDateTV = (TextView)mRootView.findViewById(R.id.update_date);
		mCommentCountTV = (TextView)mRootView.findViewById(R.id.commentCount);
		mStarRB = (RatingBar)mRootView.findViewById(R.id.star);
		mHeadIV = (ImageView)mRootView.findViewById(R.id.head);
		
		aq = new AQuery(this);
		fallbackid = R.drawable.head_default;
		// Bitmap shown while the icon loads; fallbackid is shown if the load fails.
		preset = aq.getCachedImage(R.drawable.head_default);
	}
	
	public void setRecommendTipsInfo(GameList bean){
		game = bean;
		mNameTV.setText(bean.getName());
		mCategoryTV.setText(bean.getCategoryName());
		mUpdateDateTV.setText(Util.formatedTime(bean.getAdd_date(), -1));
		mSizeTV.setText(bean.getSize());
		mCommentCountTV.setText(bean.getCommentCount()+"条评论");
		// Rank is turned into a float and halved for the star bar, so a rank of 7 shows 3.5 stars.
		mStarRB.setRating(Float.valueOf(bean.getRank())/2);
		
		// A cached icon is set at once; otherwise AQuery fetches it with memory and file caching
		// on, fading it in only when it came from the network.
		Bitmap bitmap = aq.getCachedImage(bean.getIcon());
		if(bitmap != null){
			mHeadIV.setImageBitmap(bitmap);
		}else
			aq.id(mHeadIV).image(bean.getIcon(), true, true, 0, fallbackid, preset, AQuery.FADE_IN_NETWORK);
	}

	@Override
	public void onClick(View v) {
		if(v == mRootView){
			if(game != null){
				Intent intent = new Intent(context, GameIntroduce.class);
				intent.putExtra("game", game);
				context.startActivity(intent);
			}
			
		}
	}
}
