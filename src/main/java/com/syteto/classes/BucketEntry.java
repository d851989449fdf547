package com.syteto.classes;

/**
 * One album of the media store. Entries are equal when their bucket ids are, so the images of
 * one album collapse into one entry.
 */
public class BucketEntry {

	public int bucketId;
	public String bucketName;
	public String bucketUrl;

	public BucketEntry(int bucketId, String bucketName, String bucketUrl) {
		this.bucketId = bucketId;
		this.bucketName = bucketName;
		this.bucketUrl = bucketUrl;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof BucketEntry && ((BucketEntry) o).bucketId == bucketId;
	}

	@Override
	public int hashCode() {
		return bucketId;
	}
}
