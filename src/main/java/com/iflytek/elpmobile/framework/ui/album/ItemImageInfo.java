package com.iflytek.elpmobile.framework.ui.album;

/**
 * 记录某个图片的详细信息
 */
public class ItemImageInfo 
{
    /**
     * All fields are set once in the constructor and there are no setters. Values are stored
     * exactly as passed, including the size unit and the orientation string.
     */
    private long mImageId;// 图片ID
    private String mFilePath;// 图片路径
    private long mSize;// 文件大小
    private String mOrientation;

    /**
     * 构造函数
     * @param id 图片Id
     * @param filePath 图片文件路径
     * @param size 图片文件大小
     * @param orientation 图片方向
     *
     */
    public ItemImageInfo(long id, String filePath, long size,
            String orientation)
    {
        this.mImageId = id;
        this.mFilePath = filePath;
        this.mSize = size;
        this.mOrientation = orientation;
    }

    public long getImageId()
    {
        return this.mImageId;
    }
    
    public String getFilePath()
    {
        return mFilePath;
    }
    
    public long getSize()
    {
        return mSize;
    }
    
    public String getOrientation()
    {
        return mOrientation;
    }
}
