/* Replacement for the Cumulus Java classes' report of a catalog's mirror: its pace, last processed item, queue and last error. */
package com.norridex.cumulus.db.dbmirror;

public class MirroringInfo {

	private final long averageItemProcessingTime;
	private final long timestampForLastProcessedItem;
	private final long queueSize;
	private final String error;

	MirroringInfo(long averageItemProcessingTime, long timestampForLastProcessedItem, long queueSize, String error) {
		this.averageItemProcessingTime = averageItemProcessingTime;
		this.timestampForLastProcessedItem = timestampForLastProcessedItem;
		this.queueSize = queueSize;
		this.error = error;
	}

	/** @return the milliseconds that an item takes, -1 before the first */
	public long getAverageItemProcessingTime() {
		return averageItemProcessingTime;
	}

	/** @return the time at which the last item was done, 0 before the first */
	public long getTimestampForLastProcessedItem() {
		return timestampForLastProcessedItem;
	}

	/** @return the number of items waiting */
	public long getQueueSize() {
		return queueSize;
	}

	/** @return the last error, empty when there was none */
	public String getError() {
		return error;
	}
}
