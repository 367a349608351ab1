/*
 * Holds one album's images in insertion order, with its id and display name; the picker fills it
 * while querying and reads it by position.
 */
package com.iflytek.elpmobile.framework.ui.album;

import java.util.ArrayList;

public class AlbumInfo {
	private long mAlbumId;
	private String mAlbumName;
	private ArrayList<ItemImageInfo> mImageInfos = new ArrayList<ItemImageInfo>();
	
	public AlbumInfo(long albumId, String albumName){
		this.mAlbumId = albumId;
		this.mAlbumName = albumName;
	}
	
	public ItemImageInfo getCover(){
		return getImageInfoByIndex(0);
	}
	
	public void addImageInfo(ItemImageInfo imageInfo){
		mImageInfos.add(imageInfo);
	}
	
	public ItemImageInfo getImageInfoByIndex(int index){
		// An index at or past the end returns null instead of throwing, so getCover is null for an
		// empty album.
		return (getPhotoSize() > index) ? mImageInfos.get(index) : null;
	}
	/**
	 * Returns the live list, not a copy; PreViewAdapter copies it before paging.
	 */
	public ArrayList<ItemImageInfo> getAllImageInfo(){
		return mImageInfos;
	}
	
	public int getPhotoSize(){
		return mImageInfos.size();
	}
	
	public long getAlbumId() {
		return mAlbumId;
	}
	public String getAlbumName() {
		return mAlbumName;
	}
}
