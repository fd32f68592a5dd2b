/*
 * Shows an add-to-cart dialog filled with the product's image, name, specification, price, stock
 * and minimum order quantity, and returns the chosen quantity as a string through the callback.
 * The quantity field starts at the minimum. The plus and minus buttons step it by one. A text
 * watcher caps it at the stock level. The confirm button checks it before the callback runs. mmq
 * and stocksNum are parsed with Integer.valueOf, so they must be decimal integer strings.
 */
package com.lorlania.zorn.ui.dialog;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.util.ImageUtil;
import com.lorlania.library.toolkit.TextUtil;
import com.lorlania.zorn.entity.interfaces.CallBackString;
import com.lorlania.zorn.ui.base.BaseDialog;
import com.lorlania.zorn.wholesale.R;

/**
 * 加入购物车
 */
public class DialogAddShopCar extends BaseDialog {
	/**
	 * Receives the final quantity text once the confirm checks pass.
	 */
	private CallBackString callback;
	/**
	 * Raw strings from the constructor; mmq is the minimum order quantity and also the quantity
	 * the field starts at and falls back to.
	 */
	private String specifications,mmq,goodName,goodPrice,goodImgUrl,stocksNum;
	private EditText goods_et_num;//商品数量
	private ImageButton ibClose,btn_dialog_add,btn_dialog_reduce;//关闭窗口、增加、减少
	private Button btn_sure_add;//确定加入
	private TextView tv_dialog_shop_money,tv_dialog_shop_title,tv_dialog_specifications;//金额,标题，商品规格
	private TextView tv_dialog_stocks_num,tv_dialog_goods_mmq;//库存数量，最低起订量
	private ImageView dialog_shop_img;//图片

	/**
	 * Only stores the values; nothing is put into the views until initUI runs.
	 */
	public DialogAddShopCar(Activity parent,
			String goodImgUrl,
			String goodName,
			String specifications,
			String goodPrice,
			String stocksNum,
			String mmq,
			CallBackString callback) {
		super(parent);
		this.callback = callback;
		this.goodImgUrl=goodImgUrl;
		this.goodName=goodName;
		this.specifications=specifications;
		this.goodPrice = goodPrice;
		this.stocksNum = stocksNum;
		this.mmq = mmq;
	}

	@Override
	public int getContentView() {
		return R.layout.dialog_add_shopcar;
	}

	@Override
	public void initUI() {
		ibClose = (ImageButton)findViewById(R.id.ib_close);
		btn_sure_add = (Button)findViewById(R.id.btn_sure_add);
		goods_et_num = (EditText)findViewById(R.id.goods_et_num);
		tv_dialog_shop_money = (TextView)findViewById(R.id.tv_dialog_shop_money);//支付金额
		tv_dialog_shop_title = (TextView)findViewById(R.id.tv_dialog_shop_title);//标题
		tv_dialog_specifications = (TextView)findViewById(R.id.tv_dialog_specifications);//商品规格
		dialog_shop_img = (ImageView)findViewById(R.id.dialog_shop_img);;//商品图片
		btn_dialog_reduce = (ImageButton)findViewById(R.id.btn_dialog_reduce);;//减
		btn_dialog_add = (ImageButton)findViewById(R.id.btn_dialog_add);;//加
		tv_dialog_stocks_num = (TextView)findViewById(R.id.tv_dialog_stocks_num);;//库存数量
		tv_dialog_goods_mmq = (TextView)findViewById(R.id.tv_dialog_goods_mmq);;//最低起订量
		
		tv_dialog_goods_mmq.setText("最低起订量"+mmq);
		// The quantity starts at the minimum order quantity, so a confirm with no edits passes the
		// minimum check.
		goods_et_num.setText(mmq);
		tv_dialog_stocks_num.setText("购买数量(库存"+stocksNum+")");
		tv_dialog_shop_money.setText("￥"+goodPrice);
		tv_dialog_shop_title.setText(goodName);
		tv_dialog_specifications.setText(specifications);
		// The image is loaded only when a non-empty URL was given, so the layout's default image
		// stays otherwise.
		if(!"".equals(goodImgUrl)){
			ImageUtil.loadImageByURL(goodImgUrl, dialog_shop_img, 200, 200, context);
		}
		// Puts the cursor after the prefilled digits so typing appends to them.
		goods_et_num.setSelection(getEditTextString(goods_et_num).length());
	}

	@Override
	public void regUIEvent() {
		
		ibClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		btn_sure_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Empty input or the literal "0" is rejected first; a quantity below the minimum
				// is rejected next, e.g. mmq "10" and input "8" shows the toast and keeps the
				// dialog open.
				if (!TextUtil.checkIsInput(goods_et_num)||"0".equals(getEditTextString(goods_et_num))) {
					showToastWithShort("请输入商品数量");
					goods_et_num.requestFocus();
				}else if (Integer.valueOf(mmq)>Integer.valueOf(getEditTextString(goods_et_num))) {
					showToastWithShort("商品数量不能少于"+mmq);
					goods_et_num.requestFocus();
				}else{
					callback.callBackStr(getEditTextString(goods_et_num));
					dismiss();
				}
			}
		});
		// Adds one to the current value, or resets an empty field to mmq; going past stock is
		// caught by the text watcher, e.g. stock 50 and field 50 becomes 51, then 50 again with a
		// toast.
		btn_dialog_add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!"".equals(getEditTextString(goods_et_num))){
					goods_et_num.setText(""+(Integer.valueOf(getEditTextString(goods_et_num))+1));
				}else{
					goods_et_num.setText(mmq);
				}
				goods_et_num.setSelection(getEditTextString(goods_et_num).length());
			}
		});
		// Subtracts one only while the value is above mmq, e.g. mmq 10 and field 11 gives 10, then
		// another tap only shows the toast; an empty field is reset to mmq.
		btn_dialog_reduce.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!"".equals(getEditTextString(goods_et_num))){
					if (Integer.valueOf(mmq)<Integer.valueOf(getEditTextString(goods_et_num))) {
						goods_et_num.setText(""+(Integer.valueOf(getEditTextString(goods_et_num))-1));
					}else{
						showToastWithShort("商品数量不能少于"+mmq);
					}
				}else{
					goods_et_num.setText(mmq);
				}
				goods_et_num.setSelection(getEditTextString(goods_et_num).length());
			}
		});
		
		goods_et_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			// Resetting to stocksNum fires this watcher again, but the new value equals the stock,
			// so the second pass changes nothing and no loop follows.
			@Override
			public void afterTextChanged(Editable s) {
				if (!"".equals(getEditTextString(goods_et_num))) {
					if(Integer.valueOf(getEditTextString(goods_et_num))>Integer.valueOf(stocksNum)){
						goods_et_num.setText(stocksNum);
						Toast.makeText(context, "已达到库存上限", Toast.LENGTH_SHORT).show();
					}
				}
			}

		});

		
	}

}
