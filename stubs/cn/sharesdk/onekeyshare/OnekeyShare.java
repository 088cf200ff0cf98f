package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for ShareSDK's one-key share (no share service is rebuilt): show() hands the title,
 * text and url to the platform's share chooser (ACTION_SEND). The other settings have no place
 * in that chooser and are ignored.
 */
public class OnekeyShare {
	private String title = "";
	private String text = "";
	private String url = "";

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, url == null || url.length() == 0 ? text : text + " " + url);
		Intent chooser = Intent.createChooser(send, title);
		if (!(context instanceof Activity))
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
