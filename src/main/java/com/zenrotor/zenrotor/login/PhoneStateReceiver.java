/*
 * Shows a floating caller card over the screen when a call from a known customer rings, and
 * removes it when the call is answered, goes idle or changes to any other state. onReceive reads
 * the incoming number and the current call state, then looks the number up in a customer list
 * cached under the current client's ID. If a name is found, updateViewContent inflates the card
 * and onReceive attaches it through WindowManager. The card and the WindowManager are held in
 * static fields on DisplayUtils. That is how removePrompt, called from later broadcasts and from
 * the card's close button, finds the view to remove.
 */
package com.zenrotor.zenrotor.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrotor.zenrotor.R;
import com.zenrotor.zenrotor.comm.utils.ACache;
import com.zenrotor.zenrotor.comm.utils.DisplayUtils;
import com.zenrotor.zenrotor.comm.utils.ObjectSaveUtil;
import com.zenrotor.zenrotor.customer.model.FindClientInfoItem;
import com.zenrotor.zenrotor.customer.model.FindClientInfoResult;
import com.zenrotor.zenrotor.login.model.ClientInfo;

public class PhoneStateReceiver extends BroadcastReceiver {

    public final String TAG = "qkx";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "intent.action=" + intent.getAction());
        if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
            String phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            TelephonyManager tm = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
            // The state comes from TelephonyManager rather than from the intent's state extra.
            int state = tm.getCallState();
            Log.e(TAG, "state=" + state + ",phoneNumber=" + phoneNumber);
            // Broadcasts with no incoming number return before the switch, so in those cases no
            // state, not even IDLE, removes the card.
            if (TextUtils.isEmpty(phoneNumber))
                return;
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.e(TAG, "CALL_STATE_IDLE=" + state);
                    removePrompt();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.e(TAG, "CALL_STATE_OFFHOOK=" + state);
                    removePrompt();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.e(TAG, "CALL_STATE_RINGING=" + state);
                    ClientInfo c = ObjectSaveUtil.getClientInfo(context);
                    Log.e(TAG, "clientInfo =" + c);
                    if (c == null) {
                        return;
                    }
                    // Nothing is fetched here: the customer list must already be cached under
                    // "CACHE_ALL_CUSTOMER_INFO" followed by the client ID, or no card appears.
                    Object cacheInfo = ACache.get(context).getAsObject("CACHE_ALL_CUSTOMER_INFO" + c.getClientID());
                    Log.d(TAG, "result = " + cacheInfo);
                    if (cacheInfo == null) {
                        return;
                    }
                    FindClientInfoResult result = (FindClientInfoResult) cacheInfo;
                    Log.e(TAG, "result.getData().size() =" + result.getData().size());
                    String cName = "";
                    String cPlot = "";
                    // The loop never breaks, so if the number appears more than once the last
                    // matching entry wins. The match is exact string equality, so any prefix or
                    // spacing difference means no match.
                    for (int i=0; i < result.getData().size(); i++) {
                        FindClientInfoItem item = result.getData().get(i);
                        Log.e(TAG, "phoneNumber =" + phoneNumber + " item.getCphone() = " + item.getCphone());
                        if (phoneNumber.equals(item.getCphone())) {
                            cName = item.getCname();
                            cPlot = item.getCplot();
                            Log.d(TAG, "!!!equals cName = " + cName +" cPlot = " + cPlot);
                        }
                    }
                    Log.e(TAG, "cName =" + cName +" cPlot = " + cPlot);
                    if (TextUtils.isEmpty(cName)) {
                        return;
                    }
                    // Any previous card is removed before a new one is built. The static reference
                    // is about to be replaced, and an old view left attached could no longer be
                    // reached to remove it.
                    removePrompt();
                    DisplayUtils.sWindowManager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
                    final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    Log.d(TAG, "BUILD INFO " + Build.BOARD + " " + Build.BRAND + " " + Build.TYPE + " " + Build.DEVICE + " " + Build.MODEL + " " + Build.PRODUCT);
                    // TYPE_TOAST is used on API 19 through 24 when the brand is not "xiaomi"
                    // (case-insensitive); every other case uses TYPE_PHONE. For example, API 23 on
                    // another brand gets TYPE_TOAST, while API 26 on any brand gets TYPE_PHONE.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N  && Build.BRAND != null && !Build.BRAND.equalsIgnoreCase("xiaomi")) {
                        Log.e(TAG, "CALL_STATE_RINGING=  TYPE_TOAST");
                            params.type = WindowManager.LayoutParams.TYPE_TOAST;
                    } else {
                        params.type = WindowManager.LayoutParams.TYPE_PHONE;
                        Log.e(TAG, "CALL_STATE_RINGING=  TYPE_PHONE");
                    }
                    // FLAG_NOT_TOUCH_MODAL passes touches outside the card to the windows behind
                    // it; FLAG_NOT_FOCUSABLE keeps key input away from the card.
                    params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                    params.flags = params.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.format = PixelFormat.RGBA_8888;
                    // The card starts at the top; dragging changes params.y from 0.
                    params.gravity = Gravity.TOP;
                    params.y = 0;
                    updateViewContent(context, phoneNumber, params, cName, cPlot);
                    Log.d(TAG, "DisplayUtils.sPhonePromptView = " + DisplayUtils.sPhonePromptView + " DisplayUtils.sWindowManager = " + DisplayUtils.sWindowManager);
                    // If addView throws, the error is only logged and the card simply does not
                    // show.
                    try {
                        DisplayUtils.sWindowManager.addView(DisplayUtils.sPhonePromptView, params);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "e.geterroemsg = " + e.getMessage());
                    }
                    break;
                default:
                    Log.e(TAG, "default state=" + state);
                    removePrompt();
                    break;
            }

        }
    }

    /**
     * Builds the card but does not attach it; it only stores the view in
     * DisplayUtils.sPhonePromptView for the caller to add. The address row is hidden when cPlot is
     * empty.
     */
    private void updateViewContent(final Context context, String phoneNumber, final WindowManager.LayoutParams params, String cName, String cPlot) {
        final LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_float_window, null);
        RelativeLayout layoutFloatWindow = layout.findViewById(R.id.layoutFloatWindow);
        ImageView ivClose = layout.findViewById(R.id.ivClose);
        TextView tvIncomingName = layout.findViewById(R.id.tvIncomingName);
        TextView tvIncomingAddress = layout.findViewById(R.id.tvIncomingAddress);
        TextView tvIncomingPhone = layout.findViewById(R.id.tvIncomingPhone);
        tvIncomingName.setText(cName);
        if (!TextUtils.isEmpty(cPlot)) {
            tvIncomingAddress.setVisibility(View.VISIBLE);
            tvIncomingAddress.setText(cPlot);
        } else {
            tvIncomingAddress.setVisibility(View.GONE);
        }
        tvIncomingPhone.setText(phoneNumber);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "ivClose onCLick");
                removePrompt();
            }
        });
        // The listener shares params with the caller's addView, so each drag updates the same
        // layout. Each MOVE adds a third of the offset from the original down point, not of the
        // step since the previous move. The compound += truncates the float to an int: a 10-pixel
        // offset adds 3.
        layoutFloatWindow.setOnTouchListener(new View.OnTouchListener() {
            float downY = 0;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        Log.d(TAG, "layoutFloatWindow onTouch ACTION_DOWN first params y = " + params.y);
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float y = event.getY();
                        // drag the window vertically, damped to a third of the finger movement
                        params.y += (y - downY) / 3;
                        Log.d(TAG, "layoutFloatWindow onTouch ACTION_MOVE params.y = " + params.y);
                        if (layout != null)
                            DisplayUtils.sWindowManager.updateViewLayout(layout, params);
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.d(TAG, "layoutFloatWindow onTouch ACTION_UP");
                        break;
                }
                // Returning true consumes every event, so MOVE and UP keep arriving after DOWN.
                return true;
            }
        });
        DisplayUtils.sPhonePromptView = layout;
    }

    /**
     * Removes the static card view and swallows any exception, such as one for a view that was
     * never added or already removed. This lets it be called on every non-ringing state; the
     * static fields are not cleared afterwards.
     */
    private void removePrompt() {
        try {
            if (DisplayUtils.sWindowManager != null)
                DisplayUtils.sWindowManager.removeView(DisplayUtils.sPhonePromptView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
