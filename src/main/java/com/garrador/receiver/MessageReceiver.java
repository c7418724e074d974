/*
 * Picks a six-character verification code out of incoming SMS broadcasts and publishes it in
 * FusionField.validCode, which InputSMSCodeActivity's countdown polls every second. Only messages
 * whose sender equals one of the three service numbers in the stored base data are used.
 */
package com.garrador.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.garrador.bean.BaseDataBean;
import com.garrador.util.LogUtil;
import com.garrador.util.SharedUtil;
import com.garrador.util.constant.FusionField;

public class MessageReceiver extends BroadcastReceiver{
	private static final String TAG = "MessageReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		boolean isSMS = "android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction());
		if (isSMS) {
			// A NullPointerException, for example from a missing pdus extra, a null sender address
			// or absent base data, ends handling silently with no code published.
			try {
				callMessageManager(context, intent);
			} catch(NullPointerException e) {
			}
		}
	
	}
	
	private void callMessageManager(Context context, Intent intent) {
		 String phoneNumber = "";
		 String messageText = "";

		    Bundle bundle = intent.getExtras();
		    if (bundle != null) {
		        // A long SMS arrives as several PDUs; each is decoded, the bodies are joined in
		        // order, and the sender is taken from the last part.
		        Object[] myOBJpdus = (Object[]) bundle.get("pdus");
		        SmsMessage[] smsMessage = new SmsMessage[myOBJpdus.length];
		        for (int i = 0; i < myOBJpdus.length; i++) {
		            smsMessage[i] = SmsMessage.createFromPdu((byte[]) myOBJpdus[i]);
		        }
		        for (SmsMessage currentMessage : smsMessage) {
		            phoneNumber = currentMessage.getOriginatingAddress();
		            messageText += currentMessage.getMessageBody();
		        }
		        LogUtil.e("wzz", "phoneNumber "+phoneNumber);
		        BaseDataBean baseDataInfo = SharedUtil.getBaseDataInfo(context);
		        String smsNumberInfoMobile = baseDataInfo.getSmsNumberInfoMobile();
		        String smsNumberInfoTelecom = baseDataInfo.getSmsNumberInfoTelecom();
		        String smsNumberInfoUnicom = baseDataInfo.getSmsNumberInfoUnicom();
		        // only messages from the service numbers carry the verification code
		        if (!(phoneNumber.equals(smsNumberInfoUnicom)||phoneNumber.equals(smsNumberInfoTelecom)||phoneNumber.equals(smsNumberInfoMobile))) {
					return;
				}
		        // Surrounding whitespace is trimmed and the first six characters are kept, e.g. a
		        // body of " 123456 is your code" gives "123456".
		        FusionField.validCode = messageText.trim().substring(0, 6);
		        LogUtil.e("wzz", "substring received");
		    }

	}
}
