/*
 * Shows the order-confirmation screen for a gift order and submits it. setupView looks up the
 * views, then defaultSet reads the NewGift from the "newGift" extra and member data from the
 * "identity.xml" preferences. It totals the items and the points to earn, then calls showHint,
 * which works out the discount, the points deduction and the amount to pay and writes them to the
 * screen. Payment method, gift card and address come back through onActivityResult, and a gift
 * card change runs showHint again. Submitting runs postData on a worker thread; it builds the
 * order through addInfo, posts it as a form and reports to mHandler, which opens
 * OrderSuccessActivity on success.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.shopcar.ui.OrderSuccessActivity;
import com.welnono.mtha_app_android.adpter.GiftOrderSubmitAdapter;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.bean.AddressGK;
import com.welnono.mtha_app_android.bean.NewGift;
import com.welnono.mtha_app_android.bean.NewOrderDetail;
import com.welnono.mtha_app_android.bean.confirmorder.InsertOrderInfoDto;
import com.welnono.mtha_app_android.bean.confirmorder.OrderProductDto;
import com.welnono.mtha_app_android.bean.confirmorder.OrderResult;
import com.welnono.mtha_app_android.bean.confirmorder.OrderToPayParams;
import com.welnono.mtha_app_android.constants.Url;
import com.welnono.mtha_app_android.util.ActivityUtil;
import com.welnono.mtha_app_android.util.DateUtil;
import com.welnono.mtha_app_android.utils.DiolagUtil;
import com.welnono.mtha_app_android.utils.GsonUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.util.StringUtil;
import com.welnono.mtha_app_android.utils.T;
import com.welnono.mtha_app_android.view.NoScrollListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class NewSubmitGiftOrderActivity extends BaseActivity implements View.OnClickListener{
	public static final String TAG = "NewSubmitGiftOrderActivity";
	/**
	 * Amount taken off by the member discount, not the discounted price; set by showHint.
	 */
	private double levelPrice;
	private String userNameNew;
	private SharedPreferences sp;
	private ImageView left_img;
	private TextView middle;
	private NoScrollListView asg_product_list;

	private TextView asg_look_friend;
	private TextView asg_friend_count;
	private TextView tv_servermoney;
	private TextView tv_jifen_use;
	private TextView tv_jifen_shengyu;
	private LinearLayout linear_koujifen;
	private CheckBox jifen_isuse;

	private LinearLayout linear_giftcard_xuan;
	private TextView tv_select_giftcard;
	private LinearLayout linear_order_payby;
	private TextView order_paystate;
	private LinearLayout linear_xuan_fapiao;
	private RadioGroup rg_type;
	private EditText et_gongsiname;

	private TextView asg_youji_adress;

	private LinearLayout asg_adress_info;
	private TextView asg_name;
	private TextView asg_phone;
	private TextView asg_address;
	private LinearLayout linear_beizhu;
	private EditText et_beizhu;
	private LinearLayout linear_zhanshi;
	private TextView asg_sum_price;
	private TextView asg_price_hint;
	private TextView asg_price_huiyuan;
	private TextView asg_get_integra;
	private Button btn_asg_submit;
	private boolean use_jifen;
	private double packingCost;
	/**
	 * Amount shown and sent as the sum to pay; defaultSet uses it as scratch for each item's
	 * discounted amount, and showHint then overwrites it.
	 */
	private double toPayMoney;
	private double sumMoney;
	private String levelDiscount;
	private String userLevel;
	/**
	 * Points left after the optional service-fee deduction; showHint rebuilds it from
	 * memberIntegral on each call, so toggling the checkbox never subtracts twice.
	 */
	private int integral_sheng;
	/**
	 * Gift card amount in whole units chosen on the gift card screen; 0 means no card.
	 */
	private Integer giftCard = 0;
	/**
	 * Points spent on the service fee: either the whole fee or 0, never part of it.
	 */
	private int integral_deduction;
	private int allCount;
	private String useId;
	private ArrayList<NewOrderDetail> orderDetails;
	private String token;
	/**
	 * Points the order earns; summed once in defaultSet and not reset afterwards.
	 */
	private int integra;
	private OrderToPayParams otpParams;
	/**
	 * Built during construction on the main thread, so handleMessage runs there and may touch
	 * views; what 1 carries the payment parameters and what 0 means failure.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			DiolagUtil.diolagDismiss();
			if (msg.what == 1) {
				otpParams = (OrderToPayParams) msg.obj;

				// A what-1 message with a null obj shows the busy-network toast instead of opening
				// the success screen.
				if (otpParams != null) {
					Intent intent = new Intent(context
							, OrderSuccessActivity.class);
					intent.putExtra("otpParams", otpParams);
					intent.putExtra("productId", productId);
					intent.putExtra("fangshi", order_paystate.getText().toString());
					// getModeDistribution returns null, so "peisong" is always sent as null.
					intent.putExtra("peisong", getModeDistribution());
					startActivity(intent);
				} else {
					T.showLong(context, "您的网络较忙，请耐心等待！");
				}
			} else if (msg.what == 0) {
				T.showLong(context, "订单提交失败！");
			}
		}
	};
	private String memberIntegral;
	private String productId;
	private int friend_count;

	/**
	 * Address chosen on the address screen; while it is null, addInfo sends empty address fields.
	 */
	private AddressGK agk;
	private int orderId;
	/**
	 * "0" or "1" from the position of the checked invoice radio button; defaultSet starts it at
	 * "0".
	 */
	private String invoiceType;
	/**
	 * Service charge from the gift; showHint treats it both as money and as the number of points
	 * needed to cover it.
	 */
	private int disFee;
	private int num;
	private boolean fapiao_flag;
	private CheckBox is_fapiao;

	@Override
	public void setContent() {
		setContentView(R.layout.activity_submit_gift);

	}

	@Override
	public void setModel() {

	}

	@Override
	public boolean getIntentValue() {

		return true;
	}

	@Override
	public void setupView() {
		// Order matters: defaultSet and setListener both use the views that initView looks up.
		initView();
		defaultSet();
		setListener();
	}

	private void defaultSet() {


		left_img.setVisibility(View.VISIBLE);
		left_img.setImageResource(R.mipmap.img_gk_right_black);
		middle.setText("确认订单");
		// The "newGift" extra is required, since it is dereferenced straight away.
		NewGift newGift = (NewGift) getIntent().getSerializableExtra("newGift");
		LogUtil.i(TAG,"newGift========"+newGift.toString());
		sp = getSharedPreferences("identity.xml",Context.MODE_PRIVATE);
		userLevel = sp.getString("userLevel","");


		userNameNew = sp.getString("userNameNew","");
		memberIntegral = sp.getString("memberIntegral","");
		// levelDiscount must parse as a number, a percentage such as 95, because defaultSet and
		// showHint pass it to Double.valueOf.
		levelDiscount = sp.getString("levelDiscount", "");
		useId = sp.getString("userId","");
		token = sp.getString("token","");

		friend_count = newGift.getCount();
		disFee = newGift.getCountServiceCharge();
		orderId = newGift.getOrderId();
		LogUtil.i(orderId+"......1...."+disFee+"....2..."+friend_count);
		orderDetails = newGift.getGiftOrderDetailDtos();
		setProducts(orderDetails);
		allCount = orderDetails.size();
		asg_friend_count.setText(""+friend_count);
		tv_servermoney.setText(""+disFee);
		sumMoney = 0;
		num = 0;
		/**
		 * 积分比例：普通会员30/1,白金卡会员25/1,金卡会员28/1,VIP会员20/1
		 */
		for(NewOrderDetail ns : orderDetails){
			// Example: price 100.0 with num "3" gives itemMoney 300.0; num adds up the quantities
			// of all items.
			double itemMoney = ns.getPrice()*(Integer.valueOf(ns.getNum()));
			sumMoney += itemMoney;
			num +=(Integer.valueOf(ns.getNum()));
			int a = 0;
			// A null integral flag counts as 0; an item earns points only when its flag is 1 and
			// its amount is positive.
			if(ns.getIntegralFlag()==null){
				a=0;
			}else{
				a = ns.getIntegralFlag();
			}
			if(itemMoney>0 && a==1){

				// Points are earned on the discounted amount: 300.0 at levelDiscount 95 gives
				// 285.0, which a 普通会员 turns into 285 / 30 = 9 points.
				toPayMoney = (itemMoney*Double.valueOf(levelDiscount))/100;
				integra+=getIntegra(userLevel, toPayMoney);

				LogUtil.i(TAG,"qqqtoPayMoney=========="+sumMoney+"=="+toPayMoney+"=="+integra+"=="+ns.getIntegralFlag());
			}
		}
		invoiceType = "0";
		showHint();

	}

	/**
	 * Recomputes every price from sumMoney, disFee, levelDiscount, giftCard and use_jifen and
	 * rewrites the price views; it starts from the stored totals each time, so it can run again
	 * after any of them changes.
	 */
	private void showHint() {

		int serviceMoney = disFee;
		integral_sheng = 0;
		if(TextUtils.isEmpty(memberIntegral)){
			integral_sheng = 0;
		}else{
			integral_sheng = Integer.valueOf(String.valueOf(memberIntegral));
		}
		LogUtil.i(TAG,"serviceMoney========"+serviceMoney+integral_sheng);
		boolean lowJifen = false;
		integral_deduction = 0;
		if(this.use_jifen) {

			// The fee is covered only when it is positive and the balance holds all of it;
			// otherwise lowJifen marks the checkbox as having no effect and a toast says so.
			// Example: fee 20 with 50 points leaves 30.
			if (serviceMoney > 0 && serviceMoney <= integral_sheng) {
				integral_deduction = serviceMoney;
				integral_sheng = integral_sheng - serviceMoney;
			} else {
				lowJifen = true;
				integral_deduction = 0;
				T.showShort(NewSubmitGiftOrderActivity.this,"您没有足够的积分");
			}
		}

		LogUtil.i(TAG,"integral积分===="+use_jifen+memberIntegral+"="+integral_deduction+"="+integral_sheng);
		levelPrice = 0;

		LogUtil.i(TAG,"levelDiscount========"+levelDiscount);
		// Example: sumMoney 1000 with levelDiscount 95 gives 1000 - 950 = 50 off.
		levelPrice = sumMoney -( (sumMoney) * (Double.valueOf(levelDiscount))/100);
		//保留两位小数
		levelPrice = StringUtil.round(levelPrice,2);

		LogUtil.i(TAG,"levelPrice2========"+levelPrice);

		if(this.giftCard>0){
			if(this.use_jifen && !lowJifen){
				// The added and subtracted fee cancel, so a fee paid with points costs nothing:
				// 1000 - 50 - 100 card = 850, against 870 with a fee of 20 paid in money.
				toPayMoney = sumMoney - levelPrice - this.giftCard + serviceMoney - serviceMoney;
			}else{
				toPayMoney = sumMoney - levelPrice - this.giftCard + serviceMoney;
			}
		}else{
			if(this.use_jifen && !lowJifen){
				toPayMoney = sumMoney - levelPrice + serviceMoney - serviceMoney;
			}else{
				toPayMoney = sumMoney - levelPrice + serviceMoney;
			}
		}

		//保留两位小数
		toPayMoney = StringUtil.round(toPayMoney,2);
		// A zero fee hides the points row, the remaining balance and the price hint; for non-basic
		// members the branch below shows the hint again.
		if(serviceMoney == 0){
			linear_koujifen.setVisibility(View.GONE);
			tv_jifen_shengyu.setVisibility(View.GONE);
			asg_price_hint.setVisibility(View.GONE);
		}else{
			linear_koujifen.setVisibility(View.VISIBLE);
			tv_jifen_shengyu.setVisibility(View.VISIBLE);
			asg_price_hint.setVisibility(View.VISIBLE);
		}
		// packingCost follows the fee here; addInfo zeroes it when points cover the fee, and the
		// next showHint restores it.
		packingCost = Double.valueOf(serviceMoney);
		tv_servermoney.setText("" + serviceMoney);

		tv_jifen_use.setText(""+serviceMoney);
		tv_jifen_shengyu.setText("您的剩余积分为" + integral_sheng + "分");
		asg_sum_price.setText(toPayMoney+"元");

		asg_get_integra.setText("订单完成后将获得"+integra+"积分");

		LogUtil.i(TAG,"hint========"+userLevel+"="+use_jifen+"="+giftCard+"="+serviceMoney);

		// Basic members get a hint listing fee, card and points; other levels get discount and
		// card, without the fee. userLevel defaults to "", so equals never sees null.
		if (userLevel.equals("普通会员")) {
			asg_price_huiyuan.setText(userLevel + "无专享折扣！");
			if (this.use_jifen) {
				if (lowJifen == true) {
					asg_price_hint.setText("(原价" + sumMoney + "元,服务费" + serviceMoney + "元)");
				} else {
					if (giftCard > 0) {
						asg_price_hint.setText("(原价" + sumMoney + "元,服务费" + serviceMoney + "元," +
								"使用" + giftCard + "元礼品卡,使用" + serviceMoney + "积分抵扣,服务费" + serviceMoney + "元)");
					} else {
						asg_price_hint.setText("(原价" + sumMoney + "元,服务费" + serviceMoney + "元," +
								"使用" + serviceMoney + "积分抵扣,服务费" + serviceMoney + "元)");
					}

				}
			} else {
				if (giftCard > 0) {
					asg_price_hint.setText("(原价" + sumMoney + "元,服务费" + serviceMoney + "元," +
							"使用" + giftCard + "元礼品卡)");
				} else {
					asg_price_hint.setText("(原价" + sumMoney + "元,服务费" + serviceMoney + "元)");
				}
			}


		} else {

			asg_price_hint.setVisibility(View.VISIBLE);
			asg_price_huiyuan.setText(userLevel + "专享折扣" + levelDiscount + "折");
			if (this.giftCard > 0) {
				asg_price_hint.setText("(原价" + sumMoney + "元," +
						"使用" + giftCard + "元礼品卡," +
						"优惠" + levelPrice + "元)");
			} else {
				asg_price_hint.setText("(原价" + sumMoney + "元," +
						"优惠" + levelPrice + "元)");
			}


		}

	}

	private void setProducts(ArrayList<NewOrderDetail> orderDetails) {

		GiftOrderSubmitAdapter giftOrderSubmitAdapter = new GiftOrderSubmitAdapter(context,orderDetails);
		asg_product_list.setAdapter(giftOrderSubmitAdapter);
	}

	protected void initView() {
		left_img = getImageView(R.id.left_img);
		middle = getTextView(R.id.middle);

		asg_product_list = (NoScrollListView) findViewById(R.id.asg_product_list);

		btn_asg_submit = getButton(R.id.btn_asg_submit);

		asg_look_friend = getTextView(R.id.asg_look_friend);
		asg_friend_count = getTextView(R.id.asg_friend_count);
		tv_servermoney = getTextView(R.id.tv_servermoney);
		linear_koujifen = getLinearLayout(R.id.linear_koujifen);
		jifen_isuse = getCheckBox(R.id.jifen_isuse);

		tv_jifen_use = getTextView(R.id.tv_jifen_use);
		tv_jifen_shengyu = getTextView(R.id.tv_jifen_shengyu);

		linear_giftcard_xuan = getLinearLayout(R.id.linear_giftcard_xuan);
		tv_select_giftcard = getTextView(R.id.tv_select_giftcard);
		linear_order_payby = getLinearLayout(R.id.linear_order_payby);
		order_paystate = getTextView(R.id.order_paystate);
		linear_xuan_fapiao = getLinearLayout(R.id.linear_xuan_fapiao);
		rg_type = (RadioGroup) findViewById(R.id.rg_type);
		et_gongsiname = getEditText(R.id.et_gongsiname);

		asg_youji_adress = getTextView(R.id.asg_youji_adress);

		asg_adress_info = getLinearLayout(R.id.asg_adress_info);
		asg_name = getTextView(R.id.asg_name);
		asg_phone = getTextView(R.id.asg_phone);
		asg_address = getTextView(R.id.asg_address);
		linear_beizhu = getLinearLayout(R.id.linear_beizhu);
		et_beizhu = getEditText(R.id.et_beizhu);
		linear_zhanshi = getLinearLayout(R.id.linear_zhanshi);
		asg_sum_price = getTextView(R.id.asg_sum_price);
		asg_price_hint = getTextView(R.id.asg_price_hint);
		asg_price_huiyuan = getTextView(R.id.asg_price_huiyuan);
		asg_get_integra = getTextView(R.id.asg_get_integra);

		is_fapiao = getCheckBox(R.id.is_fapiao);

	}

	/**
	 * Converts money to points by member level at 30, 28, 25 or 20 per point; any other level
	 * earns 0. The cast applies to sumMoney before the integer division, so 285.9 becomes 285 and
	 * 285 / 30 = 9.
	 */
	private int getIntegra(String userLevel, double sumMoney) {
		int integra = 0;
		if (userLevel.equals("普通会员")) {
			integra = (int) sumMoney / 30;
		} else if (userLevel.equals("金卡会员")) {
			integra = (int) sumMoney / 28;
		} else if (userLevel.equals("白金卡会员")) {
			integra = (int) sumMoney / 25;
		} else if (userLevel.equals("VIP会员")) {
			integra = (int) sumMoney / 20;
		}

		return integra;
	}


	protected void setListener() {
		left_img.setOnClickListener(this);
		btn_asg_submit.setOnClickListener(this);

		asg_look_friend.setOnClickListener(this);
		linear_giftcard_xuan.setOnClickListener(this);
		linear_order_payby.setOnClickListener(this);
		asg_youji_adress.setOnClickListener(this);
		// Toggling points use recomputes the totals at once.
		jifen_isuse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if(isChecked){
					use_jifen = true;
				}else{
					use_jifen = false;
				}
				showHint();
			}
		});
		rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				// Picks the invoice type by the checked button's position, not its id; positions
				// other than 0 and 1 leave invoiceType unchanged.
				switch (radioGroup.indexOfChild(radioGroup.findViewById(i))) {
					case 0:
						invoiceType = "0";
						break;
					case 1:
						invoiceType = "1";

						break;
				}
			}
		});
		is_fapiao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				// Only shows or hides the invoice section; addInfo sends invoice title and type
				// whatever the checkbox state.
				if(b){
					linear_xuan_fapiao.setVisibility(View.VISIBLE);
				}else{
					linear_xuan_fapiao.setVisibility(View.GONE);
				}
			}
		});
	}




	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
			// Request codes 2 for gift card, 1 for payment method and 3 for address must match the
			// branches in onActivityResult.
			case R.id.linear_giftcard_xuan:
				Intent intent1 = new Intent(NewSubmitGiftOrderActivity.this, SelectGiftCardActivity.class);
				startActivityForResult(intent1, 2);
				break;
			case R.id.linear_order_payby:
				Intent intent = new Intent(NewSubmitGiftOrderActivity.this, OrderPayByActivity.class);
				startActivityForResult(intent, 1);
				break;
			case R.id.et_gongsiname:
				setEditTextEditable(et_gongsiname,true);
				break;
			case R.id.asg_look_friend://查看朋友
				Intent shareFriendIntent = new Intent(context, GetGiftFriendListActivity.class);
				shareFriendIntent.putExtra("orderId",""+orderId);
				context.startActivity(shareFriendIntent);
				break;
			case R.id.asg_youji_adress:
				Intent intent2 = new Intent(context, AdressMangerActvity.class);
				intent2.putExtra("findAdress",1001);
				startActivityForResult(intent2,3);
				break;
			case R.id.btn_asg_submit:
				// isFastClick filters rapid repeat taps so one tap posts one order; a payment
				// method label is required, an address is not.
				if(!ActivityUtil.isFastClick()){
					String paystate = order_paystate.getText().toString();
					if(TextUtils.isEmpty(paystate)){
						T.showLong(context,"请选择支付方式！");
						return;
					}
					postData();
				}
				break;
			case R.id.left_img:
				finish();
				break;

		}
	}

	/**
	 * Each call starts a new thread and a new HTTP client; the outcome reaches the screen only
	 * through mHandler messages.
	 */
	private void postData() {

		new Thread(){
			@Override
			public void run() {
				super.run();

				String url = Url.BASEURL+Url.SUBMITGIFTORDERTWO;
				HttpPost httpPost = new HttpPost(url);

				// addInfo runs on this worker thread, so the points balance is saved while the
				// request is being built.
				InsertOrderInfoDto infoDto = addInfo();

				Gson gson = new Gson();
				String inOrderDto = gson.toJson(infoDto);

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The order JSON travels under inOrderDto; infoDto is sent empty.
				params.add(new BasicNameValuePair("infoDto", ""));
				params.add(new BasicNameValuePair("inOrderDto", inOrderDto));
				params.add(new BasicNameValuePair("memberId", useId));
				params.add(new BasicNameValuePair("token", token));

				try {
					HttpEntity httpEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
					httpPost.setEntity(httpEntity);
					HttpClient httpClient = new DefaultHttpClient();
					HttpResponse httpResponse = httpClient.execute(httpPost);

					// Only HTTP 200 is parsed; other statuses and IO failures send what 0.
					if(httpResponse.getStatusLine().getStatusCode() == 200){
						String result = EntityUtils.toString(httpResponse.getEntity());
						LogUtil.i(TAG,"解析结果"+result);
						OrderResult or = GsonUtil.json2Bean(result,OrderResult.class);
						if(or.isSuccess()){
							String paySum = String.valueOf(or.getResult().getPaySum());
							String order_id = String.valueOf(or.getResult().getOrderId());
							// Order id and pay sum come from the server response, not from the
							// local toPayMoney.
							otpParams = new OrderToPayParams("000000",
									"000000", "茅台会会员专享商品", order_id, paySum,
									"茅台会商城交易订单");
							Message mess = new Message();
							mess.obj = otpParams;
							mess.what = 1;
							mHandler.sendMessage(mess);
						}else{
							Message mess = new Message();
							mess.what = 0;
							mHandler.sendMessage(mess);
						}

					}else{
						mHandler.sendEmptyMessage(0);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(0);
				} catch (IOException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(0);
				}

			}
		}.start();



	}

	/**
	 * 组装提交的订单信息，并保存扣除后的剩余积分
	 *
	 * @return
	 */
	private InsertOrderInfoDto addInfo() {

		List<OrderProductDto> orderDtos = new ArrayList<OrderProductDto>();
		String levelDiscount = sp.getString("levelDiscount", "");
		LogUtil.i(TAG,"levelDiscount++========"+levelDiscount);

		// One product line per order detail, using the allCount taken in defaultSet; a null member
		// purchase price is sent as 0.0.
		for(int i = 0;i<allCount;i++){
			NewOrderDetail mm = orderDetails.get(i);
			LogUtil.i(TAG,"MemberWine++========"+mm);

			Double memberPurchasePrice = mm.getMemberPurchasePrice();
			if(memberPurchasePrice == null) memberPurchasePrice = 0.0;
			OrderProductDto orderDto = new OrderProductDto(null,null,mm.getItemId(),mm.getItemName(),
					mm.getProductStandard(),mm.getProductStandardName() ,getproductFlag(),Integer.valueOf(mm.getNum()),
					mm.getPrice(),memberPurchasePrice,mm.getProductSumPrice(),mm.getProductFavorablePrice(),null,null,mm.getItemImage());

			orderDtos.add(orderDto);
		}
		LogUtil.i(TAG,"OrderProductDtos========"+orderDtos);

		LogUtil.i(TAG,"添加结果"+"===="+getPayBy(order_paystate.getText().toString()));
		// When points cover the fee the packing cost is sent as 0; this changes the field itself.
		if(use_jifen && integral_deduction > 0){
			packingCost = 0;
		}
		InsertOrderInfoDto oInfo = null;
		// Both branches build the same order and differ only in the address fields.
		if(agk != null){
			LogUtil.i(TAG,"agk========"+agk.toString());
			oInfo = new InsertOrderInfoDto(orderId, "", getOrderType(), useId, userNameNew,
					sp.getString("userAccount","")
					, agk.getCsgName(), agk.getCsgProvince(), agk.getCsgCity(), agk.getCsgArea(),
					agk.getCsgProvinceCode(), agk.getCsgCityCode(), agk.getCsgAreaCode(),
					agk.getCsgAddress(), agk.getCsgTel(),
					getBeizhu(), getIsSys(), DateUtil.getCurrentDateTimeyyyyMMddHHmmss(),
					getOrderStatus(), sumMoney, levelPrice, getPayType(), packingCost, 0.0,
					toPayMoney, getHuiYUanIntegra(), getPayBy(order_paystate.getText().toString()),
					getConvertType(), null, getPayFlag(), getPayStatus(), getModeDistribution()
					, null, "" + integral_deduction,""+integra , num, orderDtos);
			oInfo.setInvoiceTitle(et_gongsiname.getText().toString());
			oInfo.setInvoiceType(invoiceType);
		}else{
			oInfo = new InsertOrderInfoDto(orderId, "", getOrderType(), useId, userNameNew,
					sp.getString("userAccount","")
					, "", "", "", "",
					"", "", "",
					"", "",
					getBeizhu(), getIsSys(), DateUtil.getCurrentDateTimeyyyyMMddHHmmss(),
					getOrderStatus(), sumMoney, levelPrice, getPayType(), packingCost, 0.0,
					toPayMoney, getHuiYUanIntegra(), getPayBy(order_paystate.getText().toString()),
					getConvertType(), null, getPayFlag(), getPayStatus(), getModeDistribution()
					, null, "" + integral_deduction,""+integra , num, orderDtos);
			oInfo.setInvoiceTitle(et_gongsiname.getText().toString());
			oInfo.setInvoiceType(invoiceType);
		}


		// Saves integral_sheng as the new memberIntegral before the request is sent, so the stored
		// balance drops whatever the server replies, and later screens start from it.
		SharedPreferences sp = getSharedPreferences("identity.xml", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("memberIntegral",""+integral_sheng);
		editor.commit();
		LogUtil.i(TAG,"InsertOrderInfoDto========"+oInfo);
		return oInfo;
	}

	private void setEditTextEditable(EditText editText, boolean value) {
		if(value){
			editText.setFocusableInTouchMode(true);
			editText.requestFocus();
			editText.setGravity(Gravity.LEFT);
		}else{
			editText.setFocusableInTouchMode(false);
			editText.clearFocus();
			editText.setGravity(Gravity.CENTER);
		}
	}

	/**
	 * These fixed getters supply constant codes for order fields; getModeDistribution and
	 * getHuiYUanIntegra give null.
	 */
	private String getModeDistribution() {
		return null;
	}

	private int getPayStatus() {
		return 1;
	}

	private String getPayFlag() {
		return "3";
	}

	private String getConvertType() {
		return "";
	}

	private String getHuiYUanIntegra() {
		return null;
	}

	private String getPayType() {
		return "1";
	}

	private String getOrderStatus() {
		return "2";
	}

	private String getIsSys() {
		return "1";
	}

	private String getOrderType() {
		return "1";
	}

	private int getproductFlag() {
		return 1;
	}

	private String getBeizhu() {
		//        备注：
		return et_beizhu.getText().toString();

	}

	/**
	 * Maps the payment label to its code; the label must match one of these strings exactly, and
	 * any other text gives null.
	 */
	private
	String getPayBy(String s) {
//		payBy:1=银联支付 2=支付宝支付 3=微信支付 4=支票支付 5=转账支付 6=线下刷卡支付;
		if(s.equals("银联支付")){
			return "1";
		}else if(s.equals("支付宝支付")){
			return "2";
		}else if(s.equals("微信支付")){
			return "3";
		}else if(s.equals("线下刷卡支付")){
			return "6";
		}else if(s.equals("转账/汇款支付")){
			return "5";
		}else if(s.equals("支票支付")){
			return "4";
		}
		return null;
	}
	private String toPayBy(String s) {
		if(s.equals("2")){
			return "支付宝支付";
		}else if(s.equals("3")){
			return "微信支付";
		}else if(s.equals("6")){
			return "线下刷卡支付";
		}else if(s.equals("5")){
			return "转账/汇款支付";
		}else if(s.equals("4")){
			return "支票支付";
		}
		return null;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each branch needs both its request code and its result code: 1/2 payment label from
		// "paystr", 2/2 gift card, 3/3 address.
		if (requestCode == 1 && resultCode == 2) {

			String str = data.getStringExtra("paystr");
			order_paystate.setText(str);
		}else if(requestCode == 2 && resultCode == 2){
			String name = data.getStringExtra("name");
			// The "name" extra must be an integer string for Integer.valueOf; a value of 0 keeps
			// the old label but still recomputes the totals.
			this.giftCard = Integer.valueOf(name);
			if(this.giftCard>0){
				tv_select_giftcard.setText("使用"+giftCard+"积分");
			}
			//  礼品卡=giftCard
			showHint();
		}else if(requestCode == 3&&resultCode==3) {
			// Only the address branch checks for missing data.
			if(data == null) return;
			agk = (AddressGK) data.getSerializableExtra("ad");
			asg_adress_info.setVisibility(View.VISIBLE);
			LogUtil.i(TAG,"订单带回来==="+agk.toString());
			asg_name.setText(agk.getCsgName());
			asg_phone.setText(agk.getCsgTel());
			asg_address.setText(agk.getCsgProvince() + agk.getCsgCity() + agk.getCsgArea() + agk
							.getCsgAddress());
		}
	}
}
