/*
 * Shows a full-screen drop-down popup listing stores by name and reports the index of the tapped
 * store. The constructor inflates the layout, makes a click on its root close the window and
 * configures the UnderPopupWindow. The list itself is rebuilt by initView on every show, from the
 * given store list and the ID of the currently selected store. Tapping a row reports its position
 * in that list, marks it checked and closes the window. Clicks on the backdrop, scroll view or
 * list container close the window without reporting anything.
 */
package com.zenrotor.zenrotor.customer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.comm.view.UnderPopupWindow;
import com.zenrotor.zenrotor.store.model.FindStoreinfoItem;

import java.util.ArrayList;

public class FilterPopViewForStoreName {

	private UnderPopupWindow pop;
	private Context context;
	private View view;
	private LinearLayout layoutFilterContent;//按钮
	private ImageView ivOrderbyFollow;
	private RelativeLayout layoutOrderbyFollow;
	private TextView tvOrderbyFollow;//头部
	private RelativeLayout layoutOrderbyUpdate;
	private TextView tvOrderbyUpdate;
	private ImageView ivOrderbyUpdate;//头部

	public FilterPopViewForStoreName(Context context ){
		initPopBirthHelper(context);
	}
	
	public void initPopBirthHelper(Context context){
		this.context = context;
		LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = mLayoutInflater.inflate(R.layout.view_filter_for_storename, null);

		/* 自定义的 底部弹窗
		 */
		Log.d("filterpop","FilterPopViewForStoreName initPopBirthHelper");


		// The handler reads the field pop when the click happens, not when the handler is created,
		// so assigning pop a few lines below is early enough.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.d("filterpop","view click");
				pop.dismiss();
			}
		});
		pop = new UnderPopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		initPop();
	}
	
	/**
	 * Being focusable and outside-touchable lets the back key or an outside tap close the window,
	 * and older PopupWindow versions need the empty background before outside touches can dismiss.
	 * ADJUST_RESIZE shrinks the window when the soft keyboard appears.
	 */
	private void initPop(){
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	/**
	 * This runs on every show, so each handler set here replaces the one from the previous call
	 * instead of stacking on top of it.
	 */
	private void initView(final ArrayList<FindStoreinfoItem> mData, final String storeID){
		LinearLayout layoutAll = (LinearLayout) view.findViewById(R.id.layoutAll);
		layoutAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.d("filterpop","layoutAll click");
				pop.dismiss();
			}

		});


		ScrollView scrollView = (ScrollView)view.findViewById(R.id.scrollViewFilterContent);
		scrollView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.d("filterpop","scrollViewFilterContent click");
				pop.dismiss();
			}
		});
		// When a touch-down reaches this listener, the window closes if it is still showing.
		// Returning false leaves the event unconsumed, so normal click and scroll handling still
		// run.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				Log.d("filterpop","scrollViewFilterContent onTouch");
				int action = motionEvent.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					if(pop.isShowing()){
						pop.dismiss();
					}
				}
				return false;
			}
		});
		layoutFilterContent = (LinearLayout) view.findViewById(R.id.layoutFilterContent);
		// Clearing the old rows first keeps repeated shows from appending duplicate entries.
		layoutFilterContent.removeAllViews();
		// A null list leaves the container empty, but the window still opens.
		if(mData != null){
			for(int i=0; i<mData.size(); i++){
				final int pos = i;
				final View itemView = LayoutInflater.from(context).inflate(R.layout.view_filter_list_item, null);
				// The tag holds the row's index in mData, and the click handler reads it back. For
				// example, the third store gets tag 2 and reports onClickItem(2).
				itemView.setTag(pos);
				final TextView tvLeft = (TextView) itemView.findViewById(R.id.tvLeft);
				final ImageView ivRight = (ImageView) itemView.findViewById(R.id.ivRight);
				tvLeft.setText(mData.get(i).getStoreName());
				Log.d("filterpop", "storeID = " + storeID);
				// A row is checked only when its store ID equals the given one. A null storeID
				// leaves every row unchecked, and if several stores share the ID, each of them is
				// checked.
				if(storeID!= null && storeID.equals(mData.get(i).getStoreID())){
					ivRight.setBackgroundResource(R.mipmap.ic_radio_checked);
				} else {
					ivRight.setBackgroundResource(R.mipmap.ic_radio_uncheck);
				}

				itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only the tapped row is repainted here. Any row checked earlier keeps its
						// icon until the next show rebuilds the list from the storeID passed then.
						onClickItemListener.onClickItem((int)itemView.getTag());
						tvLeft.setTextColor(Color.parseColor("#0d9bfe"));
						ivRight.setBackgroundResource(R.mipmap.ic_radio_checked);
						pop.dismiss();
					}
				});
				layoutFilterContent.addView(itemView);
			}
		}

		layoutFilterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.d("filterpop","layoutFilterContent click");
				pop.dismiss();
			}
		});
	}

	/**
	 * The list is rebuilt before the window opens, so it always shows the data and selection
	 * passed to this call.
	 */
	public void show(View view, ArrayList<FindStoreinfoItem> mData, String storeID){
		initView(mData, storeID);
		Log.d("filterpop","FilterPopViewForStoreName show");
		pop.showAsDropDown(view);
	}
	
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
	
	/**
	 * The listener fires on every dismissal, including those after a row tap and those caused by
	 * backdrop clicks or touches.
	 */
	public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener){
		pop.setOnDismissListener(onDismissListener);
	}

	private OnClickItemListener onClickItemListener;
	/**
	 * This must be set before a row can be tapped, since the row handlers call it directly.
	 */
	public void setOnClickItemListener(OnClickItemListener onClickItemListener){
		this.onClickItemListener = onClickItemListener;
	}
	public interface OnClickItemListener{
		public void onClickItem(int position);
	}
	
}
