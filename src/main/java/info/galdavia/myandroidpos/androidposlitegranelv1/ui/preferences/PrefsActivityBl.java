/*
 * Settings screen that loads its preferences from XML, resets each list preference whose stored
 * value is missing from its resource array to the first entry, and mirrors choices into summaries.
 * Changing the product order or the ascending/descending order opens a confirmation dialog:
 * accepting relaunches the app and kills this process, cancelling puts the old value back.
 * Checking the ticket logo copies a bundled drawable into a folder under getDirectoryPath. Backup
 * stores the exported path in backupFile, which onStop and onResume later pass to
 * Utils.deleteLogFile. Restore runs showRestoreAlert, then showImportDialog, then showChooser,
 * then onActivityResult, which fills importFileRequest for the import dialog's Continue button.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.ui.preferences;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import info.galdavia.myandroidpos.androidposlitegranelv1.R;
import info.galdavia.myandroidpos.androidposlitegranelv1.techicalservices.AndroidDatabase;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.inventory.filechooser.FileUtils;
import info.galdavia.myandroidpos.androidposlitegranelv1.ui.universal.PreferenceActivityUniversal;
import info.galdavia.myandroidpos.androidposlitegranelv1.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.Timer;
import java.util.TimerTask;

public class PrefsActivityBl extends PreferenceActivityUniversal {
	public static final String MisCREDENCIALES = "misCredenciales";

	/**
	 * Set by copyResources to the result of getDirectoryPath; m_configdir is appended by string
	 * concatenation, so it must keep its leading "/".
	 */
	File m_sdcard;
	Context m_context;
	String m_configdir = "/Android POS Pro";
	AlertDialog.Builder dialog;
	TextView messageImportView;
	AlertDialog alertDialog;
	/**
	 * File picked in onActivityResult; showImportDialog clears it, and the import dialog's
	 * Continue button reads it.
	 */
	File importFileRequest;
	/**
	 * Stays null if the AndroidDatabase constructor throws SQLException in onCreate.
	 */
	AndroidDatabase helper;

	private Preference buttonMap;
	private Preference buttonStorage;
	ListPreference warehousePreference;
	/**
	 * Read from the "subscribed" intent extra, which defaults to false; when it is false the
	 * information category is removed from the screen.
	 */
	Boolean subscribed;

	/**
	 * Layout inflated by showImportDialog; onActivityResult only updates the dialog message once
	 * this is non-null.
	 */
	View v;
	private final static int REQUEST_CODE = 6384; //only used for onActivityForResult
	SharedPreferences SP;
    /**
     * The private "myCredentials" preferences file; a successful restore writes "restored_key"
     * into it.
     */
    SharedPreferences sharedpreferences;
    Boolean value;

	/**
	 * Path returned by Utils.bkDB, held until onStop or onResume passes it to Utils.deleteLogFile.
	 */
	String backupFile;
	Timer backupTimer;

	@Override
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any findPreference call below, which would otherwise return null for
		// every key.
		addPreferencesFromResource(R.xml.preferences_bl);
		sharedpreferences = getSharedPreferences("myCredentials",
				Context.MODE_PRIVATE);
		try {
			// On SQLException the stack trace is printed and helper stays null.
			helper = new AndroidDatabase(getApplicationContext());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		Intent mIntent = getIntent();
		subscribed = mIntent.getBooleanExtra("subscribed", false);

		final CheckBoxPreference logoPreference = (CheckBoxPreference) findPreference(getResources().getString(R.string.pref_key_ticket_logo));
		// CheckBoxPreference toggles itself before the click listener runs, so isChecked here is
		// the state just chosen; the dialog only opens when the box was just checked.
		logoPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				//if is checked
				if (logoPreference.isChecked()) {
					showAddLogoAlert();
				}
				// Returning false does not consume the click, so default click handling still
				// continues.
				return(false);
			}
		});

		final ListPreference printerSizePreference = (ListPreference) findPreference(getResources().getString(R.string.pref_key_printer_size));
		// Normalizes the stored value: null, or a value that indexOf cannot find in
		// R.array.list_printer_size (result -1), is replaced by the first entry. After this
		// getValue is non-null, so the summary call below cannot hit null.
		if (printerSizePreference.getValue() == null || getPrinterSizeList(printerSizePreference.getValue()) == -1) {
			printerSizePreference.setValueIndex(0);
		}
		printerSizePreference.setSummary(printerSizePreference.getValue().toString());

		// Returning true lets the new value be saved; the summary shows the raw value string.
		printerSizePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preference.setSummary(newValue.toString());
				return true;
			}
		});

		//Change number of decimals on prices
		final ListPreference listNumberOfDecimals = (ListPreference) findPreference(getResources().getString(R.string.pref_key_pos_number_of_decimals));
		// Same normalization against R.array.list_number_of_decimals.
		if (listNumberOfDecimals.getValue() == null || getNumberOfDecimals(listNumberOfDecimals.getValue()) == -1) {
			listNumberOfDecimals.setValueIndex(0);
		}
		listNumberOfDecimals.setSummary(listNumberOfDecimals.getValue().toString());
		listNumberOfDecimals.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				preference.setSummary(newValue.toString());
				return true;
			}
		});
	 /*Product order preferences*/
		final ListPreference listProductOrderPreference = (ListPreference) findPreference(getResources().getString(R.string.pref_key_gneral_product_order_preference));
		// Same normalization against R.array.list_product_order_preference_values.
		if (listProductOrderPreference.getValue() == null || getIndexProductOrderList(listProductOrderPreference.getValue())== -1) {
			listProductOrderPreference.setValueIndex(0);
		}
		// The summary is the display label from the parallel array at the same index as the stored
		// value, not the value itself.
		String summary = getSummaryOrderProduct(listProductOrderPreference.getValue().toString());
		listProductOrderPreference.setSummary(summary);

		listProductOrderPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Choosing the value already stored only shows a toast. The listener returns true
				// in both branches, so the new value is saved before the dialog is answered, and
				// cancelling in showAlertRestart has to set it back.
				if (listProductOrderPreference.getValue().equals(newValue.toString())) {
					Toast.makeText(PrefsActivityBl.this, getResources().getString(R.string.msg_product_order_current), Toast.LENGTH_SHORT).show();
				} else {
					showAlertRestart(preference, newValue, listProductOrderPreference.getValue());
				}
				return true;
			}
		});
		/*Product Order asc desc preferences*/
		final ListPreference listAscdescOrderPreference = (ListPreference) findPreference(getResources().getString(R.string.pref_key_gneral_order_ascdesc_preference));
		// Same normalization against R.array.list_order_values.
		if (listAscdescOrderPreference.getValue() == null || getIndexAscdescOrderList(listAscdescOrderPreference.getValue())== -1) {
			listAscdescOrderPreference.setValueIndex(0);
		}
		listAscdescOrderPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if (listAscdescOrderPreference.getValue().equals(newValue.toString())) {
					Toast.makeText(PrefsActivityBl.this, getResources().getString(R.string.msg_product_order_current), Toast.LENGTH_SHORT).show();
				} else {
					// Passes both the current display entry and the current stored value:
					// cancelling uses the entry for the summary and the value to find the index to
					// restore.
					showAlertAscRestart(preference, newValue, listAscdescOrderPreference.getEntry(), listAscdescOrderPreference.getValue());
				}
				return true;
			}
		});
		/*end Order Asc Desc products*/

		findPreference(getString(R.string.pref_key_information_backup)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				showBackupAlert();
				return true;
			}
		});
		/*Restore loaded local file db*/
		findPreference(getString(R.string.pref_key_information_restore)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				showRestoreAlert();
				return true;
			}
		});
		PreferenceScreen preferenceScreen = (PreferenceScreen) findPreference(getResources().getString(R.string.preferenceScreen));
		PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference(getResources().getString(R.string.preference_category_information));

		// Unsubscribed users lose the whole information category, including the backup and restore
		// entries.
		if (!subscribed){
			preferenceScreen.removePreference(preferenceCategory);
		}
	}

	/**
	 * The dialog can't be cancelled, so only one of its buttons closes it. lastValue is the value
	 * stored before the change, which onCreate's normalization keeps inside the values array.
	 */
	public void showAlertRestart(final Preference preference, final Object newValue, final Object lastValue) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setCancelable(false);
		alert.setTitle(getResources().getString(R.string.title_product_order_preference));
		alert.setMessage(getString(R.string.title_login_required_alert));


		alert.setPositiveButton(getString(R.string.licence_accept), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				preference.setSummary(getSummaryOrderProduct(newValue.toString()));
				// The launch intent starts the app in a fresh task; this process is then killed,
				// so the relaunched app starts in a new process.
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		});

		alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				preference.setSummary(getSummaryOrderProduct(lastValue.toString()));
				ListPreference productOrderPreference = (ListPreference) findPreference(getResources().getString(R.string.pref_key_gneral_product_order_preference));
				// Sets the list back by index because the listener already saved newValue.
				productOrderPreference.setValueIndex(getIndexProductOrderList(lastValue.toString()));
				Toast.makeText(PrefsActivityBl.this, getResources().getString(R.string.msg_product_order_cancelled), Toast.LENGTH_SHORT).show();
			}
		});
		alert.show();
	}

	/**
	 * Each of these lookups re-reads its string array and returns the position of v, or -1 when v
	 * is absent or null.
	 */
	public int getNumberOfDecimals(String v) {
		List<String> decimalsLIst;
		decimalsLIst = Arrays.asList(getResources().getStringArray(R.array.list_number_of_decimals));
		return decimalsLIst.indexOf(v);
	}
	public int getPrinterSizeList(String v) {
		List<String> sizeList;
		sizeList = Arrays.asList(getResources().getStringArray(R.array.list_printer_size));
		return sizeList.indexOf(v);
	}
	public int getIndexProductOrderList(String v){
		List<String> orderLIst;
		orderLIst = Arrays.asList(getResources().getStringArray(R.array.list_product_order_preference_values));
		return orderLIst.indexOf(v);
	}
	/**
	 * Maps a stored value to its display label through two arrays that must be in the same order.
	 * v must be present: indexOf gives -1 otherwise, and indexing with -1 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getSummaryOrderProduct(String v) {
		List<String> orderLIst;
		orderLIst = Arrays.asList(getResources().getStringArray(R.array.list_product_order_preference_values));
		String[] orderLIstArray = getResources().getStringArray(R.array.list_product_order_preference);
		return orderLIstArray[orderLIst.indexOf(v)];
	}

	public void showAddLogoAlert() {

		final ListPreference listPrinterTicketPreference = (ListPreference) findPreference(getResources().getString(R.string.pref_key_printer_size));
		// Printer size index 0 picks the standard logo label; any other index picks the 80mm
		// label. The same test chooses the message and the drawable below.
		String path = getImagePath(getPrinterSizeList(listPrinterTicketPreference.getValue())== 0 ? getResources().getString(R.string.lbl_ticket_logo) : getResources().getString(R.string.lbl_ticket_logo_80mm), getApplicationContext());

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setCancelable(false);
		alert.setTitle(getResources().getString(R.string.title_ticket_logo));
		alert.setMessage((getPrinterSizeList(listPrinterTicketPreference.getValue())== 0 ? getString(R.string.msg_ticket_logo) : getString(R.string.msg_ticket_logo_80mm)) + "" + path);

		alert.setPositiveButton(getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				//proceed to load Default logo
				copyResources(getApplicationContext(), getPrinterSizeList(listPrinterTicketPreference.getValue())== 0 ? R.drawable.logo_ticket : R.drawable.logo_ticket_80mm );
			}
		});
		alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				//unselect
				final CheckBoxPreference logoPreference = (CheckBoxPreference) findPreference(getResources().getString(R.string.pref_key_ticket_logo));
				// The box was checked when the dialog opened, so flipping it unchecks it again.
				logoPreference.setChecked(!logoPreference.isChecked());
			}
		});
		alert.setNeutralButton(getString(R.string.lbl_video), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Opens the video URL from resources with ACTION_VIEW; the checkbox keeps its
				// checked state.
				Uri gettingStartedVideoLink = Uri.parse(getResources().getString(R.string.lbl_url_yt_logo_ticket));
				Intent intent = new Intent(Intent.ACTION_VIEW, gettingStartedVideoLink);
				startActivity(intent);
			}
		});
		alert.show();
	}

	/**
	 * Writes the raw resource to getDirectoryPath + m_configdir + "/" + entry name + ".png",
	 * creating missing folders. For example R.drawable.logo_ticket has entry name "logo_ticket"
	 * and becomes "<dir>/Android POS Pro/logo_ticket.png".
	 */
	public void copyResources(Context ctx, int resourceId) {
		m_sdcard = new File(getDirectoryPath(ctx));
		File sdDir = new File(m_sdcard + m_configdir);
		if (!sdDir.exists())
			sdDir.mkdirs();

		Log.i("Test", "Setup::copyResources");
		InputStream is = ctx.getResources().openRawResource(resourceId);
		String resourceName = ctx.getResources().getResourceEntryName(
				resourceId);

		File testFile = new File(m_sdcard + m_configdir, resourceName + ".png");
		// Checked before the output stream is opened, so an existing file is left untouched.
		if (testFile.exists()) return; //Don't overwrite existing file

		try {
			FileOutputStream fos = new FileOutputStream(new File(m_sdcard
					+ m_configdir, resourceName + ".png"));
			byte[] buf = new byte[1024];
			int i = 0;
			// read returns the number of bytes it filled, at most 1024, and -1 at end of stream;
			// only that many bytes are written each pass.
			while ((i = is.read(buf, 0, buf.length)) != -1) {
				fos.write(buf, 0, i);
			}
			is.close();
			fos.close();

		} catch (FileNotFoundException e) {
			Log.i("Test", "Setup::copyResources - " + e.getMessage());
		} catch (IOException e) {
			Log.i("Test", "Setup::copyResources - " + e.getMessage());
		}
	}

	/**
	 * currentValuePreference is the list's display entry and shorcutCurrentValue its stored value,
	 * as passed from onCreate. The title appends the new value in lower case.
	 */
	public void showAlertAscRestart(final Preference preference, final Object newValuePreference, final Object currentValuePreference, final Object shorcutCurrentValue) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setCancelable(false);
		alert.setTitle(getResources().getString(R.string.title_list_ascdesc_order_preference) + " " + newValuePreference.toString().toLowerCase());
		alert.setMessage(getString(R.string.title_login_required_alert));

		alert.setPositiveButton(getString(R.string.licence_accept), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				preference.setSummary(newValuePreference.toString());
				Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(i);
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		});

		alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				//Restore last
				preference.setSummary(currentValuePreference.toString());
				ListPreference ascdescPreference = (ListPreference) findPreference(getResources().getString(R.string.pref_key_gneral_order_ascdesc_preference));
                // Sets the list back by index because the change listener already saved the new
                // value.
                ascdescPreference.setValueIndex(getIndexAscdescOrderList(shorcutCurrentValue.toString()));
				Toast.makeText(PrefsActivityBl.this, getResources().getString(R.string.msg_product_order_cancelled), Toast.LENGTH_SHORT).show();
			}
		});
		alert.show();
	}

	public int getIndexAscdescOrderList(String v){
		List<String> orderLIst;
		orderLIst = Arrays.asList(getResources().getStringArray(R.array.list_order_values));
		return orderLIst.indexOf(v);
	}

  @Override
  protected String getDirectoryPath(Context context) {
    String path;
    if (android.os.Build.VERSION.SDK_INT >= context.getResources().getInteger(R.integer.android11_api_level_30)) {
      path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
    } else {
      path = Environment.getExternalStorageDirectory().getAbsolutePath();
    }
    return path;
  }

	public void showBackupAlert(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View dialog_message_view = getLayoutInflater().inflate(R.layout.dialog_backup_export, null);
		builder.setView(dialog_message_view);
		builder.setCancelable(false);
		builder.setTitle(getResources().getString(R.string.dialog_title_information_export));
		TextView informacionTW = dialog_message_view.findViewById(R.id.tv_information);
		// LinkMovementMethod makes links in the dialog text clickable.
		informacionTW.setMovementMethod(LinkMovementMethod.getInstance());

		builder.setPositiveButton(getString(R.string.lbl_continue),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Without storage permission nothing is exported and backupFile keeps its
						// previous value.
						if (isStoragePermissionGranted()){
							backupFile = Utils.bkDB(getApplicationContext(), getResources().getString(R.string.provider_authority),"androidPOS", ".db", false, true);
						}
					}
				});

		builder.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int whichButton) {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_cancell_install_telegram), Toast.LENGTH_SHORT).show();
					}
				});
		builder.show();
	}

	@Override
	protected void onStop(){
		super.onStop();
		// The backup file is kept while the screen is in use and deleted 8 * 1000 = 8000 ms after
		// the activity stops, on the Timer's own thread, unless onResume cancels it first. If the
		// permission check fails, backupFile stays set and deletion is tried again on the next
		// resume or stop.
		if (backupFile != null ){
			// A new Timer is created on each stop with a pending backup; the field keeps only the
			// latest, which is the one onResume cancels.
			backupTimer = new Timer();
			backupTimer.schedule(new TimerTask() {
				public void run() {
					if (isStoragePermissionGranted()){
						Utils.deleteLogFile(backupFile, getApplicationContext());
						backupFile = null;
					}
				}
			}, 8 * 1000);
		}
	}
	@Override
	protected void onResume(){
		// Returning to this screen cancels the timer started in onStop and deletes a pending backup
		// file straight away, so the timer can't delete a newer backup.
		if (backupTimer != null) {
			// The field is not cleared after cancel; calling Timer.cancel again on a later resume
			// has no further effect.
			backupTimer.cancel();
		}
		if (backupFile != null){
			if (isStoragePermissionGranted()){
				Utils.deleteLogFile(backupFile, getApplicationContext());
				backupFile = null;
			}
		}
		// Runs after the pending deletion, so the screen resumes with no backup path held.
		super.onResume();
	}

	public void showRestoreAlert(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View dialog_message_view = getLayoutInflater().inflate(R.layout.dialog_backup_import, null);
		builder.setView(dialog_message_view);
		builder.setCancelable(false);
		builder.setTitle(getResources().getString(R.string.dialog_title_information_restore));
		TextView informacionTW = dialog_message_view.findViewById(R.id.tv_information);
		informacionTW.setMovementMethod(LinkMovementMethod.getInstance());

		builder.setPositiveButton(getString(R.string.lbl_continue),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The import dialog opens only when storage permission is granted.
						if (isStoragePermissionGranted()){
							showImportDialog();
						}
					}
				});

		builder.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int whichButton) {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_cancell_install_telegram), Toast.LENGTH_SHORT).show();
					}
				});
		builder.show();
	}
	/*Restore from file, method from media uri*/

	private void showImportDialog() {
		// Clearing the earlier pick means pressing Continue without choosing a file shows the
		// no-file toast.
		importFileRequest = null;
		dialog = new AlertDialog.Builder(this);

		v = getLayoutInflater().inflate(R.layout.dialog_information_restore, null);
		dialog.setView(v);

		messageImportView = (TextView) v.findViewById(android.R.id.message);
		ImageButton openFileBtn = (ImageButton) v.findViewById(R.id.ib_open_file);

		dialog.setTitle(getResources().getString(R.string.dialog_title_information_restore));
		// Both format arguments start empty; onActivityResult refills the message with the chosen
		// path and the continue text.
		dialog.setMessage(getResources().getString(R.string.msg_chooser_information_restore, "", ""));
		dialog.setPositiveButton(getResources().getString(R.string.lbl_continue), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// get path and proceed
				if (importFileRequest != null) {
					String absolutepath = importFileRequest.getAbsolutePath();
					// The extension is taken from the last "." of the full path and compared
					// case-sensitively, so only paths ending exactly in ".zip" are restored. A path
					// with no "." gives the whole path, which is refused as not a zip.
					String extension = absolutepath.substring(
							Math.max(0, absolutepath.lastIndexOf(".")),
							absolutepath.length());

					if (extension.equals(".zip")) {
						// A null result from unZipBackUp leads to the file error toast rather than
						// a restore.
						File dbFile = Utils.unZipBackUp(importFileRequest.getAbsolutePath(), getResources().getString(R.string.provider_authority), ".db", getApplicationContext());

						try {
							if (dbFile != null) {
								// createDataBase receives the extracted .db path and reports
								// success as a boolean; an IOException is only printed and shows
								// no toast.
								boolean bRestore = helper.createDataBase(dbFile.getAbsolutePath());
								if (bRestore) {
									showToast(getApplicationContext(), getResources().getString(R.string.lbl_restore_successful), 1, Toast.LENGTH_LONG);

									//save session restored
									if (sharedpreferences != null) {
										// commit writes synchronously, so the flag is stored
										// before the restart timer fires.
										sharedpreferences.edit().putBoolean("restored_key", true).commit();
									}
									// restartApp runs 2000 ms later on the Timer's own thread,
									// after the success toast has been queued.
									Timer timer = new Timer();
									timer.schedule(new TimerTask() {
										public void run() {
											restartApp();
										}
									}, 2000);

								} else {
									showToast(getApplicationContext(), getResources().getString(R.string.lbl_restore_error), 1, Toast.LENGTH_LONG);
								}
							} else {
								showToast(getApplicationContext(), getResources().getString(R.string.lbl_restore_file_error), 1, Toast.LENGTH_LONG);
							}

						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					else {
						showToast(getApplicationContext(), getResources().getString(R.string.lbl_import_no_valid_file), 1, Toast.LENGTH_LONG);
					}
				} else {
					showToast(getApplicationContext(), getResources().getString(R.string.lbl_restore_no_file), 1, Toast.LENGTH_LONG);
				}
			}
		});

		dialog.setNegativeButton(getResources().getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		// The open-file button launches the picker while the import dialog stays open.
		openFileBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showChooser();
			}
		});

		// Kept in a field so onActivityResult can find and update this dialog's message view.
		alertDialog = dialog.create();
		alertDialog.show();
	}

	private void showChooser() {
		// Use the GET_CONTENT intent from the utility class
		Intent target = FileUtils.createGetContentIntent();
		// Create the chooser Intent
		Intent intent = Intent.createChooser(
				target, getString(R.string.chooser_title));
		try {
			// If no app can handle the chooser, ActivityNotFoundException is swallowed and nothing
			// happens.
			startActivityForResult(intent, REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Uri uri = null;
		// Only results for REQUEST_CODE that carry data are handled.
		if (requestCode == REQUEST_CODE && data != null) {
			// Get the Uri of the selected file
			uri = data.getData();
			try {
				// Get the file path from the URI
				final String path = FileUtils.getPath(getApplicationContext(), uri);
				if (!path.isEmpty()) {
					// Cleared before the file is read, so a failed read leaves no selection.
					importFileRequest = null;
					File fpath;
					fpath = new File(path);
				/*read file*/
					Scanner fileScanner = null;
					try {
						// If the file can't be opened, fileScanner stays null, hasNextLine then
						// throws, and the outer catch leaves importFileRequest null.
						fileScanner = new Scanner(fpath);
					} catch (FileNotFoundException e1) {
						System.out.printf("The file %s could not be found.\n", fpath.getName());
					}
					// Reads every line only to prove the file can be read; the contents are
					// discarded.
					while (fileScanner.hasNextLine()) {
						fileScanner.nextLine();
					}
					fileScanner.close();
					// Initialize the status view
					TextView tv = null;
					// v is only set once showImportDialog has run, so alertDialog exists whenever
					// this lookup happens.
					if (v != null) {
						tv = (TextView) alertDialog.findViewById(android.R.id.message);
					}
					if (tv != null) {
						// Shows the chosen absolute path and the continue text in the dialog
						// message.
						tv.setText(getResources().getString(R.string.msg_chooser_information_restore, fpath.getAbsolutePath(), getResources().getString(R.string.msg_chooser_information_restore_continue)));
					}
					// Set only after the whole read succeeded; the Continue button then checks the
					// extension and restores.
					importFileRequest = fpath;
				}
			}
			catch (Exception e) {
				// unreadable or missing file: keep no selection
			}
		}
	}
}
