/*
 * Foreground service that records walks. startRecording registers for accelerometer samples and
 * location updates, stopRecording removes them, and the recording flag makes repeated calls to
 * either do nothing. Every location is broadcast locally as "LocationUpdated". While collecting is
 * true, each location is also screened for age and accuracy, smoothed by a simple Kalman filter
 * and checked against the smoothed point; accepted ones are broadcast as "PredictLocation" and
 * kept. Accelerometer samples drive a phase state machine in walkingRecord that counts steps into
 * stepCount and pushes the count to the bound listener. Clients reach the service through the
 * binder returned by onBind.
 */
package com.jallevio.garakuta.pedometer;

import pedometer.ui.GnssCallback;
import pedometer.ui.WalkingListener;
import pedometer.ui.LoggingBinder;
import pedometer.ui.WalkingRecord;
import pedometer.ui.MainTaskRunnable;
import pedometer.ui.PedometerFragment;
import pedometer.ui.GpsStatusListener;
import pedometer.ui.LoggingCallbacks;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

public class LoggingService extends Service implements LocationListener, SensorEventListener, LoggingCallbacks {
	public boolean								recording;
	/**
	 * Holds the raw locations that passed every check, not the smoothed positions.
	 */
	public ArrayList<Location>					filteredLocations;

	// Location フィルタ用バッファ
	public ArrayList<Location>					staleLocations;			// 古すぎるLocation
	public ArrayList<Location>					invalidAccuracyLocations;		// 異常値(accuracy <= 0)の Location
	public ArrayList<Location>					inaccurateLocations;	// 精度の悪い Location
	public ArrayList<Location>					outlierLocations;		// 外れ値の Location
	public final LoggingBinder 				binder = new LoggingBinder(this);
	public float								lastSpeed = 0.0f;		// 速度 [m/s]

	/**
	 * Holds the smoothed position. A negative variance is read as having no estimate yet, and the
	 * object is replaced after too many consecutive outliers.
	 */
	public KalmanFilter						kalmanFilter;
	/**
	 * Elapsed-realtime milliseconds at the last startRecording; location times are measured from
	 * it.
	 */
	public long								startTimeMs;

	// フィルタ用定数
	private static final long					STALE_LIMIT_MS = 5000;	// 古すぎる ms 前の Location を捨てる
	private static final float					MAX_ACCURACY = 20.0f;	// 精度の悪い 20m 以上の Location を捨てる
	private static final float					DOUBT_DIST = 60.0f;		// フィルタ後の位置から 60m 以上離れたものは外れ値として扱う
	/**
	 * mismatchCount must exceed this value, so the fourth consecutive outlier resets the filter.
	 */
	private static final int					ML_PERMIT_COUNT = 3;	// 外れ値がこの回数を超えたらトラッキングやり直し

	// 加速度センサ用
	public ArrayList<Long>						stepTimestamps;			// 各 Step の timestamp
	public ArrayList<Long>						stepIntervals;			// 各 Step の 1歩前からの interval
	/**
	 * This class only sets it to false, in onCreate; location filtering runs only while it is
	 * true.
	 */
	public boolean								collecting;				// true: 位置情報収集中

	public WalkingRecord						walkingRecord;
	public int									stepCount;				// ステップのカウント用
	public SensorManager 						sensorManager;			// SensorManager のキャッシュ
	public Sensor								stepSensor;				// 加速度センサ(1個限定)
	public WalkingListener						stepListener;			// 歩数更新のリスナ
	public Boolean 							wasBatteryReceiverSet = false;
	public final GpsStatusListener				gpsStatusListener = new GpsStatusListener();
	public final GnssCallback 					gnssStatusCallback = new GnssCallback();
	public Boolean								batteryReceiverRegistered = false;
	public final BatteryReceiver				batteryReceiver = new BatteryReceiver(this);

	// 記録を開始
	public void startRecording() {
		// A second call while recording returns early, so the step count and buffers are not reset
		// mid-recording.
		if (recording) {
			return;
		}
		// The flag is set before any registration. If a registration below throws, the service
		// still counts as recording, and stopRecording will run its removals.
		recording = true;

		// 加速度センサの監視を開始し、歩数を 0 から数える
		stepCount = 0;
		// SENSOR_DELAY_GAME gives frequent samples for the step detector in onSensorChanged.
		sensorManager.registerListener(this, stepSensor, SensorManager.SENSOR_DELAY_GAME);

		// システム起動からの経過時間を求める
		startTimeMs = (SystemClock.elapsedRealtimeNanos() / 1000000);

		// ポイント一覧を空にする
		filteredLocations.clear();
		staleLocations.clear();
		invalidAccuracyLocations.clear();
		inaccurateLocations.clear();
		outlierLocations.clear();

		// システムサービスとしてLocationManagerを取得
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

		try {
			// 取得するログの条件（取得するログの設定）
			Criteria criteria = new Criteria();
			// GPSの精度を指定
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			// 使用時消費電力量
			criteria.setPowerRequirement(Criteria.POWER_HIGH);
			// 高度の取得の有無 false:しない
			criteria.setAltitudeRequired(false);
			// スピードの取得の有無
			criteria.setSpeedRequired(true);
			// 金銭的費用が発生することを許可の有無
			criteria.setCostAllowed(true);
			// 方位の取得の有無
			criteria.setBearingRequired(false);
			// 水平方向精度を指定
			criteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
			// 垂直方向精度を指定
			criteria.setVerticalAccuracy(Criteria.ACCURACY_HIGH);

			// From Android N on, a GnssStatus callback replaces the older GpsStatus listener.
			// stopRecording removes whichever one this branch added.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
				locationManager.addGpsStatusListener(gpsStatusListener);
			} else {
				locationManager.registerGnssStatusCallback(gnssStatusCallback);
			}
			// Updates come at most every 5000 ms and every 5 m, from the provider that best
			// matches the criteria. The null looper delivers them on the calling thread's looper.
			locationManager.requestLocationUpdates(5000, 5, criteria, this, null);

			// 歩数カウント用のデータをクリア
			stepTimestamps.clear();
			// Both step lists are cleared only when the location request above did not throw;
			// otherwise they keep their old contents.
			stepIntervals.clear();
		}
		catch (IllegalArgumentException ex) {
			// Failures such as a missing location permission are swallowed, leaving recording true
			// with no location updates.
			ex.getLocalizedMessage();
		}
		catch (SecurityException ex) {
			ex.getLocalizedMessage();
		}
		catch (RuntimeException ex) {
			ex.getLocalizedMessage();
		}
	}

	// 記録を終了
	public void stopRecording() {
		if (! recording) {
			return;
		}
		LocationManager locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);
		// These removals mirror startRecording's registrations. The check above means they run
		// only after startRecording has set the flag.
		locationManager.removeUpdates(this);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			locationManager.removeGpsStatusListener(gpsStatusListener);
		} else {
			locationManager.unregisterGnssStatusCallback(gnssStatusCallback);
		}
		// 加速度センサの監視を終了
		sensorManager.unregisterListener(this);
		recording = false;
	}

	@Override
	public void onCreate() {
		// Allocates every buffer that startRecording and onLocationChanged use, so onCreate must
		// run before either of them.
		this.recording = false;

		this.filteredLocations = new ArrayList<Location>();
		this.invalidAccuracyLocations = new ArrayList<Location>();
		this.staleLocations = new ArrayList<Location>();
		this.inaccurateLocations = new ArrayList<Location>();
		this.outlierLocations = new ArrayList<Location>();
		this.kalmanFilter = new KalmanFilter();
		this.collecting = false;

		// 歩数カウンタのセットアップ
		this.stepTimestamps = new ArrayList<Long>();
		this.stepIntervals = new ArrayList<Long>();

		// バッテリの状態を監視する
		this.batteryReceiverRegistered = true;
		registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		// 加速度センサを取得
		this.sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			// stepSensor stays null when the sensor service is unavailable.
			this.stepSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}

		// 歩数カウントの状態を初期化
		walkingRecord = new WalkingRecord();
		walkingRecord.maxMagnitude = 0.0f;
		// minMagnitude starts high and maxMagnitude starts at zero, so the first dip and the first
		// peak each replace them. onSensorChanged restores these values after each step or
		// timeout.
		walkingRecord.minMagnitude = 100.0f;
		walkingRecord.phase = 0;
		walkingRecord.lastTimestamp = 0L;
		// The step detector reaches stepCount and stepListener through this reference, cast back
		// to LoggingService.
		walkingRecord.callbacks = this;

		// From Android O on, the service is promoted to the foreground with a notification on its
		// own channel. If building it throws, startForeground is not called.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			try {
				Context context = getApplicationContext();

				// 署名付きインテント（メッセージ欄に表示するコンテンツ、通常は任意のアクティビティ）の生成
				String channelId = context.getString(R.string.track_notify_name);
				Intent intent = new Intent(context, MainActivity.class);
				// Tapping the notification opens MainActivity. Newer Android versions require a
				// mutability flag on the PendingIntent.
				PendingIntent pendingIntent = PendingIntent.getActivity(
						context,
						0,
						intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
				);

				NotificationManager channelNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				NotificationChannel trackNotifyChannel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT);
				trackNotifyChannel.setLightColor(Color.BLUE);
				trackNotifyChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
				trackNotifyChannel.enableVibration(true);
				// The pattern waits 0 ms, then vibrates for 250 ms.
				trackNotifyChannel.setVibrationPattern(new long[] {0, 250});
				trackNotifyChannel.enableLights(true);
				if (channelNotifyManager != null) {
					channelNotifyManager.createNotificationChannel(trackNotifyChannel);

					// Channel シンプル通知
					Notification trackNotification = new Notification.Builder(context, channelId)
							.setContentTitle(channelId)
							.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo_color))
							.setSmallIcon(R.mipmap.ic_monochrome)
							.setContentText(getString(R.string.logging_given_time))
							.setAutoCancel(true)
							.setContentIntent(pendingIntent)
							.setWhen(System.currentTimeMillis())
							.build();
					startForeground(1, trackNotification);
				}
			}
			catch (Exception ex) {
				ex.getMessage();
			}
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Every client gets the same binder instance, created along with the service.
		return this.binder;
	}

	@Override
	public void onRebind(Intent intent) {
		// 何もしない
	}

	// バインド解除時に歩数更新のリスナを解除する
	@Override
	public boolean onUnbind(Intent intent) {
		// The listener is dropped so that steps counted while no client is bound go only to
		// stepCount. Returning true makes the system call onRebind on the next bind.
		this.stepListener = null;

		return(true);
	}
	
	@Override
	public void onTaskRemoved(Intent intent) {
		// Removing the app's task ends recording and asks the service to stop. stopRecording
		// returns early once recording is false, so the second call in onDestroy has no effect.
		this.stopRecording();
		this.stopSelf();
	}
	
	@Override
	public void onDestroy() {
		// 記録を終了する。
		this.stopRecording();

		// バッテリーの状態の監視を解除する
		if(this.batteryReceiverRegistered) {
			unregisterReceiver(this.batteryReceiver);
			this.batteryReceiverRegistered = false;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			if (manager != null) {
				try {
					// The channel id must match the string used to create the channel in onCreate.
					manager.deleteNotificationChannel(getString(R.string.track_notify_name));
				}
				catch (Exception ex) {
					ex.getMessage();
				}
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId); 

		// If we get killed, after returning from here, restart
		return START_STICKY;
	}

	@Override
	public void onLocationChanged(Location location) {
		// 新しい location を取得したときの処理
		double latitude = location.getLatitude();
		double longitude = location.getLongitude();
		Location tempLocation;

		if (this.collecting == true) {
			// 記録開始している場合は、位置情報を filteredLocations に格納する
			long currentTimeMs = SystemClock.elapsedRealtimeNanos() / 1000000;
			// Both times are elapsed-realtime milliseconds, so staleMs is the location's age. For
			// example, a location taken 6000 ms ago exceeds the 5000 ms limit and goes only to
			// staleLocations.
			long staleMs = currentTimeMs - (location.getElapsedRealtimeNanos() / 1000000);

			// 古すぎる Location を除去
			if (staleMs > this.STALE_LIMIT_MS) {
				tempLocation = null;
				this.staleLocations.add(location);
			}

			// 精度の異常な Location を除去
			else if (location.getAccuracy() <= 0) {
				tempLocation = null;
				this.invalidAccuracyLocations.add(location);
			}
			// 精度が低すぎる Location を除去
			else if (location.getAccuracy() > MAX_ACCURACY) {
				// An accuracy of 25 m exceeds MAX_ACCURACY and is set aside, while exactly 20 m
				// passes.
				tempLocation = null;
				this.inaccurateLocations.add(location);
			}

			// カルマンフィルタで位置を平滑化する
			else {
				// 1. 記録開始からの経過時間
				long t0 = (location.getElapsedRealtimeNanos() / 1000000) - this.startTimeMs;

				// 2. 速度
				float speed0 = this.lastSpeed;
				// A stored speed of zero, as before the first accepted location or when the last
				// one reported none, is replaced by 3 m/s so the variance still grows with time.
				if (speed0 == 0) {
					// とりあえずスタートダッシュ(3m/s)を想定
					speed0 = 3.0f;
				}

				// 3. 測定誤差 (最低 1m)
				float accuracy0 = location.getAccuracy();
				// Clamping to 1 m keeps accuracy0 squared away from zero, which would push the
				// gain to almost 1 and the variance to almost 0.
				if (accuracy0 < 1.0f) {
					accuracy0 = 1.0f;
				}

				// 7. 前回のフィルタ後のLocationからじわじわと移動
				KalmanFilter filter = this.kalmanFilter;
				// The first location with no estimate seeds the position, the time and the
				// variance (accuracy squared).
				if (filter.variance < 0) {
					// 初回は測定値をそのまま使う
					filter.timestampMs = t0;
					filter.latitude = location.getLatitude();
					filter.longitude = location.getLongitude();
					filter.variance = accuracy0 * accuracy0;
				}
				else {
					// Prediction adds elapsed seconds times speed squared to the variance. For
					// example, variance 16 with 2000 ms elapsed at 3 m/s becomes 16 + 18 = 34.
					// When no time has passed, the variance and timestamp stay unchanged.
					long elapsedMs = t0 - filter.timestampMs;
					if (elapsedMs > 0) {
						filter.variance = elapsedMs * speed0 * speed0 / 1000.0f + filter.variance;
						filter.timestampMs = t0;
					}
					float variance = filter.variance;
					// With variance 34 and accuracy 5 m, gain = 34 / (25 + 34) ≈ 0.58. Latitude
					// and longitude then move 58% of the way to the measurement, and the variance
					// drops to about 14.4.
					float gain = variance / (accuracy0 * accuracy0 + variance);
					filter.latitude = (location.getLatitude() - filter.latitude) * gain + filter.latitude;
					filter.longitude = (location.getLongitude() - filter.longitude) * gain + filter.longitude;
					filter.variance = (1.0f - gain) * variance;
				}

				// 8. フィルタ後のLocation
				tempLocation = new Location("");
				tempLocation.setLatitude(this.kalmanFilter.latitude);
				tempLocation.setLongitude(this.kalmanFilter.longitude);

				// 9. 外れ値の判定
				float movedDist = tempLocation.distanceTo(location);
				if (movedDist > this.DOUBT_DIST) {
					// 外れ値扱い（破棄）
					tempLocation = null;
					// The count grows only across consecutive outliers, since an accepted location
					// resets it. The rejected location has already updated the estimate and the
					// variance above.
					this.kalmanFilter.mismatchCount++;
					if (this.kalmanFilter.mismatchCount > this.ML_PERMIT_COUNT) {
						// 外れ値多すぎるのでフィルターをリセットする（初期化）
						this.kalmanFilter = new KalmanFilter();
					}
					this.outlierLocations.add(location);
				}
				else {
					// filteredLocations に格納
					this.kalmanFilter.mismatchCount = 0;
					// フィルタ後の地点を Broadcast で送信
					Intent shoot = new Intent("PredictLocation");
					shoot.putExtra("location", tempLocation);
					LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(shoot);
					// lastSpeed comes from the raw location and feeds the next prediction step.
					this.lastSpeed = location.getSpeed();
					this.filteredLocations.add(location);
				}
			}
		}

		// 取得した Location を Broadcast で通知する
		Intent intent = new Intent("LocationUpdated");
		intent.putExtra("location", location);
		LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(intent);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// 加速度センサの値が変化したときの処理
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			WalkingRecord record = this.walkingRecord;
			long timestamp = event.timestamp;
			float accelX = event.values[0];
			float accelY = event.values[1];
			float accelZ = event.values[2];

			// 加速度ベクトルの大きさ
			float magnitude = (float) Math.sqrt(accelZ * accelZ + (accelY * accelY + accelX * accelX));
			int phase = record.phase;
			// Phase 0 is idle, 1 means a dip was seen, and 2 means a step. A dip is taken only at
			// or below the low threshold and more than 200 ms after lastTimestamp (timestamps are
			// nanoseconds). Low samples within 200 ms of a taken dip fall to the else branch and
			// do not lower minMagnitude.
			if (phase <= 1 && magnitude <= 8.825985145568849 && timestamp - record.lastTimestamp > 200000000L) {
				// 加速度が下がった
				String.format("updateAccel [down]fSumG=%f", magnitude);
				record.phase = 1;
				record.lastTimestamp = timestamp;
				if (record.minMagnitude > magnitude) {
					record.minMagnitude = magnitude;
				}
			}
			else {
				// A rise counts only after a dip. The peak is tracked, and the step is confirmed
				// once the peak minus the trough exceeds the swing threshold.
				if (phase == 1 && magnitude >= 10.787315177917481) {
					// 加速度が上がった
					if (record.maxMagnitude < magnitude) {
						record.maxMagnitude = magnitude;
					}
					if (record.maxMagnitude - record.minMagnitude > 1.961330032348633) {
						String.format("updateAccel [up] fSumG=%f", magnitude);
						record.phase = 2;
					}
				}
				// Phase 2 is handled in the same call that set it, so the step is counted on the
				// sample that completed the swing.
				if (record.phase == 2) {
					// 1歩としてカウントし、リスナに通知する
					LoggingService service = (LoggingService) record.callbacks;
					// stepCount rises even when no listener is bound.
					int count = ++service.stepCount;
					WalkingListener listener = service.stepListener;
					if (listener != null) {
						// The listener must be a PedometerFragment or the cast throws.
						// sessionSteps is written on the sensor thread, and the UI update is
						// posted to the main thread, but only when the fragment has an activity.
						PedometerFragment fragment = (PedometerFragment) listener;
						fragment.sessionSteps = count;
						Activity activity = fragment.getActivity();
						if (activity != null) {
							activity.runOnUiThread(new MainTaskRunnable(fragment, 1));
						}
					}
					// After a step the state resets and lastTimestamp moves to now, which also
					// imposes a 200 ms gap before the next dip.
					record.maxMagnitude = 0.0f;
					record.minMagnitude = 100.0f;
					record.phase = 0;
					record.lastTimestamp = timestamp;
				}
				// More than 1 s since the last dip or step drops a half-finished step.
				// lastTimestamp is left as it is, so the next low sample is taken as a dip at
				// once.
				if (timestamp - record.lastTimestamp > 1000000000L) {
					// 1秒以上経過したら状態をリセット
					record.maxMagnitude = 0.0f;
					record.minMagnitude = 100.0f;
					record.phase = 0;
				}
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// センサーの精度変化
	}

	@Override
	public void onProviderDisabled(String provider) {
		// Each provider callback checks for GPS and takes no further action.
		if (!(provider.equals(LocationManager.GPS_PROVIDER))) {
			return;
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
		if (!(provider.equals(LocationManager.GPS_PROVIDER))) {
			return;
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		if (!(provider.equals(LocationManager.GPS_PROVIDER))) {
			return;
		}
	}
}
