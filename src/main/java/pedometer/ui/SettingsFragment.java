/*
 * Runs the pedometer's settings screen, routing preference taps by key to a number picker, a
 * license dialog, a wallpaper choice, a theme dialog or a CSV import or export; other keys get the
 * default handling. On API 29 and below, import and export use the public Documents/pedometer
 * folder behind a storage permission check. From API 30 they go through the system document
 * picker, whose result returns in onActivityResult. Both paths end in importData or exportData,
 * which do the database work on one background thread kept in exportThread and report back with
 * toasts on the UI thread.
 */
package pedometer.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.jallevio.garakuta.pedometer.R;
import com.jallevio.garakuta.pedometer.SettingsActivity;

import de.psdev.licensesdialog.NoticesHtmlBuilder;
import de.psdev.licensesdialog.licenses.ApacheSoftwareLicense20;
import de.psdev.licensesdialog.model.Notice;
import de.psdev.licensesdialog.model.Notices;

import dialog.ChoiceDialogFragment;
import dialog.ConfirmDialogFragment;
import pedometer.theme.AppTheme;
import pedometer.theme.ThemeDialogFragment;
import pedometer.util.PrefsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 歩数計の設定画面Fragment
 */
public class SettingsFragment extends PreferenceFragmentCompat {

	/**
	 * Set in onCreatePreferences so the summaries can show the saved stride and weight; they stay
	 * null when the preference screen or the key is missing.
	 */
	public Preference stridePreference;
	public Preference weightPreference;
	/**
	 * Worker for the current import or export; both methods return early while it is alive, so at
	 * most one runs at a time.
	 */
	public Thread exportThread = null;

	/**
	 * Returns the absolute path of a pedometer folder inside the public Documents directory,
	 * creating Documents and then pedometer one level at a time, and returns null if either mkdir
	 * fails.
	 */
	public static String getPedometerDirectory() {

		// 公用のPedometerフォルダがあるか、なければ作成
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
		if (!dir.exists()) {
			if (dir.mkdir() == false) return null;
		}
		dir = new File(dir, "pedometer");
		if (!dir.exists()) {
			if (dir.mkdir() == false) return null;
		}
		// ディレクトリ名を返す
		return dir.getAbsolutePath();
	}

	/**
	 * Loads the settings XML, then fills the weight and stride summaries from their format
	 * strings, so the list shows the current values without opening the pickers.
	 */
	@Override
	public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

		// プリファレンスの読み込み
		setPreferencesFromResource(R.xml.settings, rootKey);
		Context context = requireContext();
		this.setHasOptionsMenu(true);

		stridePreference = null;
		if (getPreferenceScreen() != null) {
			stridePreference = findPreference("stride_length");
		}
		weightPreference = null;
		if (getPreferenceScreen() != null) {
			weightPreference = findPreference("body_weight");
		}

		// サマリテキストの更新
		context = getContext();
		if (context != null) {
			int weight = PrefsUtils.getBodyWeight(context);
			weightPreference.setSummary(getString(R.string.str_settings_summary_body_weight, weight));
			int stride = PrefsUtils.getStrideLength(context);
			stridePreference.setSummary(getString(R.string.str_settings_summary_stride, stride));
		}
	}

	/**
	 * Handles taps on the keyed preferences; returning true marks a tap as consumed so the default
	 * preference handling does not also run.
	 */
	@Override
	public final boolean onPreferenceTreeClick(Preference preference) {

		switch (preference.getKey()) {
			case "stride_length":
				// 歩幅設定
			{
				// ピッカーを生成
				NumberPickerDialogFragment picker = new NumberPickerDialogFragment();
				// The stride picker is bounded 30 to 100 and starts from the stored stride; a
				// positive click goes to StrideLengthSaveListener with this fragment, the activity
				// and the picker.
				SettingsActivity activity = (SettingsActivity) getActivity();
				picker.message = getString(R.string.str_confirm_set_stride_length);
				picker.label = getString(R.string.str_number_picker_label_stride_length);
				picker.minValue = 30;
				picker.maxValue = 100;
				picker.defaultValue = PrefsUtils.getStrideLength(getContext());
				picker.positiveListener = new StrideLengthSaveListener(this, activity, picker);

				// 表示
				picker.show(getChildFragmentManager(), "tag");
			}
			return true;

			case "body_weight":
				// 体重設定
			{
				// ピッカーを生成
				NumberPickerDialogFragment picker = new NumberPickerDialogFragment();
				// Same pattern for weight, bounded 30 to 120, with SettingsClickListener of type 1
				// handling the positive click.
				picker.message = getString(R.string.str_confirm_set_body_weight);
				picker.label = getString(R.string.str_number_picker_label_body_weight);
				picker.minValue = 30;
				picker.maxValue = 120;
				picker.defaultValue = PrefsUtils.getBodyWeight(getContext());
				picker.positiveListener = new SettingsClickListener(this, picker, 1);

				// 表示
				picker.show(getChildFragmentManager(), "tag");
			}
			return true;

			case "license_info":
				// ライセンス情報
			{
				// Lists the third-party libraries, each under the Apache 2.0 license, for the
				// notices dialog.
				Notices notices = new Notices();
				notices.addNotice(new Notice("MPAndroidChart", "https://github.com/asample/MPAndroidChart",
						"Copyright 2016 Alex Sample", new ApacheSoftwareLicense20()));
				notices.addNotice(new Notice("Android-Material-Themes-Demo",
						"https://github.com/bexample/Android-Material-Themes-Demo", "Copyright 2016 Blair Example",
						new ApacheSoftwareLicense20()));
				notices.addNotice(new Notice("Android Support Library", "", "The Android Open Source Project", new ApacheSoftwareLicense20()));
				notices.addNotice(new Notice("LicensesDialog", "https://github.com/cplaceholder/LicensesDialog",
						"Copyright 2013-2017 Casey Placeholder", new ApacheSoftwareLicense20()));
				notices.addNotice(new Notice("Android-RateThisApp", "https://github.com/ddoe/Android-RateThisApp",
						"Copyright 2013-2017 Dana Doe", new ApacheSoftwareLicense20()));
				notices.addNotice(new Notice("material-intro", "https://github.com/emock/material-intro",
						"Copyright (c) 2017 Evan Mock", new ApacheSoftwareLicense20()));
				notices.addNotice(new Notice("StickyTimeLine", "https://github.com/fstub/StickyTimeLine",
						"Copyright 2019 Frankie Stub", new ApacheSoftwareLicense20()));

				Context context = getContext();
				String title = context.getString(R.string.notices_title);
				String closeText = context.getString(R.string.notices_close);
				String style = context.getString(R.string.notices_default_style);

				// ライセンス一覧のHTMLを生成
				String html;
				try {
					NoticesHtmlBuilder htmlBuilder = NoticesHtmlBuilder.create(context);
					htmlBuilder.setShowFullLicenseText(false);
					htmlBuilder.setNotices(notices);
					htmlBuilder.setStyle(style);
					html = htmlBuilder.build();
				} catch (Exception e) {
					// A failure while building the HTML is rethrown unchecked, since
					// onPreferenceTreeClick declares no checked exceptions.
					throw new IllegalStateException(e);
				}
				// WebViewで表示、ダークテーマでは強制ダークを有効にする
				WebView webView = new WebView(context);
				WebSettings settings = webView.getSettings();
				// With multiple-window support on, links that ask for a new window call
				// onCreateWindow below instead of loading inside this dialog.
				settings.setSupportMultipleWindows(true);
				if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
					// The night bits of uiMode decide the force-dark setting, so the license page
					// follows the current light or dark configuration.
					if ((context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
							== Configuration.UI_MODE_NIGHT_YES) {
						WebSettingsCompat.setForceDark(settings, WebSettingsCompat.FORCE_DARK_ON);
					} else {
						WebSettingsCompat.setForceDark(settings, WebSettingsCompat.FORCE_DARK_OFF);
					}
				}
				// リンクはブラウザで開く
				webView.setWebChromeClient(new WebChromeClient() {
					@Override
					public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
						// The URL is read from the hit test of the tapped link and opened with an
						// ACTION_VIEW intent; returning false tells the WebView that no new window
						// was created.
						String url = view.getHitTestResult().getExtra();
						if (url != null) {
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						}
						return false;
					}
				});
				webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(title);
				builder.setView(webView);
				builder.setPositiveButton(closeText, (dialogInterface, which) -> dialogInterface.dismiss());
				AlertDialog dialog = builder.create();
				dialog.show();
			}
			return true;

			case "use_wallpaper":
				// 壁紙設定
			{
				// Fully qualified because dialog.ChoiceDialogFragment is also imported; the
				// selection goes to PreferenceClickListener with type 0.
				pedometer.ui.ChoiceDialogFragment dialog = new pedometer.ui.ChoiceDialogFragment();
				dialog.selectionListener = new PreferenceClickListener(this, 0);
				dialog.show(getChildFragmentManager(), "tag");
			}
			return true;

			case "data_import":
				// データインポート
			{
				// On API 29 and below the public folder is read directly and needs the storage
				// permission; newer versions open the system picker and receive the file in
				// onActivityResult under code 1002.
				if (Build.VERSION.SDK_INT <= 29) {
					// If the permission still has to be requested, this returns false and the tap
					// ends here; the user taps import again after granting.
					if (requestStoragePermission(false)) {
						// getPedometerDirectory returns null when the folder cannot be created,
						// and a message dialog then says there is nothing to import.
						if (getPedometerDirectory() == null) {
							// アクセスできない
							MessageDialogFragment dialog = new MessageDialogFragment();
							dialog.message = getString(R.string.str_dialog_no_files_to_import);
							dialog.show(getChildFragmentManager(), "tag");
						} else {
							File directory = new File(getPedometerDirectory());
							File[] files = directory.listFiles();
							ArrayList<File> csv_files = new ArrayList<>();
							// listFiles returns null for an unreadable folder, which leaves
							// csv_files empty and leads to the no-files message.
							if (files != null) for (File file : files) {

								// ディレクトリは除外、CSVファイルだけ選別
								boolean valid = true;
								// A file is kept only if it is a regular file, its extension is
								// csv in any letter case, and its name contains Pedometer_, the
								// prefix of the export name built below; for example
								// Pedometer_a.CSV passes and notes.csv does not.
								if (file.getName() == null) valid = false;
								if (!file.isFile()) valid = false;
								String suffix = getSuffix(file.getAbsolutePath());
								if (suffix == null || !suffix.toLowerCase().equals("csv")) valid = false;
								if (!file.getName().contains("Pedometer_")) valid = false;
								if (valid) csv_files.add(file);
							}

							DialogFragment dialog;
							if (csv_files.size() == 0) {
								// インポートできるファイルなし
								MessageDialogFragment dialog_no_file = new MessageDialogFragment();
								dialog_no_file.message = getString(R.string.str_dialog_no_files_to_import);
								dialog = dialog_no_file;
							} else {
								ChoiceDialogFragment dialog_selection = new ChoiceDialogFragment();
								dialog_selection.title = getString(R.string.str_dialog_confirm_import);

								// 選択肢を配列にセット
								ArrayList<String> name_list = new ArrayList<>();
								// Names are added in csv_files order, so position n in the choice
								// list and index n in the list given to SettingsClickListener name
								// the same file.
								for (File csv : csv_files) name_list.add(csv.getName());
								dialog_selection.items = name_list.toArray(new String[name_list.size()]);
								dialog_selection.listener = new SettingsClickListener(this, csv_files, 0);
								dialog = dialog_selection;
							}

							dialog.show(getChildFragmentManager(), "tag");
						}
					}
				} else {
					// OPEN_DOCUMENT with CATEGORY_OPENABLE offers only files that can be opened as
					// a stream, filtered by the MIME type the system maps to csv.
					Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension("csv");
					intent.setType(mime);
					startActivityForResult(intent, 1002);
				}
			}
			return true;

			case "data_export":
				// データエクスポート
			{
				// On API 29 and below, export asks for confirmation first, and
				// PreferenceClickListener type 1 handles the answer.
				if (Build.VERSION.SDK_INT <= 29) {
					if (requestStoragePermission(true)) {
						ConfirmDialogFragment dialog = new ConfirmDialogFragment();
						dialog.message = getString(R.string.str_dialog_confirm_export);
						dialog.listener = new PreferenceClickListener(this, 1);
						dialog.show(getChildFragmentManager(), "tag");
					}
				} else {
					Calendar calendar = Calendar.getInstance();
					// The suggested name is Pedometer_ followed by the year, then month, day,
					// hour, minute and second each padded to two digits, then .csv; the month gets
					// +1 because Calendar counts months from 0, and the hour is on the 24-hour
					// clock.
					String fileName = String.format("Pedometer_%d%02d%02d_%02d%02d%02d.csv",
							calendar.get(Calendar.YEAR),
							calendar.get(Calendar.MONTH) + 1,
							calendar.get(Calendar.DATE),
							calendar.get(Calendar.HOUR_OF_DAY),
							calendar.get(Calendar.MINUTE),
							calendar.get(Calendar.SECOND)
					);
					Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
					intent.addCategory(Intent.CATEGORY_OPENABLE);
					String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension("csv");
					intent.setType(mime);
					intent.putExtra(Intent.EXTRA_TITLE, fileName);
					// The result, carrying the chosen Uri, arrives in onActivityResult under 1001.
					startActivityForResult(intent, 1001);
				}
			}
			return true;

			case "current_theme":
				// テーマ
			{
				AppTheme theme = ((SettingsActivity) getActivity()).currentTheme;
				ThemeDialogFragment dialog = new ThemeDialogFragment();
				Bundle arguments = dialog.getArguments();
				if (arguments == null) {
					arguments = new Bundle();
				}
				// The current theme goes into the dialog's arguments, reusing its Bundle when one
				// already exists.
				arguments.putSerializable("KEY_ARG_CURRENT_THEME", theme);
				dialog.setArguments(arguments);
				FragmentManager fm = getChildFragmentManager();
				String tag = ThemeDialogFragment.class.getName();
				// A theme dialog already present under this tag is not shown a second time.
				if (fm.findFragmentByTag(tag) == null) {
					dialog.show(fm, tag);
				}
			}
			return true;

			default:
				// そのほかのボタンは標準の動作
				return super.onPreferenceTreeClick(preference);
		}
	}

	/**
	 * Writes the database to outputStream on a background thread while the activity shows its
	 * status view and loading state with the up arrow hidden; does nothing if an import or export
	 * is still running.
	 */
	public final void exportData(final OutputStream outputStream) {

		if (exportThread != null && exportThread.isAlive()) return;

		// プログレスバー表示
		SettingsActivity activity = (SettingsActivity) getActivity();
		activity.showStatus(View.VISIBLE);
		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		activity.getSupportActionBar().show();
		activity.setLoading(true);
		Runnable runnable = () -> {
			try {
				activity.getDatabaseHelper().exportDatabase(outputStream);
			} catch (Exception e) {
				// Toasts are posted with runOnUiThread because this runs on the worker;
				// setLoading(false) is called from the worker in both outcomes, and the early
				// return skips the success toast.
				activity.runOnUiThread(() -> {
					Toast.makeText(activity,
							R.string.str_dialog_error_export,
							Toast.LENGTH_LONG).show();
				});
				activity.setLoading(false);
				return;
			}
			activity.runOnUiThread(() -> {
				Toast.makeText(activity,
						R.string.str_some_file_exported,
						Toast.LENGTH_LONG).show();
			});
			activity.setLoading(false);
		};
		// Stored in the shared field so the next call to either importData or exportData can check
		// isAlive.
		exportThread = new Thread(runnable);
		exportThread.start();
	}

	/**
	 * Mirrors exportData but reads inputStream into the database, sharing exportThread so an
	 * import cannot start during an export or the reverse.
	 */
	public final void importData(final InputStream inputStream) {

		if (exportThread != null && exportThread.isAlive()) return;

		// プログレスバー表示
		SettingsActivity activity = (SettingsActivity) getActivity();
		activity.showStatus(View.VISIBLE);
		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		activity.getSupportActionBar().show();
		activity.setLoading(true);
		Runnable runnable = () -> {
			try {
				activity.getDatabaseHelper().importDatabase(inputStream);
			} catch (Exception e) {
				activity.runOnUiThread(() -> {
					Toast.makeText(activity, R.string.str_dialog_error_import, Toast.LENGTH_LONG).show();
				});
				activity.setLoading(false);
				return;
			}
			activity.runOnUiThread(() -> {
				Toast.makeText(activity, R.string.str_text_success_import, Toast.LENGTH_LONG).show();
			});
			activity.setLoading(false);
		};
		exportThread = new Thread(runnable);
		exportThread.start();
	}

	/**
	 * Returns true when the API is below 23 or writing external storage is already allowed.
	 * Otherwise it requests the permission and returns false, and the answer comes to
	 * onRequestPermissionsResult.
	 */
	public final Boolean requestStoragePermission(Boolean forExport) {

		// Android5以前にはパーミッション制度なし
		if (Build.VERSION.SDK_INT < 23) return true;

		// パーミッションのチェック・リクエスト
		ArrayList<String> requests = new ArrayList<>();
		Context context = getContext();
		if (context == null) return false;
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			requests.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		if (requests.size() == 0) {
			// すでにパーミッションがある
			return true;
		} else {
			// Export uses request code 1000 and import 1001.
			int requestCode = forExport ? 1000 : 1001;
			String[] permissions = requests.toArray(new String[requests.size()]);
			requestPermissions(permissions, requestCode);
			return false;
		}
	}

	/**
	 * Returns the text after the last dot, the whole string if there is no dot, and null for null;
	 * for example /a/Pedometer_1.csv gives csv and /a/README gives /a/README.
	 */
	private String getSuffix(String fullname) {

		// 拡張子がなければ元の文字列を返す
		String suffix = null;
		if (fullname != null) {
			suffix = fullname;
			int lastIndexOfSeparator = fullname.lastIndexOf(".");
			if (lastIndexOfSeparator != -1) {
				suffix = fullname.substring(lastIndexOfSeparator + 1);
			}
		}
		return suffix;
	}

	/**
	 * Receives the document-picker and wallpaper results by request code and hands the chosen
	 * Uri's stream to export, import or a file copy.
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		OutputStream outputStream;
		InputStream inputStream;

		Context context = getContext();
		switch (requestCode) {
			// In both picker cases a cancelled result or one without a Uri returns with nothing
			// done.
			case 1001:
				// ＣＳＶエクスポートの結果を受け取る
				if (resultCode != Activity.RESULT_OK || data.getData() == null) return;

				// uriにデータが入っている
				Uri export_uri = data.getData();

				try {
					// The stream is not closed here, because exportData hands it to the worker
					// thread, which uses it after this method returns.
					outputStream = context.getContentResolver().openOutputStream(export_uri);
					exportData(outputStream);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 1002:
				// ＣＳＶインポートの結果を受け取る
				if (resultCode != Activity.RESULT_OK || data.getData() == null) return;

				// uriにデータが入っている
				Uri import_uri = data.getData();

				try {
					// The opened stream likewise passes to importData and is read on the worker
					// thread.
					inputStream = context.getContentResolver().openInputStream(import_uri);
					importData(inputStream);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 45585:
				// 壁紙設定の結果を受け取る
				if (resultCode != Activity.RESULT_OK) return;

				// Taking the persistable read grant keeps access to the chosen image Uri beyond
				// this result.
				context.getContentResolver().takePersistableUriPermission(data.getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION);
				Uri uri = data.getData();

				// The image is copied in 4 KiB chunks to a file named wallpaper in app-private
				// storage; read returns -1 at the end of the stream.
				String dir = context.getFilesDir() + "/wallpaper";
				try {
					inputStream = context.getContentResolver().openInputStream(uri);
					outputStream = new FileOutputStream(dir);
					byte[] buff = new byte[1024 * 4];
					int size;
					while ((size = inputStream.read(buff)) != -1) {
						outputStream.write(buff, 0, size);
					}
					inputStream.close();
					outputStream.close();
				} catch (Exception e) {
					e.getMessage();
					return;
				}
				// 壁紙が設定されたフラグをセットする
				SharedPreferences.Editor editor = PrefsUtils.getPreferences(context).edit();
				// The flag is set only after the copy finished, since any exception returns before
				// this point.
				editor.putBoolean("use_wallpaper", true);
				editor.apply();

				break;
		}
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {

		// Only the storage requests 1000 and 1001 are handled here; an empty or denied result
		// shows an access-error toast.
		if (requestCode == 1000 || requestCode == 1001) {
			if (grantResult.length != 0 && (grantResult[0] == PackageManager.PERMISSION_GRANTED)) {
				SettingsActivity activity = (SettingsActivity) getActivity();
				activity.runOnUiThread(() -> {
				});
			} else {
				SettingsActivity activity = (SettingsActivity) getActivity();
				activity.runOnUiThread(() -> {
					Toast.makeText(activity, R.string.str_error_can_not_access, Toast.LENGTH_SHORT).show();
				});
			}
		}
	}
}
