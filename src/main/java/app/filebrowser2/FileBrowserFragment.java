/*
 * Runs a windowed file browser inside HomeActivity: onCreateView builds the sidebar, the storage
 * list, the file grid and an optional banner ad, then opens the folder named by the "name" and
 * "path" arguments. Navigation goes through loadDirectory, which hands a folder to
 * DirectoryLoadTask; refreshPath moves up one level, and showFileList with showRootPath returns to
 * the home view. File operations run as FileOperationTask chains whose callbacks post a follow-up
 * task on scrollView after 500 ms. deleteSelected and handlePendingAction consume selectedItems,
 * which collectSelectedItems fills from fileAdapter. Options-menu clicks go to
 * FileMenuItemListener, and currentDir is kept across recreation through the saved "current-dir"
 * entry.
 */
package app.filebrowser2;

import E1.AppPreferences;
import util.AppUtils;

import app.filebrowser.FileAdapter;
import adapter.MenuItemAdapter;
import app.filebrowser.FolderAdapter;
import app.filebrowser.StorageAdapter;
import callback.TaskCallback;
import decoration.GridSpacingDecoration;
import model.FileItem;
import model.PowerMenuEntry;
import model.SidebarItem;
import model.StorageItem;
import task.DirectoryLoadTask;
import task.FileOperationTask;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sytenia.s20launcher.R;
import com.sytenia.s20launcher.activity.HomeActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.divider.MaterialDividerItemDecoration;
import com.skydoves.powermenu.CustomPowerMenu;
import com.skydoves.powermenu.MenuAnimation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileBrowserFragment extends Fragment implements View.OnClickListener
{
	/**
	 * Sidebar labels, paired by index with SIDEBAR_ICONS. onCreateView builds exactly eight
	 * entries, so both arrays must keep eight items in the same order.
	 */
	public static final String[] SIDEBAR_NAMES = {"Desktop", "Documents", "Downloads", "Images", "Audio", "Videos", "Trash", "More Apps"};
	public static final int[] SIDEBAR_ICONS = {R.drawable.ic_sidebar_desktop, R.drawable.ic_sidebar_documents, R.drawable.ic_sidebar_downloads, R.drawable.ic_sidebar_images, R.drawable.ic_sidebar_audio, R.drawable.ic_sidebar_videos, R.drawable.ic_trash_fill, R.drawable.ic_sidebar_more_apps};
	public LinearLayout toolbarLeft;
	public LinearLayout toolbarRight;
	public TextView infoText;
	public RecyclerView fileGrid;
	public ProgressDialog progressDialog;
	public NestedScrollView scrollView;
	public StorageAdapter storageAdapter;
	public CustomPowerMenu mainMenu;
	public CustomPowerMenu createMenu;
	/**
	 * Copy of the target passed to loadDirectory. refreshPath passes the folder being left, so
	 * after moving up the previous folder is still known here.
	 */
	public File cachedFile;
	/**
	 * Snapshot rebuilt by collectSelectedItems. deleteSelected removes its head once per step, so
	 * the list shrinks while the delete chain runs.
	 */
	public ArrayList<FileItem> selectedItems;
	public File currentDir;
	/**
	 * Shared by reference with FileAdapter from onCreateView. showFileList clears it and notifies
	 * the adapter.
	 */
	public ArrayList breadcrumbs;
	public FileAdapter fileAdapter;
	public Activity activity;
	public TextView pathText;
	/**
	 * Item the create-shortcut entry acts on; FileMenuItemListener only adds a shortcut when its
	 * file is a directory.
	 */
	public FileItem contextItem;
	/**
	 * File sent by the share entry; when it is null a toast is shown instead.
	 */
	public File shareFile;
	public TextView nameText;
	public TextView headerText;
	public ImageView iconView;
	public File trashDir;
	/**
	 * Holds "delete" or "paste" for handlePendingAction. It is reset to an empty string only once
	 * that action starts, so it survives a call made before its list was ready.
	 */
	public String pendingAction;
	public View rootView;
	public AdView adView;
	public View divider;
	public RelativeLayout topBar;
	public RelativeLayout bottomBar;
	public RelativeLayout placeholderLayout;
	public ImageView upButton;
	public ImageView optionsButton;
	public Boolean allSelected;
	public final ArrayList<StorageItem> storageItems;
	/**
	 * Filled only by collectFilesRecursive, which appends to it and never clears it.
	 */
	public final ArrayList<FileItem> fileList;
	public final TaskCallback<Void> refreshCallback;
	public final TaskCallback<Void> pasteCallback;
	public final ReloadCallback trashCallback;
	public Boolean clipboardIsCut;

	/**
	 * Builds the three completion callbacks once, so every task chain started later reuses the
	 * same instances. Each success hands off to a follow-up task after 500 ms and leaves selection
	 * mode.
	 */
	public FileBrowserFragment()
	{
		allSelected = Boolean.FALSE;
		storageItems = new ArrayList();
		fileList = new ArrayList();

		this.refreshCallback = new DeleteStep()
		{
			@Override
			public final void onSuccess()
			{
				FileBrowserFragment fragment = FileBrowserFragment.this;
				// DeleteNextTask runs 500 ms later through scrollView's handler on the UI thread.
				// onFailure does nothing, so after an error no further step is posted.
				fragment.scrollView.postDelayed(new DeleteNextTask(this), 500L);
				fragment.fileAdapter.selectionMode = false;
			}

			@Override
			public final void onFailure(Exception e)
			{
			}
		};
		this.pasteCallback = new PasteStep()
		{
			@Override
			public final void onSuccess()
			{
				FileBrowserFragment fragment = FileBrowserFragment.this;
				// Works like the delete callback, but the follow-up is PasteNextTask.
				fragment.scrollView.postDelayed(new PasteNextTask(this), 500L);
				fragment.fileAdapter.selectionMode = false;
			}

			@Override
			public final void onFailure(Exception e)
			{
			}
		};
		// The move to the trash reports to ReloadCallback, which posts TrashNextTask instead.
		this.trashCallback = new ReloadCallback(this);


		this.clipboardIsCut = Boolean.FALSE;
	}

	/** The delete chain's callback; DeleteNextTask reads its fragment. */
	public abstract class DeleteStep implements TaskCallback<Void>
	{
		public final FileBrowserFragment fragment = FileBrowserFragment.this;
	}

	/** The paste chain's callback; PasteNextTask reads its fragment. */
	public abstract class PasteStep implements TaskCallback<Void>
	{
		public final FileBrowserFragment fragment = FileBrowserFragment.this;
	}

	/**
	 * Shows a non-cancelable dialog asking the user to choose the root directory of path. Its only
	 * button, OK, hands the fragment to ReloadClickListener. The method is static and acts on
	 * whichever fragment it is given.
	 */
	public static void showPermissionRequest(FileBrowserFragment fragment, String path)
	{
		View dialogView = fragment.activity.getLayoutInflater().inflate(R.layout.dialog_permission, null);
		MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(new ContextThemeWrapper(fragment.activity, R.style.MaterialAlertDialogTheme));

		ImageView iconView = (ImageView) dialogView.findViewById(R.id.permission_icon);

		builder.setCancelable(false);
		builder.setView(dialogView);
		builder.setTitle("Permission Required");

		builder.setMessage("Please choose the root directory of " + path + " to grant Computer launcher permission to complete this action");

		iconView.setImageResource(R.drawable.ic_permission_folder);

		builder.setPositiveButton("ok", new ReloadClickListener(fragment));

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Runs the action held in pendingAction once the selection it needs exists. "delete" needs a
	 * non-empty selectedItems. "paste" needs only a non-null list and tells showPasteDialog
	 * whether it holds items. Any other value, including null or an empty string, does nothing.
	 */
	public final void handlePendingAction()
	{
		String action = this.pendingAction;

		if(action != null && !action.isEmpty())
		{
			switch(this.pendingAction)
			{
				case "delete":
					ArrayList<FileItem> selectedItems = this.selectedItems;

					if(selectedItems != null && !selectedItems.isEmpty())
					{
						deleteSelected();
						this.pendingAction = "";
					}

					break;

				case "paste":
					ArrayList<FileItem> selectedItems1 = this.selectedItems;

					if(selectedItems1 != null)
					{
						showPasteDialog(!selectedItems1.isEmpty());
						this.pendingAction = "";
					}
			}
		}
	}

	/**
	 * Confirms a paste into currentDir. With selected items a generic message is shown. Otherwise
	 * the clipboard must hold a file whose name goes into the message; if it holds none, a toast
	 * is shown and no dialog opens.
	 */
	public final void showPasteDialog(Boolean hasSelectedItems)
	{
		MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(new ContextThemeWrapper(activity, R.style.MaterialAlertDialogTheme));
		String message;

		if(hasSelectedItems)
		{
			message = activity.getString(R.string.confirm_paste_items);
		}
		else
		{
			if(AppUtils.getClipboardFile() == null)
			{
				Toast.makeText(activity, "Please select a file/folder to paste", Toast.LENGTH_LONG).show();
				return;
			}

			message = activity.getString(R.string.confirm_paste_file, AppUtils.getClipboardFile().getName());
		}

		builder.setTitle(activity.getString(R.string.confirm));
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		{
			@Override
			public final void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				// The task mode is read from the clipboard, so one task serves both cut and copy,
				// and pasteCallback continues the chain on success.
				int taskMode = AppUtils.getClipboardMode();
				FileBrowserFragment fragment = FileBrowserFragment.this;
				TaskCallback<Void> callback = fragment.pasteCallback;
				new FileOperationTask(fragment, taskMode, callback).execute(new File[]{fragment.currentDir});
            }
        });
		builder.setNegativeButton(android.R.string.cancel, new DismissClickListener());
		builder.create().show();
	}


	/**
	 * @noinspection deprecation
	 */
	public final void showHomeScreen(boolean showLauncher)
	{
		// Shows the launcher's item option view and hides the browser's manager layout. Only when
		// showLauncher is true is the fragment also removed from HomeActivity, so minimize (false)
		// hides the window but keeps the fragment attached.
		HomeActivity home = (HomeActivity) activity;
		home.getItemOptionView().setVisibility(View.VISIBLE);
		home.getManagerLayout().setVisibility(View.GONE);

		if(showLauncher)
		{

			if(((HomeActivity) activity).fragment != null)
			{
				FragmentTransaction transaction = ((HomeActivity) activity).getFragmentManager().beginTransaction();
				transaction.remove(((HomeActivity) activity).fragment);
				// commitAllowingStateLoss lets the removal go through even after the activity has
				// saved its state, where commit would throw. The reference is then cleared, so the
				// next check sees no fragment.
				transaction.commitAllowingStateLoss();
				((HomeActivity) activity).fragment = null;
			}
		}
	}


	@Override
	public void onClick(View view)
	{
		// Handles the five window buttons by view id. Whatever was clicked, the adapter's
		// select-all flag is cleared at the end.
		int id = view.getId();

		if(id == R.id.browser_up)
		{
			// Up from the storage view returns to the home list, up from a folder moves to its
			// parent, and up at home does nothing.
			if(pathText.getText().toString().equals(activity.getString(R.string.storage)))
			{
				showFileList();
			}
			else if(!pathText.getText().toString().equals(activity.getString(R.string.home)))
			{
				refreshPath();
			}
		}
		else if(id == R.id.browser_close)
		{
			// Closing removes the fragment first and then lets HomeActivity run showAdOrRunAction.
			showHomeScreen(true);
			((HomeActivity) activity).showAdOrRunAction();
		}
		else if(id == R.id.browser_resize)
		{
			HomeActivity homeActivity = (HomeActivity) activity;
			android.widget.RelativeLayout.LayoutParams paramsObject = (android.widget.RelativeLayout.LayoutParams) homeActivity.getManagerLayout().getLayoutParams();

			// paused serves as the windowed flag. When it is false, the layout gets 15 dp margins
			// on every side, the flag flips to true and the maximize icon is shown. When it is
			// true, the margins drop to 0 and the restore icon is shown.
			if(!homeActivity.paused)
			{
				int spacing = AppUtils.dpToPx(15.0F);
				paramsObject.setMargins(spacing, spacing, spacing, spacing);
			}
			else
			{
				paramsObject.setMargins(0, 0, 0, 0);
			}

			homeActivity.getManagerLayout().setLayoutParams(paramsObject);
			HomeActivity home = (HomeActivity) activity;
			home.paused = !home.paused;

			if(home.paused)
			{
				((ImageButton) rootView.findViewById(R.id.browser_resize)).setImageResource(R.drawable.ic_window_maximize);
			}
			else
			{
				((ImageButton) rootView.findViewById(R.id.browser_resize)).setImageResource(R.drawable.ic_window_restore);
			}
		}
		else if(id == R.id.browser_minimize)
		{
			showHomeScreen(false);
		}
		else if(id == R.id.browser_options)
		{
			// Theme mode "0" selects the light colors and any other value the dark ones. The first
			// color is the menu text and the second the menu background.
			if(AppPreferences.getInstance().getThemeMode().equals("0"))
			{
				showMainMenu(view, ContextCompat.getColor(activity, R.color.browser_light_text), ContextCompat.getColor(activity, R.color.browser_light_menu));
			}
			else
			{
				showMainMenu(view, ContextCompat.getColor(activity, R.color.browser_dark_text), ContextCompat.getColor(activity, R.color.browser_dark_menu));
			}
		}

		// Any button click ends the adapter's select-all state, but the items' own selected flags
		// stay as they are.
		FileAdapter adapter = fileAdapter;

		if(adapter.selectAll)
		{
			adapter.selectAll = false;
		}
	}


	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		// Every later method reads activity, so it is set before anything else here.
		this.activity = getActivity();
		androidx.appcompat.view.ContextThemeWrapper contextWrapper = new androidx.appcompat.view.ContextThemeWrapper(this.activity, R.style.ProgressDialogTheme);
		this.progressDialog = new ProgressDialog(contextWrapper);
		// Style 0 is the spinner style, and setCancelable(false) stops the user from dismissing
		// the dialog.
		this.progressDialog.setProgressStyle(0);
		this.progressDialog.setTitle(getString(R.string.loading));
		this.progressDialog.setMessage("Please wait...");
		this.progressDialog.setCancelable(false);
		this.rootView = inflater.inflate(R.layout.fragment_file_browser, null);
		PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext());
		final LinearLayout adContainer = (LinearLayout) this.rootView.findViewById(R.id.ad_container);

		// The banner joins adContainer only after it loads. If loading fails, the container is
		// emptied and hidden, so no blank space remains.
		if(!HomeActivity.adsRemoved)
		{
			AdSize adSize = AppUtils.getAdaptiveAdSize(this.activity, adContainer);
			// The container height is fixed in pixels to the adaptive size's height before the ad
			// is requested.
			adContainer.getLayoutParams().height = AppUtils.dpToPx(adSize.getHeight());
			this.adView = new AdView(this.activity);
			this.adView.setAdUnitId(getString(R.string.ad_unit_id_file_browser));
			this.adView.setAdSize(adSize);
			AdRequest adRequest = (new AdRequest.Builder()).build();
			this.adView.loadAd(adRequest);
			this.adView.setAdListener(new AdListener()
			{
				@Override
				public final void onAdFailedToLoad(LoadAdError error)
				{
					super.onAdFailedToLoad(error);
					adContainer.removeAllViews();
					adContainer.setVisibility(View.GONE);
				}

				@Override
				public final void onAdLoaded()
				{
					adContainer.setVisibility(View.VISIBLE);
					adContainer.removeAllViews();
					adContainer.addView(FileBrowserFragment.this.adView);
				}
			});
		}
		else
		{
			adContainer.setVisibility(View.GONE);
		}

		this.scrollView = (NestedScrollView) this.rootView.findViewById(R.id.browser_scroll);
		this.placeholderLayout = (RelativeLayout) this.rootView.findViewById(R.id.browser_folder_view);
		this.headerText = (TextView) this.rootView.findViewById(R.id.browser_header);
		this.pathText = (TextView) this.rootView.findViewById(R.id.browser_path);
		this.nameText = (TextView) this.rootView.findViewById(R.id.browser_name);
		this.iconView = (ImageView) this.rootView.findViewById(R.id.browser_icon);
		this.rootView.findViewById(R.id.browser_up).setOnClickListener(this);
		this.rootView.findViewById(R.id.browser_options).setOnClickListener(this);
		this.rootView.findViewById(R.id.browser_close).setOnClickListener(this);
		this.rootView.findViewById(R.id.browser_resize).setOnClickListener(this);
		this.rootView.findViewById(R.id.browser_minimize).setOnClickListener(this);

		// A saved path wins. Otherwise /sdcard is used if it is an existing directory, and the
		// filesystem root if it is not.
		if(savedInstanceState != null && savedInstanceState.getSerializable("current-dir") != null)
		{
			String currentDirPath = savedInstanceState.getSerializable("current-dir").toString();
			this.currentDir = new File(currentDirPath);
		}
		else
		{
			File directory = new File("/sdcard");
			this.currentDir = !directory.exists() || !directory.isDirectory() ? new File("/") : directory;
		}

		ArrayList<SidebarItem> sidebarApps = new ArrayList();

		// Builds one sidebar entry per SIDEBAR_NAMES item; FolderAdapter shows them three per row.
		for(int index = 0; index < 8; ++index)
		{
			String name = SIDEBAR_NAMES[index];
			Drawable drawable = ContextCompat.getDrawable(this.activity, SIDEBAR_ICONS[index]);
			SidebarItem appInfo = new SidebarItem(0);
			appInfo.title = name;
			appInfo.icon = drawable;
			sidebarApps.add(appInfo);
		}

		RecyclerView sidebarContainer = (RecyclerView) this.rootView.findViewById(R.id.browser_sidebar);
		sidebarContainer.setHasFixedSize(true);
		sidebarContainer.addItemDecoration(new GridSpacingDecoration(this.activity, 3));
		sidebarContainer.setLayoutManager(new GridLayoutManager(this.activity, 3));
		sidebarContainer.setAdapter(new FolderAdapter(this, sidebarApps));
		this.breadcrumbs = new ArrayList();
		this.fileGrid = (RecyclerView) this.rootView.findViewById(R.id.browser_grid);
		this.fileAdapter = new FileAdapter(this, this.activity, this.breadcrumbs);
		// The file grid is set up 500 ms later because its column count depends on measured
		// widths, which are zero before layout.
		this.scrollView.postDelayed(new Runnable()
		{
			@Override
			public final void run()
			{
				FileBrowserFragment fragment = FileBrowserFragment.this;

				if(fragment.activity != null)
				{
					int columnCount = 3;

					// one column per 110dp of available width
					if(fragment.scrollView.getVisibility() == View.VISIBLE)
					{
						double widthDp = Math.ceil((double) ((float) fragment.scrollView.getWidth() / fragment.activity.getResources().getDisplayMetrics().density));
						// Example: a view 1080 px wide at density 3.0 is 360 dp, and 360 / 110 =
						// 3.27; adding 0.5 and truncating gives 3, so the count rounds to the
						// nearest whole column.
						columnCount = (int) ((int) widthDp / 110.0F + 0.5);
					}
					else if(fragment.placeholderLayout.getVisibility() == View.VISIBLE)
					{
						double widthDp = Math.ceil((double) ((float) fragment.placeholderLayout.getWidth() / fragment.activity.getResources().getDisplayMetrics().density));
						columnCount = (int) ((int) widthDp / 110.0F + 0.5);
					}

					// A zero width, as in a view not yet laid out, gives 0 columns, which
					// GridLayoutManager rejects, so at least one column is used.
					if(columnCount <= 0)
					{
						columnCount = 1;
					}

					fragment.fileGrid.addItemDecoration(new GridSpacingDecoration(fragment.activity, columnCount));
					GridLayoutManager layoutManager = new GridLayoutManager(fragment.activity, columnCount);
					fragment.fileGrid.setLayoutManager(layoutManager);
					fragment.fileGrid.setAdapter(fragment.fileAdapter);
					fragment.registerForContextMenu(fragment.fileGrid);

					if(((HomeActivity) fragment.activity).paused)
					{
						((ImageButton) fragment.rootView.findViewById(R.id.browser_resize)).setImageResource(R.drawable.ic_window_maximize);
					}
				}
			}
		}, 500L);
		this.topBar = (RelativeLayout) this.rootView.findViewById(R.id.browser_top_bar);
		this.bottomBar = (RelativeLayout) this.rootView.findViewById(R.id.browser_bottom_bar);
		this.divider = this.rootView.findViewById(R.id.browser_divider);
		this.upButton = (ImageView) this.rootView.findViewById(R.id.browser_up);
		this.optionsButton = (ImageView) this.rootView.findViewById(R.id.browser_options);
		this.infoText = (TextView) this.rootView.findViewById(R.id.browser_info);
		this.toolbarLeft = (LinearLayout) this.rootView.findViewById(R.id.browser_toolbar_left);
		this.toolbarRight = (LinearLayout) this.rootView.findViewById(R.id.browser_toolbar_right);
		RecyclerView storageContainer = (RecyclerView) this.rootView.findViewById(R.id.browser_storage);
		storageContainer.setHasFixedSize(true);
		MaterialDividerItemDecoration dividerDecoration = new MaterialDividerItemDecoration(this.activity, 1);
		dividerDecoration.setLastItemDecorated(false);
		storageContainer.addItemDecoration(dividerDecoration);
		this.storageAdapter = new StorageAdapter(this, this.storageItems);
		storageContainer.setAdapter(this.storageAdapter);
		// getArguments() is dereferenced without a null check, so the fragment must be created
		// with an arguments Bundle. "name" picks what is shown and "path" gives the folder.
		String name = this.getArguments().getString("name");
		String path = this.getArguments().getString("path");

		if(name != null)
		{
			// Any name other than "Home" with a non-null path opens that folder in the folder
			// view. "Home" only sets the home icon and name, and a null name leaves the header
			// unchanged.
			if(!name.equals("Home"))
			{
				if(path != null)
				{
					placeholderLayout.setVisibility(View.VISIBLE);
					scrollView.setVisibility(View.GONE);
					optionsButton.setVisibility(View.VISIBLE);
					File directory = new File(path);
					// Loading starts before the existence check. Header text is set only for
					// folders that exist, while loadDirectory itself falls back to the home list
					// for invalid ones.
					this.loadDirectory(directory, (File) null);

					if(directory.exists())
					{
						// Inside the trash, the path is shown from the hidden folder on, with that
						// folder's name replaced by the recycle bin string. For example,
						// "/sdcard/.Launcher Trash/docs" splits on "/." into "/sdcard" and
						// "Launcher Trash/docs", which gives ".Launcher Trash/docs" before the
						// replacement.
						if(path.contains(".Launcher Trash"))
						{
							String hiddenFlag = "." + path.split("/\\.")[1];
							pathText.setText(hiddenFlag.replace(".Launcher Trash", activity.getString(R.string.recycle_bin)));
							iconView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_trash_fill, null));
						}
						else
						{
							pathText.setText(path);
							iconView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_folder_fill, null));
						}

						nameText.setText(name);
					}
				}
			}
			else
			{
				iconView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_home_root, null));
				nameText.setText(name);
			}
		}

		// Storage volumes are listed again on every view creation.
		loadStorageVolumes();
		return rootView;
	}

	/**
	 * Rebuilds storageItems. The list is emptied on the calling thread; a new thread collects the
	 * volumes, and the UI thread puts them in the list and notifies the adapter.
	 */
	public final void loadStorageVolumes()
	{
		ArrayList<StorageItem> tempStorageItems = this.storageItems;

		// The list is cleared only when it has entries, so the first load does not trigger an
		// extra adapter refresh.
		if(!tempStorageItems.isEmpty())
		{
			tempStorageItems.clear();
			this.storageAdapter.notifyDataSetChanged();
		}

		new Thread(new Runnable()
		{
			@Override
			public final void run()
			{
				FileBrowserFragment fragment = FileBrowserFragment.this;
				File[] externalDirs = ContextCompat.getExternalFilesDirs(fragment.activity, (String) null);
				// getSystemService("storage") returns the StorageManager. getStorageVolumes needs
				// API 24, which is why the code splits by version below.
				StorageManager storageManager = (StorageManager) fragment.activity.getSystemService("storage");
				File primaryStorage = Environment.getExternalStorageDirectory();
				final ArrayList<StorageItem> storageItems = new ArrayList();

				if(Build.VERSION.SDK_INT >= 24)
				{
					List<StorageVolume> volumes = storageManager.getStorageVolumes();

					// With a single volume, the entry's root comes from the first app-specific
					// directory instead of the volume list.
					if(volumes.size() > 1)
					{
						for(int index = 0; index < volumes.size(); ++index)
						{
							if(volumes.get(index).isPrimary())
							{
								// The primary volume always uses Environment's external storage
								// directory rather than its app-specific path.
								storageItems.add(new StorageItem(primaryStorage, "Internal Storage", R.drawable.ic_internal_storage, true));
							}
							else
							{
								// find the app-specific dir that lives on this volume to get its mount root
								int externalDirIndex = -1;

								for(int externalDirIt = 0; externalDirIt < externalDirs.length; ++externalDirIt)
								{
									// A directory matches a volume when it is not under the
									// primary storage path and its path contains that volume's
									// UUID. Volumes without a UUID never match.
									if(externalDirs[externalDirIt] != null && volumes.get(index) != null && volumes.get(index).getUuid() != null && !externalDirs[externalDirIt].getAbsolutePath().contains(primaryStorage.getAbsolutePath()) && externalDirs[externalDirIt].getAbsolutePath().contains(volumes.get(index).getUuid()))
									{
										externalDirIndex = externalDirIt;
										break;
									}
								}

								if(externalDirIndex != -1)
								{
									// Cutting at "/Android" gives the mount root: for example,
									// "/storage/1A2B-3C4D/Android/data/pkg/files" becomes
									// "/storage/1A2B-3C4D".
									storageItems.add(new StorageItem(new File(externalDirs[externalDirIndex].getAbsolutePath().split("/Android")[0]), volumes.get(index).getDescription(fragment.activity), R.drawable.ic_sdcard_fill, false));
								}
								else
								{

									// Without a matching app-specific directory, the volume is
									// listed under /mnt/media_rw by its UUID, with a USB icon.
									storageItems.add(new StorageItem(new File("/mnt/media_rw/" + volumes.get(index).getUuid()), volumes.get(index).getDescription(fragment.activity), R.drawable.ic_usb_storage, false));
								}
							}
						}
					}
					else if(externalDirs[0] != null)
					{
						storageItems.add(new StorageItem(new File(externalDirs[0].getAbsolutePath().split("/Android")[0]), "Internal Storage", R.drawable.ic_internal_storage, true));
					}
				}
				else
				{
					// Below API 24 there is no volume list. Primary storage is added first, and
					// each app-specific directory outside it becomes an "SD Card" entry rooted at
					// the part before "/Android".
					storageItems.add(new StorageItem(primaryStorage, "Internal Storage", R.drawable.ic_internal_storage, true));
					File[] directories = externalDirs;
					int length = externalDirs.length;

					for(int index = 0; index < length; ++index)
					{
						File externalDir = directories[index];

						if(externalDir != null && !externalDir.getAbsolutePath().contains(primaryStorage.getAbsolutePath()))
						{
							File sdCardRoot = new File(externalDir.getAbsolutePath().split("/Android")[0]);
							storageItems.add(new StorageItem(sdCardRoot, "SD Card", R.drawable.ic_sdcard_fill, false));
						}
					}
				}

				// The fragment's list is replaced whole, and only on the UI thread, so the adapter
				// never sees a list being filled by the worker thread.
				fragment.activity.runOnUiThread(new Runnable()
				{
					@Override
					public final void run()
					{
						FileBrowserFragment.this.storageItems.clear();
						FileBrowserFragment.this.storageItems.addAll(storageItems);
						FileBrowserFragment.this.storageAdapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

	/**
	 * Rebuilds selectedItems as a new list holding each adapter item whose selected flag is set,
	 * in adapter order. Any reference to the old list is left as it was.
	 */
	public final void collectSelectedItems()
	{
		this.selectedItems = new ArrayList();

		for(int index = 0; index < this.fileAdapter.items.size(); ++index)
		{
			if(((FileItem) this.fileAdapter.items.get(index)).selected)
			{
				FileItem item = (FileItem) this.fileAdapter.items.get(index);
				this.selectedItems.add(item);
			}
		}
	}

	/**
	 * Moves up one level from currentDir. Selection mode and select-all are cleared first. If
	 * currentDir is the root, the home view is shown; otherwise the parent is loaded with
	 * currentDir as the target and the header is updated.
	 */
	public final void refreshPath()
	{
		this.headerText.setVisibility(View.GONE);
		FileAdapter adapter = this.fileAdapter;

		// allSelected is reset only when the adapter was in both selection mode and select-all
		// mode.
		if(adapter.selectionMode && adapter.selectAll && this.allSelected)
		{
			this.allSelected = false;
		}

		this.fileAdapter.selectionMode = false;
		this.fileAdapter.selectAll = false;
		this.fileAdapter.notifyDataSetChanged();
		if(this.currentDir.getAbsolutePath().equals("/"))
		{
			scrollView.setVisibility(View.VISIBLE);

			placeholderLayout.setVisibility(View.GONE);

			showRootPath();
		}
		else
		{
			rootView.findViewById(R.id.browser_options).setVisibility(View.VISIBLE);

			if(!this.currentDir.getAbsolutePath().equals("/"))
			{
				this.loadDirectory(this.currentDir.getParentFile(), this.currentDir);
			}

			// The header changes only for a parent that is an existing, non-restricted directory.
			// Otherwise the previous header text stays while loadDirectory decides what to show.
			if(this.currentDir != null && this.currentDir.getParentFile() != null && this.currentDir.getParentFile().isDirectory() && !AppUtils.isRestrictedDirectory(this.currentDir.getParentFile()))
			{
				String parentPath = this.currentDir.getParentFile().getAbsolutePath();
                String replacedTrash;

				if(parentPath.contains(".Launcher Trash"))
				{
					// The path is split on "/.". For "/sdcard/.Launcher Trash" the parts are
					// "/sdcard" and "Launcher Trash", so the name becomes the recycle bin string.
					// A parent like "/sdcard/.Launcher Trash/.cache" yields three parts and keeps
					// its own name.
					String[] splitPath = parentPath.split("/\\.");
					String hiddenFlag = "." + splitPath[1];

                    if(splitPath.length > 2)
                    {
                        nameText.setText(this.currentDir.getParentFile().getName());
                    }
                    else
                    {
                        nameText.setText(this.currentDir.getParentFile().getName().replace(".Launcher Trash", activity.getString(R.string.recycle_bin)));
                    }

					replacedTrash = hiddenFlag.replace(".Launcher Trash", getString(R.string.recycle_bin));
					this.pathText.setText(replacedTrash);
					this.iconView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_trash_fill, null));
				}
				else
				{
					nameText.setText(this.currentDir.getParentFile().getName());
					pathText.setText(this.currentDir.getParentFile().getAbsolutePath());
					this.iconView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_folder_fill, null));
				}
			}
		}
	}

	/**
	 * Starts an asynchronous listing of directory while the fragment is attached; calls made while
	 * detached do nothing. A null, non-directory or restricted folder falls back to the home list,
	 * but the trash folder is let through even when restricted.
	 */
	public final void loadDirectory(File directory, File targetFile)
	{
		Activity activity = this.getActivity();

		if(this.isAdded() && activity != null)
		{
			if(directory != null && directory.isDirectory() && (!AppUtils.isRestrictedDirectory(directory) || directory.getAbsolutePath().equals((new File("/sdcard/.Launcher Trash")).getAbsolutePath())))
			{
				if(targetFile != null)
				{
					// targetFile is copied into cachedFile only when given, so a null target keeps
					// the previous value.
					this.cachedFile = new File(targetFile.getAbsolutePath());
				}

				DirectoryLoadTask loadTask = new DirectoryLoadTask(this);
				// THREAD_POOL_EXECUTOR lets loads run in parallel instead of queuing behind other
				// AsyncTasks on the default serial executor.
				loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new File[]{directory});
			}
			else
			{
				this.showFileList();
			}
		}
	}

	/**
	 * Appends every regular file under directory to fileList, depth first, each unselected with
	 * size 0; directories are only descended into. A folder that cannot be listed is skipped.
	 * fileList is never cleared here, so repeated calls add duplicates.
	 */
	public final void collectFilesRecursive(File directory)
	{
		if(directory != null && directory.listFiles() != null)
		{
			File[] files = directory.listFiles();

			if(files != null)
			{
				File[] directories = files;
				int length = files.length;

				for(int index = 0; index < length; ++index)
				{
					File child = directories[index];

					if(child.isFile())
					{
						ArrayList<FileItem> tempFileList = this.fileList;
						File file = new File(child.getAbsolutePath());
						FileItem item = new FileItem(0);
						item.selected = false;
						item.file = file;
						item.name = item.file.getName();
						item.size = 0L;
						tempFileList.add(item);
					}
					else
					{
						this.collectFilesRecursive(child);
					}
				}
			}
		}
	}

	/**
	 * Switches to the folder view with the options button visible and hides the home list.
	 */
	public final void showDirectoryView()
	{
		rootView.findViewById(R.id.browser_options).setVisibility(View.VISIBLE);
		placeholderLayout.setVisibility(View.VISIBLE);
		scrollView.setVisibility(View.GONE);
	}

	@Override
	public final void onStart()
	{
		// Mode 2 keeps the soft keyboard hidden when the browser appears.
		activity.getWindow().setSoftInputMode(2);
		super.onStart();
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		// The ad resumes with the fragment, and every bar, text and icon color is applied again on
		// each resume, so a theme change made while paused shows on return.
		AdView ad = this.adView;

		if(ad != null)
		{
			ad.resume();
		}

		if(AppPreferences.getInstance().getThemeMode().equals("0"))
		{
			topBar.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.browser_light_top_bar));
			bottomBar.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.browser_light_bottom_bar));
			nameText.setTextColor(ContextCompat.getColor(this.activity, R.color.browser_light_text));
			pathText.setTextColor(ContextCompat.getColor(this.activity, R.color.browser_light_path_text));
			upButton.setImageResource(R.drawable.ic_browser_up_light);
			optionsButton.setImageResource(R.drawable.ic_browser_options_light);
			pathText.setBackgroundResource(R.drawable.bg_browser_light);
			divider.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.browser_light_divider));
			toolbarLeft.setBackgroundResource(R.drawable.bg_browser_light);
			infoText.setTextColor(ContextCompat.getColor(this.activity, R.color.browser_light_text));
			toolbarRight.setBackgroundResource(R.drawable.bg_browser_light);
			placeholderLayout.setBackgroundResource(R.drawable.bg_browser_light);
			headerText.setTextColor(ContextCompat.getColor(this.activity, R.color.browser_light_text));
		}
		else
		{
			topBar.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.browser_dark_top_bar));
			bottomBar.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.browser_dark_bottom_bar));
			nameText.setTextColor(ContextCompat.getColor(this.activity, R.color.browser_dark_text));
			pathText.setTextColor(ContextCompat.getColor(this.activity, R.color.browser_dark_path_text));
			upButton.setImageResource(R.drawable.ic_browser_up_dark);
			optionsButton.setImageResource(R.drawable.ic_browser_options_dark);
			pathText.setBackgroundResource(R.drawable.bg_browser_dark);
			divider.setBackgroundColor(ContextCompat.getColor(this.activity, R.color.browser_dark_divider));
			toolbarLeft.setBackgroundResource(R.drawable.bg_browser_dark);
			infoText.setTextColor(ContextCompat.getColor(this.activity, R.color.browser_dark_text));
			toolbarRight.setBackgroundResource(R.drawable.bg_browser_dark);
			placeholderLayout.setBackgroundResource(R.drawable.bg_browser_dark);
			headerText.setTextColor(ContextCompat.getColor(this.activity, R.color.browser_dark_text));
		}
	}

	@Override
	public final void onPause()
	{
		super.onPause();
		AdView ad = this.adView;

		// adView stays null when ads are removed, so each lifecycle hook checks it first.
		if(ad != null)
		{
			ad.pause();
		}
	}

	@Override
	public final void onDestroy()
	{
		super.onDestroy();
		AdView ad = this.adView;

		if(ad != null)
		{
			ad.destroy();
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		if(this.currentDir != null)
		{
			// The absolute path is saved as a String, and onCreateView rebuilds the File from its
			// toString.
			outState.putSerializable("current-dir", this.currentDir.getAbsolutePath());
		}
	}


	/**
	 * Builds the options menu afresh each time it opens. FileMenuItemListener switches on each
	 * entry's position, so adding or moving an entry changes which action runs. Only the first
	 * label changes, between select all and deselect all, following fileAdapter.selectAll.
	 */
	public final void showMainMenu(View anchorView, int highlightColor, int normalColor)
	{
		ArrayList items = new ArrayList();

		if(this.fileAdapter.selectAll)
		{
			items.add(new PowerMenuEntry(activity.getString(R.string.deselect_all), ContextCompat.getDrawable(activity, R.drawable.ic_menu_select_all)));
		}
		else
		{
			items.add(new PowerMenuEntry(activity.getString(R.string.select_all), ContextCompat.getDrawable(activity, R.drawable.ic_menu_select_all)));
		}

		items.add(new PowerMenuEntry(activity.getString(R.string.edit), ContextCompat.getDrawable(activity, R.drawable.ic_menu_edit)));
		items.add(new PowerMenuEntry(activity.getString(R.string.compress), ContextCompat.getDrawable(activity, R.drawable.ic_menu_compress)));
		items.add(new PowerMenuEntry(activity.getString(R.string.decompress), ContextCompat.getDrawable(activity, R.drawable.ic_menu_decompress)));
		items.add(new PowerMenuEntry(activity.getString(R.string.create_shortcut), ContextCompat.getDrawable(activity, R.drawable.ic_menu_add)));
		items.add(new PowerMenuEntry(activity.getString(R.string.share), ContextCompat.getDrawable(activity, R.drawable.ic_menu_share)));
		items.add(new PowerMenuEntry(activity.getString(R.string.new_folder), ContextCompat.getDrawable(activity, R.drawable.ic_menu_add)));
		this.mainMenu = ((new CustomPowerMenu.Builder<>(activity, new MenuItemAdapter(highlightColor, normalColor))).addItemList(items)).setAnimation(MenuAnimation.SHOWUP_TOP_RIGHT).setMenuRadius(10.0F).setMenuShadow(10.0F).setOnMenuItemClickListener(new FileMenuItemListener(this, anchorView, highlightColor, normalColor)).build();
		// Gravity 53 is TOP | RIGHT, which places the menu at the top right of the anchor's
		// window, 40 dp down.
		this.mainMenu.showAtLocation(anchorView, 53, 0, AppUtils.dpToPx(40.0F));
	}



	/**
	 * Runs one step of the delete chain: it takes the first entry of selectedItems, removes it
	 * from the list and moves it into the trash folder. An empty list ends the chain. The trash
	 * folder itself is not moved; for it, trashCallback.onSuccess is called directly, so the same
	 * follow-up runs as after a moved item.
	 */
	public final void deleteSelected()
	{
		this.trashDir = new File("/sdcard/.Launcher Trash");

		if(this.selectedItems.size() == 0)
		{

		}
		else
		{
			File selectedFile = ((FileItem) this.selectedItems.get(0)).file;
			this.selectedItems.remove(0);

			if(!selectedFile.getName().equals(".Launcher Trash"))
			{
				// Clipboard mode 1 is set here and read back for the task, so the move into the
				// trash goes through the same clipboard path as a paste.
				AppUtils.setClipboard(selectedFile, 1);
				FileOperationTask deleteTask = new FileOperationTask(this, AppUtils.getClipboardMode(), this.trashCallback);
				deleteTask.execute(new File[]{this.trashDir});
			}
			else
			{
				this.trashCallback.onSuccess();
			}
		}
	}


	/**
	 * Returns to the home list: it clears the breadcrumbs shared with fileAdapter and resets the
	 * header to the home label and icon.
	 */
	public final void showFileList()
	{
		scrollView.setVisibility(View.VISIBLE);

		this.placeholderLayout.setVisibility(View.GONE);

		breadcrumbs.clear();
		fileAdapter.notifyDataSetChanged();
		showRootPath();
	}

	public final void showRootPath()
	{
		pathText.setText(activity.getString(R.string.home));
		nameText.setText(activity.getString(R.string.home));
		iconView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_home_root, null));
		// INVISIBLE, unlike GONE, keeps the button's space in the bar.
		rootView.findViewById(R.id.browser_options).setVisibility(View.INVISIBLE);
	}
}
