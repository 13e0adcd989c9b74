/*
 * A compound view with a decrease button, a read-only number field and an increase button, holding
 * a value between minNum and goods_storage. The constructor inflates the layout and applies widths
 * and text sizes from the AmountView attributes. Each button click moves amount by one, clamps it,
 * swaps the button backgrounds between enabled and disabled images and reports the value through
 * OnAmountChangeListener. setMinNum also resets amount to the lower bound, so calling it after the
 * user has clicked discards their value.
 */
package com.zenrotor.zenrotor.comm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenrotor.zenrotor.R;

/**
 * 数量加减控件，按钮和中间数量框的宽度、字号可通过 AmountView 属性设置
 */
public class DecIncView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "DecIncView";

    private Button btnDecrease;
    private Button btnIncrease;
    private EditText etAmount;
    /**
     * The current value. It starts at 1 and changes only through onClick or setMinNum.
     */
    private int amount = 1; // 购买数量
    /**
     * The upper bound for amount, written by both setGoods_storage and setMaxNum.
     */
    private int goods_storage = 10000; // 商品总库存
    private int minNum = 1;

    private OnAmountChangeListener mListener;

    public DecIncView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Log.d("qkx", "public DecIncView");
        LayoutInflater.from(context).inflate(R.layout.view_dec_inc, this);
        etAmount = (EditText) findViewById(R.id.etNum);
        btnDecrease = (Button) findViewById(R.id.btnDecrease);
        btnIncrease = (Button) findViewById(R.id.btnIncrease);
        btnDecrease.setOnClickListener(this);
        btnIncrease.setOnClickListener(this);
        // Disabled so the number can change only through the two buttons.
        etAmount.setEnabled(false);


        // Attributes are read by index into the AmountView styleable: 1 is the button width
        // (default 82 px), 3 the field width (default 80 px), 2 the field text size and 0 the
        // button text size. A size of 0 keeps the size already on the view.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AmountView);
        int btnWidth = typedArray.getDimensionPixelSize(1, 82);
        int etWidth = typedArray.getDimensionPixelSize(3, 80);
        int tvSize = typedArray.getDimensionPixelSize(2, 0);
        int btnSize = typedArray.getDimensionPixelSize(0, 0);
        typedArray.recycle();

        // One LayoutParams instance is shared by both buttons; each is btnWidth wide and fills the
        // parent's height.
        LayoutParams paramsBtn = new LayoutParams(btnWidth, LayoutParams.MATCH_PARENT);
        btnDecrease.setLayoutParams(paramsBtn);
        btnIncrease.setLayoutParams(paramsBtn);

        if (btnSize != 0) {
            btnDecrease.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnSize);
            btnIncrease.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnSize);
        }
        LayoutParams params = new LayoutParams(etWidth, LayoutParams.MATCH_PARENT);
        etAmount.setLayoutParams(params);
        if (tvSize != 0)
            etAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvSize);
    }

    public DecIncView(Context context) {
        this(context, null);
    }

    public void setOnAmountChangeListener(OnAmountChangeListener listener) {
        this.mListener = listener;
    }

    public void setGoods_storage(int goods_storage) {
        this.goods_storage = goods_storage;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Log.d("qkx", "decinc onclick minNum = " + minNum);
        if (id == R.id.btnDecrease) {
            btnIncrease.setBackgroundResource(R.mipmap.btn_inc_enabled);
            // There are three cases. One above minNum steps down and greys the button: with minNum
            // 1, amount 2 becomes 1 and gets the disabled image. At or below minNum the field is
            // rewritten to minNum and amount is left unchanged. Otherwise amount just drops by
            // one.
            if (amount == minNum + 1) {
                amount--;
                etAmount.setText(amount + "");
                btnDecrease.setBackgroundResource(R.mipmap.btn_dec_disabled);
            } else if (amount <= minNum) {
                etAmount.setText(minNum + "");
                btnDecrease.setBackgroundResource(R.mipmap.btn_dec_disabled);
            } else {
                amount--;
                etAmount.setText(amount + "");
                btnDecrease.setBackgroundResource(R.mipmap.btn_dec_enabled);
            }
        } else if (id == R.id.btnIncrease) {
            Log.d("qkx", "click inc amount = " + amount);
            btnDecrease.setBackgroundResource(R.mipmap.btn_dec_enabled);
            // Mirrors the decrease cases with goods_storage as the bound. With goods_storage
            // 10000, amount 9999 becomes 10000 and the increase image turns disabled; further
            // clicks only rewrite the field.
            if (amount == goods_storage - 1){
                amount++;
                etAmount.setText(amount + "");
                btnIncrease.setBackgroundResource(R.mipmap.btn_inc_disabled);
            }else if (amount >= goods_storage){
                etAmount.setText(goods_storage + "");
                btnIncrease.setBackgroundResource(R.mipmap.btn_inc_disabled);
            }else {
                amount++;
                etAmount.setText(amount + "");
                btnIncrease.setBackgroundResource(R.mipmap.btn_inc_enabled);
            }
        }

        etAmount.clearFocus();

        // The listener fires after every click, including clicks at a bound where amount did not
        // change.
        if (mListener != null)
            mListener.onAmountChange(this, amount);
    }

    /**
     * Same effect as setGoods_storage. Neither touches amount or the increase button image, which
     * catch up on the next click.
     */
    public void setMaxNum(int maxNum) {
        this.goods_storage = maxNum;
    }

    /**
     * Also resets amount to the new minimum and greys the decrease button; the increase button
     * image is left as it was.
     */
    public void setMinNum(int minNum) {
        this.minNum = minNum;
        amount = this.minNum;
        etAmount.setText(this.minNum + "");
        // 数量处于最小值，减号置灰
        btnDecrease.setBackgroundResource(R.mipmap.btn_dec_disabled);
    }

    public interface OnAmountChangeListener {
        void onAmountChange(View view, int amount);
    }
}
