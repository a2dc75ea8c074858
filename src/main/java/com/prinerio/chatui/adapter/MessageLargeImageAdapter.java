package com.prinerio.chatui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.prinerio.myedutohome.app.MyApp;
import com.ralrafen.yjeduforparent.R;

import java.io.File;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 大图翻页：每页一条图片消息，可缩放。本地有原图显示本地图，否则显示服务器上的图。
 */
public class MessageLargeImageAdapter extends FragmentStatePagerAdapter {

	private List<EMMessage> imageMessages;

	public MessageLargeImageAdapter(FragmentManager fm, Context context, List<EMMessage> imageMessages) {
		super(fm);
		this.imageMessages = imageMessages;
	}

	@Override
	public Fragment getItem(int position) {
		// The cast assumes every message in the list has an image body.
		ImageMessageBody imgBody = (ImageMessageBody) imageMessages.get(position).getBody();
		String url;
		// The existence check covers a local path that is recorded but whose file is no longer on
		// disk.
		if (imgBody.getLocalUrl() != null && new File(imgBody.getLocalUrl()).exists()) {
			url = "file://" + imgBody.getLocalUrl();
		} else {
			url = imgBody.getRemoteUrl();
		}
		return ImageFragment.newInstance(url);
	}

	@Override
	public int getCount() {
		return imageMessages.size();
	}

	/**
	 * 一页大图
	 */
	public static class ImageFragment extends Fragment {

		/**
		 * The URL goes into the arguments so it is still there when the state pager recreates the
		 * fragment.
		 */
		static ImageFragment newInstance(String url) {
			ImageFragment fragment = new ImageFragment();
			Bundle args = new Bundle();
			args.putString("url", url);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			PhotoView image = new PhotoView(getActivity());
			MyApp.getInstance().ImageLoader(getArguments().getString("url"), image, 0, R.drawable.default_image);
			return image;
		}
	}
}
