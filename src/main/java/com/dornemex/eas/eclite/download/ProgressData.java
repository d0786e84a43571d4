package com.dornemex.eas.eclite.download;

/**
 * Progress of a task: done of total (bytes or items).
 */
public class ProgressData {

	public long done;
	public long total;

	public ProgressData(long done, long total) {
		this.done = done;
		this.total = total;
	}
}
