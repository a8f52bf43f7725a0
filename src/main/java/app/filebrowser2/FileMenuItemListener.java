/*
 * Dispatches clicks on the browser's main options menu by item position, matching the order built
 * in showMainMenu. Each branch works on the fragment's shared state: fileAdapter selection flags,
 * selectedItems, contextItem, shareFile and currentDir. Several branches end by resetting
 * selection mode, refreshing the adapter and dismissing mainMenu. The edit entry opens a second
 * menu handled by FileMenuClickListener, while compress, decompress and new folder hand their work
 * to CompressTask, DeleteFilesTask and RenameClickListener.
 */
package app.filebrowser2;

import util.AppUtils;
import util.ItemLocation;

import adapter.MenuItemAdapter;
import model.DesktopItem;
import model.FileItem;
import model.PowerMenuEntry;
import task.DeleteFilesTask;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.sytenia.s20launcher.R;
import com.sytenia.s20launcher.activity.HomeActivity;
import com.sytenia.s20launcher.widget.Desktop;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.skydoves.powermenu.CustomPowerMenu;
import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.OnMenuItemClickListener;

import java.io.File;
import java.util.ArrayList;

public final class FileMenuItemListener implements OnMenuItemClickListener
{
	public final FileBrowserFragment fragment;
	public final View anchor;
	/**
	 * x and y carry the two menu colors from showMainMenu and are passed on to the edit submenu's
	 * MenuItemAdapter.
	 */
	public final int x;
	public final int y;

	public FileMenuItemListener(FileBrowserFragment fragment, View anchor, int x, int y)
	{
		this.fragment = fragment;
		this.anchor = anchor;
		this.x = x;
		this.y = y;
	}

	/**
	 * @noinspection deprecation
	 */
	@Override
	public final void onItemClick(int index, Object item)
	{
		PowerMenuEntry menuItem = (PowerMenuEntry) item;
		FileBrowserFragment fragment = this.fragment;

		switch(index)
		{
			case 0:
				// The action is chosen by the entry's label, which showMainMenu sets from
				// fileAdapter.selectAll. Select all marks every adapter item and turns on
				// selection mode; deselect all clears every mark and turns selection mode off.
				if(menuItem.title.equals(fragment.activity.getString(R.string.select_all)))
				{
					fragment.fileAdapter.selectionMode = true;
					fragment.fileAdapter.selectAll = true;
					fragment.allSelected = true;

					for(int folderId = 0; folderId < fragment.fileAdapter.items.size(); ++folderId)
					{
						((FileItem) fragment.fileAdapter.items.get(folderId)).selected = true;
					}
				}
				else if(menuItem.title.equals(fragment.activity.getString(R.string.deselect_all)))
				{
					fragment.fileAdapter.selectionMode = false;
					fragment.fileAdapter.selectAll = false;
					fragment.allSelected = false;

					for(int folderId = 0; folderId < fragment.fileAdapter.items.size(); ++folderId)
					{
						((FileItem) fragment.fileAdapter.items.get(folderId)).selected = false;
					}
				}

				fragment.fileAdapter.notifyDataSetChanged();
				fragment.mainMenu.dismiss();
				break;

			case 1:
				ArrayList<PowerMenuEntry> createItems = new ArrayList();
				createItems.add(new PowerMenuEntry(fragment.activity.getString(R.string.cut), ContextCompat.getDrawable(fragment.activity, R.drawable.ic_menu_cut)));
				createItems.add(new PowerMenuEntry(fragment.activity.getString(R.string.copy), ContextCompat.getDrawable(fragment.activity, R.drawable.ic_menu_copy)));
				createItems.add(new PowerMenuEntry(fragment.activity.getString(R.string.paste), ContextCompat.getDrawable(fragment.activity, R.drawable.ic_menu_paste)));
				createItems.add(new PowerMenuEntry(fragment.activity.getString(R.string.delete), ContextCompat.getDrawable(fragment.activity, R.drawable.ic_menu_delete)));
				createItems.add(new PowerMenuEntry(fragment.activity.getString(R.string.rename), ContextCompat.getDrawable(fragment.activity, R.drawable.ic_menu_rename)));
				createItems.add(new PowerMenuEntry(fragment.activity.getString(R.string.properties), ContextCompat.getDrawable(fragment.activity, R.drawable.ic_menu_properties)));
				// The submenu uses the same colors and position as the main menu, and
				// FileMenuClickListener receives its clicks.
				fragment.createMenu = ((new CustomPowerMenu.Builder<>(fragment.activity, new MenuItemAdapter(this.x, this.y))).addItemList(createItems)).setAnimation(MenuAnimation.SHOWUP_TOP_RIGHT).setMenuRadius(10.0F).setMenuShadow(10.0F).setOnMenuItemClickListener(new FileMenuClickListener(fragment)).build();
				fragment.createMenu.showAtLocation(this.anchor, 53, 0, AppUtils.dpToPx(40.0F));
				fragment.mainMenu.dismiss();
				break;

			case 2:
				(new Thread(new CompressTask(this))).start();
				break;

			case 3:
				// Decompression needs exactly one selected item, which goes to DeleteFilesTask
				// together with currentDir. Any other count shows a toast. In both cases the
				// listing is reloaded and selection mode ends.
				fragment.collectSelectedItems();

				if(fragment.selectedItems.size() == 1)
				{
					if(fragment.selectedItems.get(0) != null)
					{
						(new DeleteFilesTask(fragment, fragment.selectedItems.get(0))).execute(new File[]{fragment.currentDir});
					}
				}
				else
				{
					Toast.makeText(fragment.activity, "Please select a compressed file to unzip", Toast.LENGTH_SHORT).show();
				}

				fragment.mainMenu.dismiss();
				fragment.loadDirectory(fragment.currentDir, (File) null);
				fragment.fileAdapter.selectionMode = false;
				fragment.fileAdapter.notifyDataSetChanged();
				break;

			case 4:
				// A shortcut needs contextItem to be a folder, and the desktop's current page must
				// have a free cell. Otherwise a toast explains why nothing was added.
				if(fragment.contextItem != null && fragment.contextItem.file.isDirectory())
				{
					Desktop desktop = HomeActivity.current.getDesktop();

					if(desktop != null)
					{
						Point point = desktop.getCurrentPage().findFreeCell();

						if(point != null)
						{
							DesktopItem shortcutItem = new DesktopItem();
							shortcutItem.type = DesktopItem.Type.ACTION;
							shortcutItem.spanX = 1;
							shortcutItem.spanY = 1;
							shortcutItem.actionId = 10;
							shortcutItem.label = fragment.contextItem.name;
							shortcutItem.data = fragment.contextItem.file.getAbsolutePath();
							// Two items are built: one is placed on the desktop view at the free
							// cell, and the other carries the same cell coordinates and is saved
							// by launcherModel for the current page.
							desktop.addItemToPoint(shortcutItem, point.x, point.y);
							DesktopItem savedItem = new DesktopItem();
							savedItem.type = DesktopItem.Type.ACTION;
							savedItem.spanX = 1;
							savedItem.spanY = 1;
							savedItem.x = point.x;
							savedItem.y = point.y;
							savedItem.actionId = 10;
							savedItem.label = fragment.contextItem.name;
							savedItem.data = fragment.contextItem.file.getAbsolutePath();
							HomeActivity.launcherModel.saveItem(savedItem, desktop.getCurrentItem(), ItemLocation.Desktop);
							AppUtils.showToast(fragment.activity, R.string.shortcut_added);
						}
						else
						{
							AppUtils.showToast(fragment.activity, R.string.no_free_cell);
						}
					}
					else
					{
						AppUtils.showToast(fragment.activity, R.string.something_went_wrong);
					}
				}
				else
				{
					Toast.makeText(fragment.activity, "Please select a folder to create shortcut", Toast.LENGTH_LONG).show();
				}

				fragment.loadDirectory(fragment.currentDir, (File) null);
				fragment.fileAdapter.selectionMode = false;
				fragment.fileAdapter.notifyDataSetChanged();
				fragment.mainMenu.dismiss();
				break;

			case 5:
				try
				{
					if(fragment.shareFile != null)
					{
						Intent shareIntent = new Intent("android.intent.action.SEND");
						shareIntent.setType("text/plain");
						Uri fileUri;

						// file:// URIs are rejected from API 24 on, so a content URI is used there
						if(Build.VERSION.SDK_INT < 24)
						{
							fileUri = Uri.fromFile(fragment.shareFile);
						}
						else
						{
							// The authority is the package name plus ".provider". FileProvider
							// throws IllegalArgumentException for a file outside its configured
							// paths, which the catch below turns into a toast.
							fileUri = FileProvider.getUriForFile(fragment.activity, fragment.activity.getPackageName() + ".provider", fragment.shareFile);
						}

						shareIntent.putExtra("android.intent.extra.STREAM", fileUri);
						fragment.startActivity(Intent.createChooser(shareIntent, "Share!"));
					}
					else
					{
						Toast.makeText(fragment.activity, "Please select a file to share", Toast.LENGTH_SHORT).show();
					}
				}
				catch(IllegalArgumentException e)
				{
					Toast.makeText(fragment.activity, "Unable to share file.!", Toast.LENGTH_LONG).show();
				}

				// Whatever the outcome, selection mode and allSelected are cleared.
				fragment.fileAdapter.selectionMode = false;
				fragment.allSelected = false;
				fragment.fileAdapter.notifyDataSetChanged();
				fragment.mainMenu.dismiss();
				break;

			case 6:
				View dialogView = fragment.activity.getLayoutInflater().inflate(R.layout.dialog_input, null);
				MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(new ContextThemeWrapper(fragment.activity, R.style.MaterialAlertDialogTheme));
				builder.setTitle(fragment.activity.getString(R.string.create_folder));
				builder.setCancelable(false);
				final EditText folderNameInput = (EditText) dialogView.findViewById(R.id.dialog_input);
				folderNameInput.setHint("Enter folder name");
				builder.setView(dialogView);
				builder.setPositiveButton(android.R.string.ok, new NoOpClickListener());
				builder.setNegativeButton(android.R.string.cancel, new DismissClickListener());
				final AlertDialog dialog = builder.create();
				dialog.show();
				// replaces the default positive handler so the dialog stays open on invalid input
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new RenameClickListener(fragment, folderNameInput, dialog));
				fragment.fileAdapter.selectionMode = false;
				fragment.fileAdapter.selectAll = false;
				// The reload and reset run as soon as the dialog opens, not after a folder is
				// created.
				fragment.loadDirectory(fragment.currentDir, null);
				fragment.fileAdapter.notifyDataSetChanged();
				fragment.mainMenu.dismiss();
				break;

			default:
				break;
		}
	}
}
