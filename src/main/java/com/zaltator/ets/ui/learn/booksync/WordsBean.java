/*
 * Holds an HTML path, an audio path and an integer play time in plain mutable fields with getters
 * and setters; nothing is validated, so any value, including null, is stored as given.
 */
package com.zaltator.ets.ui.learn.booksync;

public class WordsBean
{
    private String mHtmlPath;
    private String mAudioPath;
    private int mPlayTime;
    public String getmHtmlPath()
    {
        return mHtmlPath;
    }
    public void setmHtmlPath( String mHtmlPath )
    {
        this.mHtmlPath = mHtmlPath;
    }
    public String getmAudioPath()
    {
        return mAudioPath;
    }
    public void setmAudioPath( String mAudioPath )
    {
        this.mAudioPath = mAudioPath;
    }
    public int getmPlayTime()
    {
        return mPlayTime;
    }
    public void setmPlayTime( int mPlayTime )
    {
        this.mPlayTime = mPlayTime;
    }
}
