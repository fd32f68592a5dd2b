/*
 * Lets the user pick a payment type from a list and confirm it with an OK button. Tapping a row
 * marks that position in the adapter. OK reads the chosen type id from the adapter, passes it to
 * the Callback and closes the dialog.
 */
package com.lorlania.zorn.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlania.zorn.adapter.AdapterPaytype;
import com.lorlania.zorn.ui.base.BaseDialog;
import com.lorlania.zorn.wholesale.R;

public class DialogPaytype extends BaseDialog {
	private Button btnOk;
	private ListView lvPay;
	private AdapterPaytype adapter;
	private TextView tvTotalPrice;
	private Callback callback;

	/**
	 * Receives the payment type id chosen when OK is pressed.
	 */
	public interface Callback {
		void onPayItemSelect(int payType);
	}

	public DialogPaytype(Activity parent, Callback callback) {
		super(parent);
		this.callback = callback;
	}

	@Override
	public void initUI() {
		lvPay = (ListView) findViewById(R.id.lv_paytype);
		btnOk = (Button) findViewById(R.id.btn_ok);
		tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
		adapter = new AdapterPaytype(context, new AdapterPaytype.Callback() {
			@Override
			public void onItemClick(int position) {
				// The adapter field is read only when a row is clicked, after initUI has assigned
				// it.
				adapter.setPositon(position);
			}
		});
		lvPay.setAdapter(adapter);
	}

	@Override
	public void regUIEvent() {
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a callback, OK does nothing and the dialog stays open.
				if (callback != null) {
					callback.onPayItemSelect(adapter.getPaytypeId());
					dismiss();
				}
			}
		});
	}

	@Override
	public int getContentView() {
		return R.layout.dialog_for_paytype;
	}

}
