/*
 * Runs as a task that writes one timestamped row to the in or out queue table of its
 * HttpQueueDialog, then raises that queue's count and signals the app.
 */
package ch.soltarex.gui;

import ch.soltarex.data.TableHandle;
import ch.soltarex.util.mcUtilLocale;

/**
 * Appends one entry to the out queue ("QueueOut": a request stored while offline) or the in
 * queue ("QueueIn": a pushed message) and updates the count and its indicator. The data is
 * stored with the delete characters swapped for the escape marks.
 */
class QueueRecordWriter implements Runnable {

	private final HttpQueueDialog owner;
	private final String target;
	private final String desc;
	private final String data;

	QueueRecordWriter(HttpQueueDialog owner, String target, String desc, String data) {
		this.owner = owner;
		this.target = target;
		this.desc = desc;
		this.data = data;
	}

	public void run() {
		// Any target other than "QueueOut" goes to the in queue.
		boolean out = target.equals("QueueOut");
		TableHandle store = out
			? HttpQueueDialog.getOutQueueStore(owner)
			: HttpQueueDialog.getInQueueStore(owner);
		// The row count before appending is the index of the new row: with 3 rows the new one is
		// row 3.
		int row = store.getRowCount();
		store.appendRow();
		store.setRow(row);
		store.setCurrentField("QueDate", mcUtilLocale.getCurrentDay());
		store.setCurrentField("QueTime", mcUtilLocale.getCurrentTime());
		store.setCurrentField("QueDesc", desc);
		store.setCurrentField("QueData", HttpQueueDialog.swapEscapeCharsOf(owner, data));
		// The row is written before the count changes, so the counter never runs ahead of the
		// stored rows.
		store.write();
		if (out) {
			owner.outCount++;
			HttpQueueDialog.getApp(owner).setState(false, true);
		} else {
			HttpQueueDialog.setInCount(owner, HttpQueueDialog.getInCount(owner) + 1);
			HttpQueueDialog.getApp(owner).setInboxReady(true);
		}
	}
}
