/*
 * Toolbar button made of an inflated image and text, which CmdToolBarImageView creates in code and
 * fills through setIconImage and setIconText.
 */
package com.mirevo.lightBlogging.ui.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirevo.lightBlogging.R;

public class CustomCmdToolBarImageBtn extends LinearLayout {
	
	private ImageView iconImage;
	private TextView iconText;
	
	public CustomCmdToolBarImageBtn(Context context) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.custom_cmd_tool_bar_image_btn, this);

		iconImage = (ImageView) view.findViewById(R.id.custom_cmd_tool_bar_iv);
		iconText = (TextView) view.findViewById(R.id.custom_cmd_tool_bar_tv);
		
	}
	
	/**
	 * Takes a decoded bitmap, so the caller loads the resource itself.
	 */
	public void setIconImage(Bitmap bm) {
		iconImage.setImageBitmap(bm);
	}
	
	public void setIconText(String text){
		iconText.setText(text);
	}

	

}
