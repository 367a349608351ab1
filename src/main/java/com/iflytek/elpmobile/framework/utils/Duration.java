/*
 * Rate limiter: elapsed reports whether msec have passed since the last update call, and the
 * caller must call update itself.
 */
package com.iflytek.elpmobile.framework.utils;

public class Duration
{
	private long  mLastModifyTime;

	public Duration()
	{
		super();
		mLastModifyTime = 0;
	}
	
	/**
	 * <p>
	 * Discription:[有多久没有执行update方法]
	 * </p>
	 * @param msec 需要过滤的毫秒数（如：要保证1秒内执行一次，传入参数为：1000毫秒）
	 * @return true:开始到现在的时间，超过msec毫秒；否则返回false
	 */
	public boolean elapsed(long msec)
	{
		boolean result = false;
		long current = System.currentTimeMillis();
		// If the clock moved backwards, the mark resets to now and this call returns false.
		if(current<mLastModifyTime)//系统的时间被修改
		{
			update();
		}
		else
		{
			long tmp = current - msec;
			if (tmp > mLastModifyTime)
			{
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * <p>Discription:[更新时间到现在]</p>
	 * @return  void
	 */
	public void update()
	{
		mLastModifyTime =System.currentTimeMillis();
	}

}
