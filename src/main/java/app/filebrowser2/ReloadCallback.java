package app.filebrowser2;

import callback.TaskCallback;

/**
 * Completion callback for each move-to-trash step. It posts the next step after 500 ms and leaves
 * selection mode; a failure posts nothing.
 */
public final class ReloadCallback implements TaskCallback<Void>
{
	public final FileBrowserFragment owner;

	public ReloadCallback(FileBrowserFragment fragment)
	{
		this.owner = fragment;
	}

	@Override
	public final void onSuccess()
	{
		owner.scrollView.postDelayed(new TrashNextTask(this), 500L);
		owner.fileAdapter.selectionMode = false;
	}

	@Override
	public final void onFailure(Exception e)
	{
	}
}
