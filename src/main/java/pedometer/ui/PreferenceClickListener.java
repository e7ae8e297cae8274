/*
 * Dialog click handler that dispatches on action: 0 acts on a wallpaper choice, 1 starts a
 * background export, and any other value forwards the click to a ChoiceDialogFragment's
 * selectionListener and dismisses that dialog. The fragment is cast according to action. Actions 0
 * and 1 need a SettingsFragment and other values a ChoiceDialogFragment, or the cast throws
 * ClassCastException. The export uses the fragment's exportThread field, which
 * SettingsClickListener also uses for imports.
 */
package pedometer.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.jallevio.garakuta.pedometer.R;
import com.jallevio.garakuta.pedometer.SettingsActivity;

import pedometer.util.PrefsUtils;

public final class PreferenceClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final Fragment fragment;
    public PreferenceClickListener(final Fragment fragment, final int action) {
        this.action = action;
        this.fragment = fragment;
    }
        @Override
        public final void onClick(final DialogInterface dialog, final int which) {
            switch (this.action) {
                case 0: {
                    final SettingsFragment settingsFragment = (SettingsFragment)this.fragment;
                    String.format("onClick_PreferenceWallpaper::onClick id=%d", which);
                    // Index 0 opens the system document picker for any image type, and the result
                    // returns to the fragment's onActivityResult under request code 45585.
                    if (which == 0) {
                        Intent intent_gallery = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        intent_gallery.setType("image/*");
                        Intent intent = Intent.createChooser(intent_gallery, settingsFragment.getString(R.string.label_choose_image));
                        settingsFragment.startActivityForResult(intent, 45585);
                    } else {
                        // Any other index turns use_wallpaper off; apply returns at once and
                        // writes in the background.
                        final SharedPreferences settings = PrefsUtils.getPreferences(settingsFragment.getContext());
                        final SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean("use_wallpaper", false);
                        editor.apply();
                    }
                    break;
                }
                case 1: {
                    final SettingsFragment settingsFragment = (SettingsFragment)this.fragment;
                    // A null directory shows a centered toast instead of exporting.
                    final String exportPath = SettingsFragment.getPedometerDirectory();
                    if (exportPath != null) {
                        // Starts only when no thread exists or the last one has finished, so a
                        // click while an export or import runs does nothing.
                        if ((settingsFragment.exportThread == null) || !settingsFragment.exportThread.isAlive()) {
                            final SettingsActivity settingsActivity = (SettingsActivity)settingsFragment.getActivity();
                            // Before the thread starts, the activity enters its busy state: status
                            // 0, up arrow hidden, bar shown and loading on. SettingsToastRunnable
                            // and SettingsResetRunnable turn these same settings back.
                            settingsActivity.showStatus(0);
                            settingsActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                            settingsActivity.getSupportActionBar().show();
                            settingsActivity.setLoading(true);
                            settingsFragment.exportThread = new Thread(new ExportRunnable(settingsFragment, exportPath, settingsActivity));
                            settingsFragment.exportThread.start();
                        }
                    } else {

                        Toast exportErrorMessage = Toast.makeText(settingsFragment.getContext(), settingsFragment.getString(R.string.sd_card_not_mounted), Toast.LENGTH_LONG);
                        exportErrorMessage.setGravity(Gravity.CENTER, 0, 0);
                        exportErrorMessage.show();
                    }
                    break;
                }
                default: {
                    final ChoiceDialogFragment dialogFragment = (ChoiceDialogFragment)fragment;
                    // The listener is optional; dismiss runs either way.
                    if (dialogFragment.selectionListener != null) {
                        dialogFragment.selectionListener.onClick(dialog, which);
                    }
                    dialogFragment.dismiss();
                    break;
                }
            }
        }
}
