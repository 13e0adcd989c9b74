/*
 * Builds a full-screen drop-down popup with three radio-style rows and reports which row the user
 * picks. The constructor inflates the layout and forces the third row visible. It then wraps the
 * view in an UnderPopupWindow, configures the window in initPop and wires the rows in initView.
 * Each row click passes 0, 1 or 2 to the OnClickItemListener, repaints the radio state through
 * updateTypeUI and dismisses the window. show anchors the window below a view and repaints for the
 * caller's current index, so the caller owns the selected index and passes it in each time.
 */
package com.zenrotor.zenrotor.customer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.comm.view.UnderPopupWindow;

public class FilterCustomHomePopView {

	private UnderPopupWindow pop;
	private Context context;
	private View view;
	private LinearLayout layoutOrderby;//按钮
	private RelativeLayout layoutOrderbyFollow;
	private TextView tvOrderbyFollow;
	private ImageView ivOrderbyFollow;
	private RelativeLayout layoutOrderbyUpdate;
	private TextView tvOrderbyUpdate;
	private ImageView ivOrderbyUpdate;

	private TextView tvThirdPart;
	private ImageView ivThirdPart;
	private RelativeLayout layoutThirdPart;

	private String storeID;

	public FilterCustomHomePopView(Context context, String storeID ){
		initPopBirthHelper(context, storeID);
	}
	
	/**
	 * Steps run in a fixed order: the view is inflated before any findViewById, and pop is created
	 * before initPop configures it. Being public, a second call replaces view and pop with fresh
	 * instances, while the click listener field is kept.
	 */
	public void initPopBirthHelper(Context context, String storeID){
		this.context = context;
		this.storeID = storeID;
		LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null parent means the root's layout params from XML are not applied, so
		// the MATCH_PARENT sizes passed to the window below decide its size.
		view = mLayoutInflater.inflate(R.layout.view_filter_for_custom_home, null);

		layoutThirdPart = (RelativeLayout) view.findViewById(R.id.layoutThirdPart);
		// The third row is made visible in code, so whatever visibility the layout XML gives it is
		// overridden.
		layoutThirdPart.setVisibility(View.VISIBLE);

		/* 自定义的 底部弹窗
		 */
		pop = new UnderPopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		initPop();
		initView();
	}
	
	/**
	 * A focusable window that allows outside touches closes on the back key or a tap outside. An
	 * empty BitmapDrawable is set because older PopupWindow versions only dismiss on outside touch
	 * when a background is present.
	 */
	private void initPop(){
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		// With ADJUST_RESIZE, the window shrinks to make room when the soft keyboard appears,
		// instead of being covered by it.
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	private void initView(){
		layoutOrderby = (LinearLayout) view.findViewById(R.id.layoutOrderby);

		layoutOrderbyFollow = (RelativeLayout) view.findViewById(R.id.layoutOrderbyFollow);
		tvOrderbyFollow = (TextView) view.findViewById(R.id.tvOrderbyFollow);
		ivOrderbyFollow = (ImageView) view.findViewById(R.id.ivOrderbyFollow);

		layoutOrderbyUpdate = (RelativeLayout) view.findViewById(R.id.layoutOrderbyUpdate);
		tvOrderbyUpdate = (TextView) view.findViewById(R.id.tvOrderbyUpdate);
		ivOrderbyUpdate = (ImageView) view.findViewById(R.id.ivOrderbyUpdate);

		tvThirdPart = (TextView) view.findViewById(R.id.tvThirdPart);
		ivThirdPart = (ImageView) view.findViewById(R.id.ivThirdPart);

		layoutOrderbyFollow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 0=全部客户 1=我的客户
				onClickItemListener.onClickItem(0);
				// Repainting before dismiss keeps the rows in step with the choice even before the
				// next show, which repaints again from its own type argument.
				updateTypeUI(0);
				pop.dismiss();
			}
		});
		layoutOrderbyUpdate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickItemListener.onClickItem(1);
				updateTypeUI(1);
				pop.dismiss();
			}
		});
		layoutThirdPart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickItemListener.onClickItem(2);
				updateTypeUI(2);
				pop.dismiss();
			}
		});

		// Clicks that land on the container but not on a row close the window without reporting an
		// index, so the caller's selection stays as it was.
		layoutOrderby.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击空白处时，隐藏掉pop窗口
				pop.dismiss();
			}
		});

		// The labels are set in code and override the layout's text. The third row, index 2, is
		// labelled as the customers of a single employee.
		tvOrderbyFollow.setText("全部");
		tvOrderbyUpdate.setText("我的客户");
		tvThirdPart.setText("单个员工的客户");

	}

	/**
	 * The window is shown first and then repainted. For example, show(anchor, 1) highlights the
	 * second row and unchecks the other two, while a type outside 0..2 leaves the rows as they
	 * were last painted.
	 */
	public void show(View view, int type){
		pop.showAsDropDown(view);
		updateTypeUI(type);
	}
	
	/**
	 * Exactly one row gets the hard-coded highlight color and the checked icon. The other two get
	 * the color held in the color_main_dark string resource, which must be a format
	 * Color.parseColor accepts or the call throws IllegalArgumentException.
	 */
	private void updateTypeUI(int type){
		if(type==0){
			tvOrderbyFollow.setTextColor(Color.parseColor("#0d9bfe"));
			ivOrderbyFollow.setBackgroundResource(R.mipmap.ic_radio_checked);
			tvOrderbyUpdate.setTextColor(Color.parseColor(context.getString(R.string.color_main_dark)));
			ivOrderbyUpdate.setBackgroundResource(R.mipmap.ic_radio_uncheck);
			tvThirdPart.setTextColor(Color.parseColor(context.getString(R.string.color_main_dark)));
			ivThirdPart.setBackgroundResource(R.mipmap.ic_radio_uncheck);
		}else if(type==1){
			tvOrderbyFollow.setTextColor(Color.parseColor(context.getString(R.string.color_main_dark)));
			tvOrderbyUpdate.setTextColor(Color.parseColor("#0d9bfe"));
			ivOrderbyFollow.setBackgroundResource(R.mipmap.ic_radio_uncheck);
			ivOrderbyUpdate.setBackgroundResource(R.mipmap.ic_radio_checked);
			tvThirdPart.setTextColor(Color.parseColor(context.getString(R.string.color_main_dark)));
			ivThirdPart.setBackgroundResource(R.mipmap.ic_radio_uncheck);
		}else if(type==2){
			tvOrderbyFollow.setTextColor(Color.parseColor(context.getString(R.string.color_main_dark)));
			ivOrderbyFollow.setBackgroundResource(R.mipmap.ic_radio_uncheck);
			tvOrderbyUpdate.setTextColor(Color.parseColor(context.getString(R.string.color_main_dark)));
			ivOrderbyUpdate.setBackgroundResource(R.mipmap.ic_radio_uncheck);
			tvThirdPart.setTextColor(Color.parseColor("#0d9bfe"));
			ivThirdPart.setBackgroundResource(R.mipmap.ic_radio_checked);
		}
	}	
	
	/**
	 * The listener fires on every dismissal, including the ones that follow a row click, the
	 * backdrop click and outside touches.
	 */
	public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener){
		pop.setOnDismissListener(onDismissListener);
	}

	private OnClickItemListener onClickItemListener;
	/**
	 * This must be set before the first row click, because every row handler calls the listener
	 * directly.
	 */
	public void setOnClickItemListener(OnClickItemListener onClickItemListener){
		this.onClickItemListener = onClickItemListener;
	}
	public interface OnClickItemListener{
		public void onClickItem(int position);
	}
	
}
