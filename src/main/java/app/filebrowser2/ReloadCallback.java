/*
 * Completes the delete chain's move-to-trash step: on success it ends selection mode and posts
 * TrashNextTask after 500 ms; failures are ignored.
 */
package app.filebrowser2;

import callback.TaskCallback;

public final class ReloadCallback implements TaskCallback<Void>
{
	public final FileBrowserFragment fragment;

	public ReloadCallback(FileBrowserFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onSuccess()
	{
		fragment.scrollView.postDelayed(new TrashNextTask(this), 500L);
		fragment.fileAdapter.selectionMode = false;
	}

	@Override
	public final void onFailure(Exception e)
	{
	}
}
