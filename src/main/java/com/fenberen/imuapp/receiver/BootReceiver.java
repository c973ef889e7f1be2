package com.fenberen.imuapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context ctx, Intent in) {
		ctx.startService(new Intent("com.fenberen.imuapp.listensms"));
		
	}
}
