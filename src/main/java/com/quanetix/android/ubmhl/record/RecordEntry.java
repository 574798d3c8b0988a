/*
 * Holds a favorite as either a Record or a medline link text; getTitle gives the record's title
 * when there is a record, and otherwise the link itself.
 */
package com.quanetix.android.ubmhl.record;

/**
 * A favorite: a record or, instead, a medline link.
 */
public class RecordEntry {
	private final Record record;
	private final String medlineItem;

	public RecordEntry(Record record, String medlineItem) {
		this.record = record;
		this.medlineItem = medlineItem;
	}

	public Record getRecord() {
		return record;
	}

	public String getMedlineItem() {
		return medlineItem;
	}

	public String getTitle() {
		return record != null ? record.getTitle() : medlineItem;
	}
}
