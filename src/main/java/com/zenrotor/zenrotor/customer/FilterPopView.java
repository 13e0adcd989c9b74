/*
 * Builds a full-screen drop-down popup with two radio-style rows, one for all store activity and
 * one for only the user's own, and reports the chosen index. Construction inflates and measures
 * the layout, wraps it in an UnderPopupWindow, configures the window and then wires the rows. Each
 * row click passes 0 or 1 to the OnClickItemListener, repaints the radio icons and closes the
 * window. show anchors the window below a view and repaints for the index the caller passes, which
 * it must track itself from the reported clicks.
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

public class FilterPopView {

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
	
	public FilterPopView(Context context ){
		initPopBirthHelper(context);
	}
	
	public void initPopBirthHelper(Context context){
		this.context = context;
		LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = mLayoutInflater.inflate(R.layout.view_orderby_for_affair, null);
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Measuring with two UNSPECIFIED specs lets the content report its unconstrained size. The
		// window itself is still sized MATCH_PARENT on both axes.
		int heightSpecS = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int widthSpecS = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(widthSpecS, heightSpecS);
		/* 自定义的 底部弹窗
		 */
		pop = new UnderPopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		initPop();
		initView();
	}
	
	/**
	 * The popup closes on the back key or an outside tap, and the empty background is what older
	 * PopupWindow versions need for outside touches to dismiss. With ADJUST_RESIZE, the window
	 * shrinks rather than being covered when the soft keyboard appears.
	 */
	private void initPop(){
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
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
		// In each handler, the listener is told first, then the icons are repainted, then the
		// window closes. This means the dismiss listener runs after the caller has already seen
		// the new index.
		layoutOrderbyFollow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickItemListener.onClickItem(0);
				updatePersonnelTypeUI(0);
				pop.dismiss();
			}
		});
		layoutOrderbyUpdate.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				onClickItemListener.onClickItem(1);
				updatePersonnelTypeUI(1);
				pop.dismiss();
			}
		});
		
		// Index 0 is the row showing all of the store's activity, and index 1 is the row showing
		// only the user's own.
		tvOrderbyFollow.setText("显示店面所有动态");
		tvOrderbyUpdate.setText("仅显示我的动态");
	}

	/**
	 * The window opens before the repaint. For example, show(anchor, 0) checks the first row and
	 * unchecks the second.
	 */
	public void show(View view, int type){
		pop.showAsDropDown(view);
		updatePersonnelTypeUI(type);
	}
	
	/**
	 * Only 0 and 1 change anything; any other value leaves the previous colors and icons. The
	 * color_main_dark string resource must parse with Color.parseColor, or the call throws
	 * IllegalArgumentException.
	 */
	private void updatePersonnelTypeUI(int type){
		if(type==0){
			tvOrderbyFollow.setTextColor(Color.parseColor("#0d9bfe"));
			tvOrderbyUpdate.setTextColor(Color.parseColor(context.getString(R.string.color_main_dark)));
			ivOrderbyFollow.setBackgroundResource(R.mipmap.ic_radio_checked);
			ivOrderbyUpdate.setBackgroundResource(R.mipmap.ic_radio_uncheck);
		}else if(type==1){
			tvOrderbyFollow.setTextColor(Color.parseColor(context.getString(R.string.color_main_dark)));
			tvOrderbyUpdate.setTextColor(Color.parseColor("#0d9bfe"));
			ivOrderbyFollow.setBackgroundResource(R.mipmap.ic_radio_uncheck);
			ivOrderbyUpdate.setBackgroundResource(R.mipmap.ic_radio_checked);
		}
	}	
	
	public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener){
		pop.setOnDismissListener(onDismissListener);
	}

	private OnClickItemListener onClickItemListener;
	/**
	 * This must be set before the first row click, since both row handlers call it directly.
	 */
	public void setOnClickItemListener(OnClickItemListener onClickItemListener){
		this.onClickItemListener = onClickItemListener;
	}
	public interface OnClickItemListener{
		public void onClickItem(int position);
	}
	
}
