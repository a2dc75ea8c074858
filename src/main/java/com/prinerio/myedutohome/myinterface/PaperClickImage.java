/*
 * Opens BrowseImageActivity when an image inside a UbbView is tapped. The tapped image's source
 * string goes in the "path" extra, and the launch goes through Tool.startOtherActivity with the
 * context given at construction.
 */
package com.prinerio.myedutohome.myinterface;

import android.content.Context;
import android.content.Intent;

import com.example.UbbTool.View.UbbView;
import com.prinerio.myedutohome.tool.Tool;
import com.ralrafen.yjeduforparent.BrowseImageActivity;

public class PaperClickImage implements UbbView.UbbImageClickListener {
	private Context mContext;
	public PaperClickImage(Context context){
		this.mContext = context;
	}
	@Override
	public void onClick(String srcString) {
		Intent i = new Intent(mContext, BrowseImageActivity.class);
		i.putExtra("path", srcString);
		Tool.startOtherActivity(mContext, i);
	}

}
