/*
 * Shows the share targets in a grid; a tap builds a plain-text send intent holding the name and
 * link and opens the system chooser. The tapped item only gives the chooser's title, and the user
 * then picks the receiving app.
 */
package com.lorlania.zorn.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lorlania.zorn.adapter.AdapterShare;
import com.lorlania.zorn.ui.base.BaseDialog;
import com.lorlania.zorn.wholesale.R;

/**
 * 分享: lists the share targets; a target hands the goods' name and link to Android's own send
 * intent.
 */
public class DialogShare extends BaseDialog {

	private final String name;
	private final String link;

	public DialogShare(Activity parent, String name, String link) {
		super(parent);
		this.name = name;
		this.link = link;
	}

	@Override
	public int getContentView() {
		return R.layout.dialog_share;
	}

	/**
	 * The grid's adapter is set here, before regUIEvent adds its click listener.
	 */
	@Override
	public void initUI() {
		((GridView) findViewById(R.id.gv_share)).setAdapter(new AdapterShare(context));
	}

	@Override
	public void regUIEvent() {
		((GridView) findViewById(R.id.gv_share)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				// The same intent is built for every target; only the chooser's title differs.
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("text/plain");
				// The text is the name and the link, separated by one space.
				send.putExtra(Intent.EXTRA_TEXT, name + " " + link);
				// The chooser title is the tapped item cast to String, so the adapter's items must
				// be Strings, or this throws ClassCastException.
				parent.startActivity(Intent.createChooser(send, (String) adapter.getItemAtPosition(position)));
				// Closes after the chooser is started, so the tap launches it first.
				dismiss();
			}
		});
		findViewById(R.id.tv_share_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
