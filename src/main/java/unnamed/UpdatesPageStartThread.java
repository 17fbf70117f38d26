/*
 * Starts an update off the UI thread with the values stored under shared_url_bo and
 * shared_client_key in PreferencesStore. It then closes the progress dialog and posts a code
 * through UpdatesPage.postProgress.
 */
package unnamed;

import android.app.ProgressDialog;

import com.alnolix.pos.UpdatesPage;

public final class UpdatesPageStartThread extends Thread {
	private UpdatesPage page;
	private final ProgressDialog progressDialog;

	public UpdatesPageStartThread(UpdatesPage activity, ProgressDialog dialog) {
		this.page=activity;
		this.progressDialog=dialog;
	}

	@Override
	public final void run() {
		PreferencesStore store = PreferencesStore.getInstance(this.page);
		int resultCode = this.page.pcl.startUpdate(store.get("shared_url_bo"), store.get("shared_client_key"));
		// On success the posted code is the result of checkUpdate. Otherwise it is the start's
		// own code.
		if (resultCode == 0) {
			int updateResult = this.page.pcl.checkUpdate();
			// Dismissal comes after checkUpdate, so the dialog stays up through both calls.
			this.progressDialog.dismiss();
			UpdatesPage.postProgress(this.page, updateResult);
		} else {
			this.progressDialog.dismiss();
			UpdatesPage.postProgress(this.page, resultCode);
		}
	}
}
