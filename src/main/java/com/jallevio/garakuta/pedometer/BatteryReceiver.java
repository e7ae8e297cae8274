package com.jallevio.garakuta.pedometer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallevio.garakuta.pedometer.LoggingService;

/**
 * Receives ACTION_BATTERY_CHANGED for LoggingService. The broadcast is sticky, so the first one
 * arrives as soon as the receiver is registered; the service then knows its receiver is set.
 */
public final class BatteryReceiver extends BroadcastReceiver {
	public final LoggingService service;

	public BatteryReceiver(LoggingService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.service.wasBatteryReceiverSet = true;
	}
}
